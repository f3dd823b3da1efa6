/*
 * Interface for the interpreter's values, with conversions to number, boolean, string and
 * primitive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A value of the script interpreter, with JavaScript's conversions.
 */
public interface JsValue {
    /**
     * A single shared constant for undefined.
     */
    JsValue UNDEFINED = new Undefined();

    Double toNumber();

    JsValue toPrimitive();

    String asString();

    Iterator keys();

    JsValue call(String name, Scope scope, ArrayList args);

    Boolean toBoolean();
}
