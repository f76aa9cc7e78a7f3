/*
 * Adapts DataItemsImpl to the JiBX runtime's marshaller and unmarshaller interfaces. The element
 * name is fixed here, while DataItemsImpl's own binding methods read and write the children.
 * Unmarshalling fills the instance it is given, or creates one through DataItemsImpl's factory
 * method. It then parses past the start tag, the content and the end tag, in that order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a DataItemsImpl as a "Data-Items" element, in no namespace, whose children are
 * the data items.
 */
public class JiBX_bindingDataItemsImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // Lets the runtime check whether the current element belongs to this mapping before it
        // calls unmarshal.
        return ctx.isAt(null, "Data-Items");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        DataItemsImpl inst;
        if (obj == null)
        {
            inst = DataItemsImpl.JiBX_binding_newinstance_2_0((UnmarshallingContext) ctx);
        }
        else
        {
            inst = (DataItemsImpl) obj;
        }
        ((UnmarshallingContext) ctx).parsePastStartTag(null, "Data-Items");
        inst.JiBX_binding_unmarshal_2_0((UnmarshallingContext) ctx);
        ((UnmarshallingContext) ctx).parsePastEndTag(null, "Data-Items");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        DataItemsImpl inst = (DataItemsImpl) obj;
        MarshallingContext mctx = ((MarshallingContext) ctx).startTag(0, "Data-Items");
        inst.JiBX_binding_marshal_2_0((MarshallingContext) ctx);
        mctx.endTag(0, "Data-Items");
    }

    /**
     * There are no extension mappings, so this returns false for every index.
     */
    public final boolean isExtension(int index)
    {
        return false;
    }
}
