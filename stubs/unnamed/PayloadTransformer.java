// Stand-in for a part of Google's data transport library (not served): turns a value into the
// payload that is sent.
package unnamed;

public interface PayloadTransformer {
    Object transform(Object value);
}
