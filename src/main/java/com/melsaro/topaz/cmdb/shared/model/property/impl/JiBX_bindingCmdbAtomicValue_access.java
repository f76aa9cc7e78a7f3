/*
 * Reads and writes a CmdbAtomicValue as an XML element named Value. Unmarshalling consumes the
 * Value start tag, lets the object fill itself from the content, then consumes the end tag.
 * Marshalling opens the tag, lets the object write its content, and closes it.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbAtomicValue_access implements IUnmarshaller, IMarshaller {
	public final boolean isExtension(int param) {
		return false;
	}
	
	public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
	// Lets a caller check for an optional Value element without consuming it.
	if (ctx.isAt(null, "Value")) {
	   return true;
	} else {
	   return false;
	}
	}
	
	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
	
	// With no existing target supplied, a fresh instance is created before any parsing.
	if (obj == null) {
	   obj = CmdbAtomicValue.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
	}
	CmdbAtomicValue inst = (CmdbAtomicValue)obj;
	((UnmarshallingContext)ctx).parsePastStartTag(null, "Value");
	inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ctx);
	((UnmarshallingContext)ctx).parsePastEndTag(null, "Value");
	
	return inst;
	}
	
	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
	
	CmdbAtomicValue inst = (CmdbAtomicValue)obj;
	MarshallingContext mctx = ((MarshallingContext)ctx).startTag(0, "Value");
	inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
	mctx.endTag(0,"Value");
	
	}
}
