/*
 * Adapter the JiBX runtime uses to read and write a ServiceConfigImpl. unmarshal walks start tag,
 * attributes, children and end tag, handing each part to ServiceConfigImpl's binding methods;
 * marshal writes the same parts in the same order. It holds no state, so one instance serves every
 * context.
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
 * Reads and writes a ServiceConfigImpl as a "service-config" element, in no namespace, whose
 * children are the task configurations.
 */
public class JiBX_bindingServiceConfigImpl_access implements IUnmarshaller, IMarshaller
{
    /**
     * No extension elements are recognized at any index.
     */
    public final boolean isExtension(int index)
    {
        return false;
    }

    /**
     * Tells the runtime whether the current element is a service config, matched by name alone in
     * no namespace.
     */
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "service-config");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        ServiceConfigImpl inst;
        // With no target object a new ServiceConfigImpl is made; otherwise the given one is
        // filled, as ServiceConfigImpl.unmarshal does by passing itself.
        if (obj == null)
            inst = ServiceConfigImpl.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
        else
            inst = (ServiceConfigImpl)obj;
        ((UnmarshallingContext)ctx).parseToStartTag(null, "service-config");
        // The attributes are read while the start tag is current.
        inst.JiBX_binding_unmarshalAttr_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "service-config");
        // Children are read only after parsePastStartTag has moved beyond the start tag, and
        // continue up to the element's end tag.
        inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "service-config");
        // The end tag has already been consumed here, so the context is positioned after the whole
        // element.
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        ServiceConfigImpl inst = (ServiceConfigImpl)obj;
        // Attributes must be written while the start tag is still open; 0 is the same no-namespace
        // that isPresent checks.
        MarshallingContext context = ((MarshallingContext)ctx).startTagAttributes(0, "service-config");
        inst.JiBX_binding_marshalAttr_1_0((MarshallingContext)ctx);
        // closeStartContent ends the start tag and returns the context used for the children and
        // the end tag.
        MarshallingContext contentContext = context.closeStartContent();
        inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
        // Closes the element after its children, pairing with startTagAttributes above.
        contentContext.endTag(0, "service-config");
    }
}
