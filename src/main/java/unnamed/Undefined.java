/*
 * Models the JavaScript undefined value: it converts to NaN, the text "undefined" and false, has
 * no keys and rejects every function call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class Undefined implements JsValue {
	@Override
	public final Double toNumber() { return Double.NaN; }

	@Override
	public final JsValue toPrimitive() {return JsValue.UNDEFINED;}

	@Override
	public final String asString() {return "undefined";}

	@Override
	public final boolean equals(Object o){
		// Equality holds for any Undefined instance, not only this one.
		return (o == this) || ((o instanceof Undefined));
	}

	@Override
	public final Iterator keys(){return null;}

	@Override
	public final JsValue call(String name, Scope scope, ArrayList args){
		throw new IllegalStateException(String.format("Undefined has no function %s",name));
	}

	@Override
	public final Boolean toBoolean(){return Boolean.FALSE;}
}
