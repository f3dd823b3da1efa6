/*
 * Read-only random-access list base whose subclasses supply size() and get(i); equality, hashing
 * and searching are built from those two calls, and the index-based mutators shown here throw
 * UnsupportedOperationException. copyOf builds instances from arbitrary lists, reusing an existing
 * immutable list when it can and otherwise copying into an array-backed list, while empty results
 * collapse to the shared RegularImmutableList.EMPTY.
 */
package unnamed;

import com.google.common.base.Preconditions;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    /**
     * Returned by listIterator for every empty list, so no iterator is allocated for them.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List objList = (List) obj;
        int size = size();
        if (size != objList.size()) {
            return false;
        }
        // For random-access lists elements are compared by index; otherwise both sides are walked
        // with iterators, and a side that runs out first means unequal.
        if (objList instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                Object objCurList = get(i);
                Object objList2 = objList.get(i);
                // Identical references, including two nulls, match; otherwise this list's element
                // decides via equals.
                if (objCurList != objList2 && (objCurList == null || !objCurList.equals(objList2))) {
                    return false;
                }
            }
            return true;
        }
        ListIteratorAdapter listIteratorAdapter = listIterator(0);
        Iterator itObj = objList.iterator();
        while (true) {
            if (!(listIteratorAdapter.hasNext())) {
                return !itObj.hasNext();
            }
            if (!itObj.hasNext()) {
                return false;
            }
            Object objNext = listIteratorAdapter.next();
            Object objNext2 = itObj.next();
            if (!(objNext == objNext2 || (objNext != null && objNext.equals(objNext2)))) {
                return false;
            }
        }
    }

    public final int hashCode() {
        // Uses the List contract formula so the hash agrees with any equal List: for elements
        // hashing to 2 and 3 the result is (1*31+2)*31+3 = 1026. An empty list hashes to 1.
        int result = 1;
        int size = size();
        for (int i = 0; i < size; i++) {
            result = (result * 31) + get(i).hashCode();
        }
        return result;
    }

    public final int indexOf(Object obj) {
        int i;
        // A null is never searched for and yields -1, as in lastIndexOf.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ImmutableList asImmutableList() {
        return this;
    }

    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        int i = size() - 1;
        while (i >= 0) {
            if (obj.equals(get(i))) {
                return i;
            }
            i--;
        }
        return -1;
    }

    public final ListIterator listIterator() {
        return listIterator(0);
    }

    public ImmutableList subList(int fromIndex, int endIndex) {
        // Throws IndexOutOfBoundsException unless 0 <= fromIndex <= endIndex <= size(). With size
        // 5, subList(0, 5) returns this, subList(2, 2) returns EMPTY, and subList(1, 4) wraps this
        // as a 3-element view starting at index 1.
        Preconditions.checkPositionIndexes(fromIndex, endIndex, size());
        int newSize = endIndex - fromIndex;
        if (newSize == size()) {
            return this;
        }
        if (newSize == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new ImmutableSubList(this, fromIndex, newSize);
    }

    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    public final ImmutableListIterator listIterator(int index) {
        // index may equal size(), which gives an iterator positioned at the end.
        Preconditions.checkPositionIndex(index, size());
        if (isEmpty()) {
            return EMPTY_ITERATOR;
        }
        return new ImmutableListIterator(this, index);
    }

    public static ImmutableList copyOf(List list) {
        // An existing immutable list is returned as is, unless it is a partial view, which is
        // copied into a new array-backed list instead.
        if (list instanceof ImmutableCollection) {
            ImmutableList immutableList = ((ImmutableCollection) list).asImmutableList();
            if (immutableList.isPartialView()) {
                Object[] objArray = immutableList.toArray();
                int length = objArray.length;
                if (length == 0) {
                    return RegularImmutableList.EMPTY;
                }
                return new RegularImmutableList(length, objArray);
            }
            return immutableList;
        }
        Object[] newObj = list.toArray();
        int objSize = newObj.length;
        // Nulls are rejected before any list is built; a null at position 2 throws
        // NullPointerException with a message naming index 2.
        for (int i = 0; i < objSize; i++) {
            Object newObj1 = newObj[i];
            if (newObj1 == null) {
                throw new NullPointerException(StringFormat.concat("at index ", i));
            }
        }
        if (objSize == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList(objSize, newObj);
    }

    @Override
    public int copyInto(Object[] objArray) {
        int size = size();
        for (int i = 0; i < size; i++) {
            objArray[i] = get(i);
        }
        return size;
    }
}
