// Stand-in for a part of the Didomi consent SDK (not served): a callback the SDK calls.
package io.didomi.sdk.functionalinterfaces;

public interface DidomiCallable {
    void call() throws Exception;
}
