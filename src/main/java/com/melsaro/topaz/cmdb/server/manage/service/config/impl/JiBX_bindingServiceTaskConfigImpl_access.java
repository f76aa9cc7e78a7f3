/*
 * Adapter the JiBX runtime uses to read and write a ServiceTaskConfigImpl. Since the element
 * carries only attributes, unmarshal reads them at the start tag and then steps past both tags,
 * and marshal writes them into a start tag it closes as empty. It keeps no state between calls.
 */
package com.melsaro.topaz.cmdb.server.manage.service.config.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a ServiceTaskConfigImpl as an empty "task-config" element that has no
 * namespace.
 */
public class JiBX_bindingServiceTaskConfigImpl_access implements IUnmarshaller, IMarshaller
{
    /**
     * No extension elements are recognized at any index.
     */
    public final boolean isExtension(int index)
    {
        return false;
    }

    /**
     * Matches a task config element by name, in no namespace.
     */
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "task-config");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        ServiceTaskConfigImpl inst;
        // A new ServiceTaskConfigImpl is made when no target is given; otherwise the given one is
        // filled.
        if (obj == null)
            inst = ServiceTaskConfigImpl.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
        else
            inst = (ServiceTaskConfigImpl)obj;
        ((UnmarshallingContext)ctx).parseToStartTag(null, "task-config");
        // All three attributes are read while the start tag is current; nothing between the start
        // and end tags is read into the object.
        inst.JiBX_binding_unmarshalAttr_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "task-config");
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "task-config");
        // The context is positioned after the element's end tag.
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        ServiceTaskConfigImpl inst = (ServiceTaskConfigImpl)obj;
        ((MarshallingContext)ctx).startTagAttributes(0, "task-config");
        // Attributes go into the start tag that is still open, which closeStartEmpty then closes
        // as an element with no content.
        inst.JiBX_binding_marshalAttr_1_0((MarshallingContext)ctx);
        ((MarshallingContext)ctx).closeStartEmpty();
    }
}
