package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Access to the bound class com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl for marshalling.
 */
public class JiBX_bindingDataItemImpl_access implements IUnmarshaller, IMarshaller {
	/**
	 * Check if node matches root components of bound class com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl.
	 * @param ctx unmarshalling context
	 * @return <code>true</code> if node matches, <code>false</code> if not
	 * @throws JiBXException on error in unmarshalling process
	 */
	public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
		// Only a Data-Item element at the current position counts as a data item.
		return ctx.isAt(null, "Data-Item");
	}

	/**
	 * Unmarshal this bound class and any children from unmarshalling context.
	 * @param obj existing instance (<code>null</code> to create new)
	 * @param ctx unmarshalling context
	 * @return object of bound class com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl (new instance or existing
	 *   instance passed as parameter)
	 * @throws JiBXException on error in unmarshalling process
	 */
	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
		DataItemImpl inst;
		// With no existing instance a new one is created; otherwise the given object is filled in
		// and returned.
		if (obj == null) {
			inst = (DataItemImpl)com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl.JiBX_binding_newinstance_2_0(
				(UnmarshallingContext)ctx);
		} else {
			inst = (DataItemImpl)obj;
		}
		((UnmarshallingContext)ctx).parseToStartTag(null, "Data-Item");
		// Attributes are readable only while positioned on the start tag, so name and type are
		// read before moving past it. The content parse that follows relies on the type.
		inst.JiBX_binding_unmarshalAttr_2_0((UnmarshallingContext)ctx);
		((UnmarshallingContext)ctx).parsePastStartTag(null, "Data-Item");
		inst.JiBX_binding_unmarshal_2_0((UnmarshallingContext)ctx);
		((UnmarshallingContext)ctx).parsePastEndTag(null, "Data-Item");
		return inst;
	}

	/**
	 * Marshal object to output document (including element tags).
	 * @param obj object of bound class com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl
	 * @param ctx marshalling context
	 * @throws JiBXException on error in marshalling process
	 */
	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
		DataItemImpl inst;
		MarshallingContext e5;
		inst = (DataItemImpl)obj;
		// Opens the tag so the attributes can be added. closeStartContent must follow before any
		// text is written.
		e5 = ((MarshallingContext)ctx).startTagAttributes(0, "Data-Item");
		inst.JiBX_binding_marshalAttr_2_0((MarshallingContext)ctx);
		e5 = e5.closeStartContent();
		inst.JiBX_binding_marshal_2_0((MarshallingContext)ctx);
		e5.endTag(0, "Data-Item");
	}

	/**
	 * Check if extension element(s) next in unmarshalling context.
	 * @param index number of extension element structure
	 * @return <code>true</code> if match found, <code>false</code> if not
	 */
	public final boolean isExtension(int index) {
		// The element has no extension elements.
		return false;
	}
}
