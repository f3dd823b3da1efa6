/*
 * Plain JUnit tests, with no Android runtime, of small classes: an Rx observer that maps a Single
 * into a Completable, an element encoder for lists and arrays, protobuf-style message
 * serialization, a file-name filter, descriptor rendering, a return-type mapper, a coroutine
 * continuation and a JavaScript undefined value. Each test builds its inputs, often as anonymous
 * subclasses or dynamic proxies that record or return fixed values, and checks the results with
 * assertions. No state is shared between tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.TestObserver;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

/** The small unnamed pieces that need no Android. */
public class SmallPiecesTest {

    /**
     * Calls onSubscribe with an empty Disposable before the observer is used, because TestObserver
     * reports an error for terminal events that arrive without a prior onSubscribe.
     */
    private static TestObserver<Void> downstream() {
        TestObserver<Void> observer = new TestObserver<>();
        observer.onSubscribe(Disposable.empty());
        return observer;
    }

    @Test
    public void flatMapCompletableCompletesOrFailsDownstream() {
        TestObserver<Void> completed = downstream();
        // Single.just(1) emits 1 to the observer, whose mapper returns an already completed
        // Completable, so the downstream is expected to complete.
        Single.just(1).subscribe(new FlatMapCompletableObserver(completed, v -> Completable.complete()));
        completed.assertComplete();

        TestObserver<Void> failed = downstream();
        // A mapper that returns null is expected to end in a NullPointerException delivered to the
        // downstream rather than thrown to the caller.
        Single.just(1).subscribe(new FlatMapCompletableObserver(failed, v -> null));
        failed.assertError(NullPointerException.class);

        boolean[] subscribed = {false};
        FlatMapCompletableObserver disposed = new FlatMapCompletableObserver(downstream(),
                v -> Completable.fromAction(() -> subscribed[0] = true));
        // Disposing first means the later onSuccess must not subscribe to the mapped Completable;
        // fromAction runs its action only on subscription, so the flag stays false.
        disposed.dispose();
        disposed.onSuccess(1);
        assertFalse(subscribed[0]);
    }

    @Test
    public void iterableArrayEncoderHandsOnEachElement() {
        List<Object> seen = new ArrayList<>();
        // Records each element the iterable encoder hands on and ignores the writer.
        IssueListConverter element = new IssueListConverter() {
            @Override
            public void encode(ByteStringWriter writer, Object value) {
                seen.add(value);
            }
        };
        // The test pairs 0 with a List and 1 with an int array; the int elements are expected to
        // arrive boxed as Integer, and a null value to yield no elements at all.
        new IterableArrayEncoder(element, 0).encode(new ByteStringWriter(), Arrays.asList("a", "b"));
        new IterableArrayEncoder(element, 1).encode(new ByteStringWriter(), new int[] {1, 2});
        new IterableArrayEncoder(element, 1).encode(new ByteStringWriter(), null);
        assertEquals(Arrays.asList("a", "b", 1, 2), seen);
    }

    /** A message with an int32 field 1 and a string field 2; extra bytes are claimed but not written. */
    private static final class Named extends GeneratedMessage {
        private final int id;
        private final String name;
        private final int extra;

        Named(int id, String name, int extra) {
            this.id = id;
            this.name = name;
            this.extra = extra;
        }

        @Override
        public int getSerializedSize() {
            // Claims extra bytes beyond the two fields, while writeFields writes only the fields,
            // so any nonzero extra makes the claimed size larger than the output.
            return CodedWriter.computeInt32Size(1, id) + CodedWriter.computeStringSize(2, name) + extra;
        }

        @Override
        public void writeFields(CodedWriter writer) throws IOException {
            writer.writeInt32(1, id);
            writer.writeString(2, name);
        }
    }

    @Test
    public void messageWritesExactlyItsSerializedSize() {
        // Tag 8 is field 1 as a varint ((1 << 3) | 0); 150 encodes as 0x96 0x01; tag 18 is field 2
        // as length-delimited ((2 << 3) | 2), followed by length 2 and the bytes of hi, 7 bytes in
        // all, matching the claimed 3 + 4.
        assertArrayEquals(new byte[] {8, (byte) 0x96, 1, 18, 2, 'h', 'i'}, new Named(150, "hi", 0).toByteArray());
        // computeInt32Size(1, 1) is 2 and an empty string field is 2, so 5 bytes are claimed but
        // only 4 are written, which toByteArray is expected to reject with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new Named(1, "", 1).toByteArray());
    }

    @Test
    public void patternFileFilterAcceptsWholeNames() {
        File dir = new File("/sys/devices/system/cpu");
        // cpu12 passes, while cpufreq (letters after cpu) and xcpu1 (a character before it) fail,
        // so the pattern has to match the whole name.
        assertTrue(PatternFileFilter.INSTANCE.accept(dir, "cpu12"));
        assertFalse(PatternFileFilter.INSTANCE.accept(dir, "cpufreq"));
        assertFalse(PatternFileFilter.INSTANCE.accept(dir, "xcpu1"));
    }

    @Test
    public void packageFragmentRendersItself() {
        PackageFragmentImpl fragment =
                new PackageFragmentImpl(new ModuleDescriptor("<app>"), new QualifiedName("se.synenia")) {};
        StringBuilder sb = new StringBuilder();
        // With the default renderer the fragment renders as package-fragment plus its name and
        // accept returns Signal.INSTANCE; the renderer built with true also appends the module, as
        // in <app>.
        assertSame(Signal.INSTANCE, fragment.accept(new RenderingVisitor(1, DescriptorRenderer.DEFAULT), sb));
        assertEquals("package-fragment se.synenia", sb.toString());
        // Clears the builder, since each accept appends to it.
        sb.setLength(0);
        fragment.accept(new RenderingVisitor(1, new DescriptorRenderer(true)), sb);
        assertEquals("package-fragment se.synenia in <app>", sb.toString());
        // A visitor built with 0 and a null renderer is expected to return null from accept.
        assertNull(fragment.accept(new RenderingVisitor(0, null), sb));
        // toString has its own form, package name of module, independent of any visitor.
        assertEquals("package se.synenia of <app>", fragment.toString());
    }

    @Test
    public void returnTypeMapperGivesTheReturnType() {
        TypeRef type = new TypeRef() {};
        // A dynamic proxy implementing CallableMember answers every method call with type, so
        // whichever accessor the mapper calls returns it.
        Object callable = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CallableMember.class},
                (proxy, method, args) -> type);
        assertSame(type, ReturnTypeMapper.INSTANCE.invoke(callable));
        // When the proxy answers null, the mapper is expected to throw NullPointerException rather
        // than pass the null on.
        Object untyped = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CallableMember.class},
                (proxy, method, args) -> null);
        assertThrows(NullPointerException.class, () -> ReturnTypeMapper.INSTANCE.invoke(untyped));
    }

    @Test
    public void resumeContinuationReentersItsTask() {
        Continuation<?>[] suspended = new Continuation<?>[1];
        Object[] done = new Object[1];
        // The suspending body keeps the continuation it is given and returns COROUTINE_SUSPENDED,
        // the marker a suspend function returns to tell its caller it has not finished.
        SuspendingTask task = new SuspendingTask((Function1<Object, Object>) continuation -> {
            suspended[0] = (Continuation<?>) continuation;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        });
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                done[0] = result;
            }
        };
        // execute must hand the marker straight back, and the continuation given to the body must
        // be a ResumeContinuation.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), task.execute(completion));
        assertTrue(suspended[0] instanceof ResumeContinuation);
        ((Continuation<Object>) suspended[0]).resumeWith(42);
        // Resuming that continuation with 42 is expected to finish the task and pass 42 on to
        // completion; from Java, resumeWith takes the result as a plain Object, here a success
        // value.
        assertEquals(42, done[0]);
    }

    @Test
    public void undefinedBehavesAsJavaScriptUndefined() {
        JsValue undefined = JsValue.UNDEFINED;
        // Follows JavaScript: undefined converts to NaN, to the string undefined and to false, and
        // is its own primitive.
        assertTrue(undefined.toNumber().isNaN());
        assertEquals("undefined", undefined.asString());
        assertFalse(undefined.toBoolean());
        assertEquals(new Undefined(), undefined.toPrimitive());
        // Calling a function on undefined is expected to fail with IllegalStateException naming
        // the function.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> undefined.call("f", new Scope(), new ArrayList()));
        assertEquals("Undefined has no function f", e.getMessage());
    }
}
