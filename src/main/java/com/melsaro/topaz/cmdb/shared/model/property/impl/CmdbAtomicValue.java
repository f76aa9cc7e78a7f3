/*
 * Holds one property value for JiBX binding as the content of a single text element. Marshalling
 * writes the held value's toString as that content. Unmarshalling leaves the held value alone and
 * stores the parsed text in a separate loaded value, so a read-back object exposes its text only
 * through getLoadedValue.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * This class is holder of value of property where format is :
 *
 * <p>
 * &lt;Value&gt;value&lt;/Value&gt;
 * </p>
 *
 */

public class CmdbAtomicValue implements IUnmarshallable, IMarshallable {
	private Object _value;
	private Object _loadedValue;

	public CmdbAtomicValue(Object value) {
		setValue(value);
	}

	protected CmdbAtomicValue() {

	}

	protected Object getValue() {
		return _value;
	}

	protected void setValue(Object value) {
		_value = value;
	}

	public Object getLoadedValue() {
		return _loadedValue;
	}

	protected void setLoadedValue(Object loadedValue) {
		_loadedValue = loadedValue;
	}

	/**
	 * JiBX calls this to get an empty instance before unmarshalling fills it; the no-argument
	 * constructor leaves both values null.
	 */
	public static CmdbAtomicValue JiBX_binding_newinstance_1_0(UnmarshallingContext in) throws JiBXException {
		return new CmdbAtomicValue();
	}

	public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);

		// The content is kept as a raw String; no conversion to the property's type happens here.
		String value = (String)ctx.parseContentText();
		setLoadedValue(value);

		ctx.popObject();
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		((IUnmarshallingContext)ctx).getUnmarshaller(24).unmarshal(this, ctx);
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);

		try {
			// The held value must be non-null, since its toString gives the written text; an
			// IOException from the writer is rethrown as a JiBXException naming the value.
			ctx.writeContent(getValue().toString());
		} catch (java.io.IOException e) {
			throw new JiBXException("cannot write value " + getValue(), e);
		}

		ctx.popObject();
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException {
		((IMarshallingContext)ctx).getMarshaller(24, "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue").marshal(this, ctx);
	}

	public int JiBX_getIndex() {
		return 24;
	}
	
	static public final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";
}
