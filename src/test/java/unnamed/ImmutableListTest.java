/*
 * Checks that ImmutableList rejects every mutation, behaves like an ordinary List for reads,
 * equality and sub-lists, and that copyOf rejects nulls and reuses instances where it can.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import org.junit.Test;

public class ImmutableListTest {
    /**
     * Raw types match the list's raw API. The repeated "b" gives indexOf and lastIndexOf different
     * answers.
     */
    private final List source = new ArrayList(Arrays.asList("a", "b", "c", "b"));
    private final ImmutableList list = ImmutableList.copyOf(source);

    @Test
    public void everyMutatorThrows() {
        // Mutation through list iterators counts as well: remove after next(), and add at a middle
        // position.
        Runnable[] mutators = {
            () -> list.add("x"), () -> list.add(0, "x"), () -> list.addAll(source), () -> list.addAll(0, source),
            () -> list.remove("a"), () -> list.remove(0), () -> list.removeAll(source), () -> list.retainAll(source),
            () -> list.set(0, "x"), () -> list.clear(), () -> list.sort(null),
            () -> { ListIterator it = list.listIterator(); it.next(); it.remove(); },
            () -> list.listIterator(1).add("x"),
        };
        for (Runnable mutator : mutators) {
            assertThrows(UnsupportedOperationException.class, mutator::run);
        }
        // Every call threw and the contents are unchanged.
        assertEquals(Arrays.asList("a", "b", "c", "b"), list);
    }

    @Test
    public void readsLikeAList() {
        // Equality holds against any List with the same elements in the same order, whatever its
        // class; a different last element or a shorter list is not equal.
        assertTrue(list.equals(source));
        assertTrue(list.equals(new LinkedList(source)));
        assertFalse(list.equals(new LinkedList(Arrays.asList("a", "b", "c", "x"))));
        assertFalse(list.equals(Arrays.asList("a", "b", "c")));
        // The hash code follows the java.util.List formula, so it matches the ArrayList source.
        assertEquals(source.hashCode(), list.hashCode());
        assertEquals(1, list.indexOf("b"));
        assertEquals(3, list.lastIndexOf("b"));
        // Looking up null gives -1 instead of throwing, even though copyOf refuses nulls.
        assertEquals(-1, list.indexOf(null));
        assertFalse(list.contains("x"));
        assertEquals("[a, b, c, b]", list.toString());

        ImmutableList sub = list.subList(1, 3);
        assertEquals(Arrays.asList("b", "c"), sub);
        // Sub-list indexes are relative: index 1 of [b, c] is "c", which is index 2 of the full
        // list.
        assertEquals(Arrays.asList("c"), sub.subList(1, 2));
        // A sub-list covering the whole range returns the list itself.
        assertSame(list, list.subList(0, 4));
        assertTrue(list.subList(2, 2).isEmpty());
        // The end index 5 is past the size of 4.
        assertThrows(IndexOutOfBoundsException.class, () -> list.subList(3, 5));
        // The sub-list has size 2, so index 2 is out of range even though the backing list has an
        // element there.
        assertThrows(IndexOutOfBoundsException.class, () -> sub.get(2));

        // Starting at 2, next() gives "c" and moves the index to 3. previous() then returns "c"
        // again, and a second previous() returns "b", leaving nextIndex at 1.
        ListIterator it = list.listIterator(2);
        assertEquals("c", it.next());
        assertEquals(3, it.nextIndex());
        assertEquals("c", it.previous());
        assertEquals("b", it.previous());
        assertEquals(1, it.nextIndex());
        assertFalse(ImmutableList.copyOf(Collections.emptyList()).iterator().hasNext());
    }

    @Test
    public void copyOfRefusesNullsAndReusesWholeImmutableLists() {
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> ImmutableList.copyOf(Arrays.asList("a", null)));
        // The message names the position of the null, here index 1.
        assertEquals("at index 1", e.getMessage());

        // Changing the source after the copy leaves the list untouched, so copyOf does not keep a
        // view of its argument.
        source.set(0, "z");
        assertEquals("a", list.get(0));
        assertSame(list, ImmutableList.copyOf(list));
        ImmutableList sub = list.subList(1, 3);
        // A sub-list is copied into a new instance; after that the copy is itself a whole list and
        // copyOf returns it as it is.
        ImmutableList copy = ImmutableList.copyOf(sub);
        assertNotSame(sub, copy);
        assertEquals(sub, copy);
        assertSame(copy, ImmutableList.copyOf(copy));
        // An empty ArrayList and an empty sub-list copy to the same instance.
        assertSame(ImmutableList.copyOf(new ArrayList()), ImmutableList.copyOf(list.subList(0, 0)));
    }
}
