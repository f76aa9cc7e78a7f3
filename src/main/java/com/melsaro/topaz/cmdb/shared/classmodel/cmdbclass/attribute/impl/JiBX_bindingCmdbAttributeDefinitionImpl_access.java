package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Custom JiBX object creation access for unmarshalling type CmdbAttributeDefinitionImpl.
 * Provides access to unmarshal directly into object instance.
 */
public class JiBX_bindingCmdbAttributeDefinitionImpl_access implements IUnmarshaller, IMarshaller
{
	/**
	 * Check if current element is present.
	 * @param ctx unmarshalling context
	 * @return flag indicating if element is present in unmarshalling context
	 * @throws JiBXException on unmarshalling error
	 */
	public final boolean isPresent(IUnmarshallingContext ctx ) throws JiBXException {
		// Matches an element named Attribute with no namespace.
		return ctx.isAt(null,"Attribute");
	}
	
	/**
	 * Unmarshal element to existing instance.
	 * @param obj may be null to indicate that method should create and return a new instance
	 * @param ctx unmarshalling context
	 * @return unmarshalled object, same as obj if it was non-null
	 * @throws JiBXException on unmarshalling error
	 */
	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
		CmdbAttributeDefinitionImpl newobj;
		// With a null obj, a new instance comes from the binding's factory method. Otherwise the
		// given instance is filled in and returned.
		if (obj == null) {
			obj = CmdbAttributeDefinitionImpl.JiBX_binding_newinstance_4_0((UnmarshallingContext)ctx);
		}
		newobj = (CmdbAttributeDefinitionImpl)obj;
		((UnmarshallingContext)ctx).parseToStartTag(null,"Attribute");
		newobj.JiBX_binding_unmarshalAttr_4_0((UnmarshallingContext)ctx);
		((UnmarshallingContext)ctx).parsePastStartTag(null,"Attribute");
		newobj.JiBX_binding_unmarshal_4_0((UnmarshallingContext)ctx);
		((UnmarshallingContext)ctx).parsePastEndTag(null,"Attribute");
		return newobj;
	}
	
	/**
	 * Marshal element content.
	 * @param obj object to marshal
	 * @param ctx marshalling context
	 * @throws JiBXException on marshalling error
	 */
	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
		CmdbAttributeDefinitionImpl mapped = (CmdbAttributeDefinitionImpl)obj;
		// Namespace index 0 is used for both the start and end tag. Attributes must be written
		// before closeStartContent, and child content after it.
		MarshallingContext mctx = ((MarshallingContext)ctx).startTagAttributes(0,"Attribute");
		mapped.JiBX_binding_marshalAttr_4_0((MarshallingContext)ctx);
		mctx = mctx.closeStartContent();
		mapped.JiBX_binding_marshal_4_0((MarshallingContext)ctx);
		mctx.endTag(0,"Attribute");
	}
	
	/**
	 * Check if bound to other class.
	 * @param index class index
	 * @return true if bound class, false otherwise
	 */
	public final boolean isExtension(int index) {
		// Always false: this class is never treated as bound to another class index.
		return false;
	}
	
}
