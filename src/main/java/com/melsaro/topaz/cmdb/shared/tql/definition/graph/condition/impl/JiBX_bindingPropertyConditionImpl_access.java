/*
 * Reads and writes PropertyConditionImpl as a "property-simple-expression" XML element with no
 * namespace, where part of the object's state is carried in attributes of the start tag. unmarshal
 * stops at the start tag to read attributes, then moves into the content for child elements and
 * past the end tag. marshal opens the tag, writes attributes, closes the start tag, and then
 * writes content.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingPropertyConditionImpl_access implements IUnmarshaller, IMarshaller
{

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True when the parser sits at a property-simple-expression start tag.
        return ctx.isAt(null, "property-simple-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        if (obj == null)
        {
            // Without a target object, a new one comes from PropertyConditionImpl's static factory
            // method.
            obj = ((Object) (PropertyConditionImpl.JiBX_binding_newinstance_3_0((UnmarshallingContext) ictx)));
        }
        PropertyConditionImpl obj1 = (PropertyConditionImpl) obj;
        ((UnmarshallingContext) ictx).parseToStartTag(null, "property-simple-expression");
        // parseToStartTag leaves the parser on the start tag so attributes can be read before
        // parsePastStartTag moves into the content.
        obj1.JiBX_binding_unmarshalAttr_3_0((UnmarshallingContext) ictx);
        ((UnmarshallingContext) ictx).parsePastStartTag(null, "property-simple-expression");
        obj1.JiBX_binding_unmarshal_3_0((UnmarshallingContext) ictx);
        ((UnmarshallingContext) ictx).parsePastEndTag(null, "property-simple-expression");
        return obj1;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        PropertyConditionImpl obj1 = (PropertyConditionImpl) obj;
        MarshallingContext ctx = ((MarshallingContext) ictx)
                .startTagAttributes(0, "property-simple-expression");
        // startTagAttributes leaves the start tag open, so attributes must be written before
        // closeStartContent.
        obj1.JiBX_binding_marshalAttr_3_0((MarshallingContext) ictx);
        ctx = ctx.closeStartContent();
        // Child content goes after closeStartContent has closed the start tag.
        obj1.JiBX_binding_marshal_3_0((MarshallingContext) ictx);
        ctx.endTag(0, "property-simple-expression");
    }

    public final boolean isExtension(int index)
    {
        // No index counts as an extension of this mapping.
        return false;
    }
}
