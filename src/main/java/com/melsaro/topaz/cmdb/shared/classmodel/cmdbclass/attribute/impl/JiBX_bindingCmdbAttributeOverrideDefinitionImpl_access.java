/*
 * Maps the override definition to XML with the JiBX runtime. unmarshal reads the start tag's
 * attributes, then the content, and returns the instance; marshal writes them in the same order.
 * Both push the instance on the context while its content is handled and pop it afterwards. The
 * static content methods are the part other mappings reuse.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;

import java.io.IOException;
import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbAttributeOverrideDefinitionImpl as an "Attribute-Override" element that
 * has no namespace. The name, the partial override flag and the change management flags are
 * attributes; the qualifiers and the default value are the content. The content is shared with
 * the attribute mapping: the qualifiers, then at most one of "Default-Value", "List-Default-Value",
 * "Xml-Default-Value" (written as CDATA) and "Empty-Default-Value".
 */
public class JiBX_bindingCmdbAttributeOverrideDefinitionImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // Checks only the element name, with no namespace, so a caller can peek before calling
        // unmarshal.
        return ctx.isAt(null, "Attribute-Override");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        ctx.parseToStartTag(null, "Attribute-Override");
        CmdbAttributeOverrideDefinitionImpl inst;
        // A null target means a fresh object. A target passed in is filled in place, and its name
        // is not read from the start tag.
        if (obj == null)
        {
            // the name is given at construction; the qualifiers start empty, ready to be added to
            inst = new CmdbAttributeOverrideDefinitionImpl(ctx.attributeText(null, "name"));
            inst.setQualifiers((CmdbAttributeQualifiers) CmdbAttributeQualifierFactory.createAttributeQualifiers().getDeepReadOnlyCopy());
        }
        else
        {
            inst = (CmdbAttributeOverrideDefinitionImpl) obj;
        }
        ctx.pushObject(inst);
        // Every attribute must be read here, while the parser is still on the start tag, because
        // parsePastStartTag moves past it. JiBX_binding_unmarshalAttr_0_0 reads the ones not
        // handled in this method. A missing partially-override attribute reads as false.
        inst.JiBX_binding_unmarshalAttr_0_0(ctx);
        inst.setPartiallyOverride(ctx.attributeBoolean(null, "partially-override", false));
        ctx.parsePastStartTag(null, "Attribute-Override");
        unmarshalContent(inst, ctx);
        ctx.popObject();
        ctx.parsePastEndTag(null, "Attribute-Override");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbAttributeOverrideDefinitionImpl inst = (CmdbAttributeOverrideDefinitionImpl) obj;
        ctx.pushObject(inst);
        // Attributes can only be written between startTagAttributes and closeStartContent, so all
        // of them come before the content.
        MarshallingContext tmp = ctx.startTagAttributes(0, "Attribute-Override");
        tmp.attribute(0, "name", inst.getName());
        // Written only when true, matching the false default used when reading, so a full override
        // round trips without the attribute.
        if (inst.isPartiallyOverride())
        {
            tmp.attribute(0, "partially-override", "true");
        }
        inst.JiBX_binding_marshalAttr_0_0(ctx);
        tmp = tmp.closeStartContent();
        marshalContent(inst, ctx);
        tmp.endTag(0, "Attribute-Override");
        ctx.popObject();
    }

    public final boolean isExtension(int index)
    {
        return false;
    }

    /**
     * Reads the qualifiers and the default value of an attribute or attribute override.
     */
    static void unmarshalContent(CmdbAttributeOverrideDefinitionImpl inst, UnmarshallingContext ctx) throws JiBXException
    {
        // Elements are read in document order. First come all consecutive Attribute-Qualifier
        // elements, each passed to the binding unmarshalElement finds for it. Then at most one
        // default value element is read. When none is present, the default value is left as it
        // was.
        while (ctx.isAt(null, "Attribute-Qualifier"))
        {
            inst.addQualifier(ctx.unmarshalElement());
        }
        if (ctx.isAt(null, "Default-Value"))
        {
            inst.setDefaultValue(ctx.parseElementText(null, "Default-Value"));
        }
        else if (ctx.isAt(null, "List-Default-Value"))
        {
            inst.setListDefaultValue(ctx.parseElementText(null, "List-Default-Value"));
        }
        else if (ctx.isAt(null, "Xml-Default-Value"))
        {
            inst.setXmlDefaultValue(ctx.parseElementText(null, "Xml-Default-Value"));
        }
        else if (ctx.isAt(null, "Empty-Default-Value"))
        {
            inst.setIsEmptyDefaultValue(ctx.parseElementText(null, "Empty-Default-Value"));
        }
    }

    /**
     * Writes the qualifiers and the default value of an attribute or attribute override.
     */
    static void marshalContent(CmdbAttributeOverrideDefinitionImpl inst, MarshallingContext ctx) throws JiBXException
    {
        Iterator iterator = inst.getQualifiersIterator();
        while (iterator.hasNext())
        {
            Object qualifier = iterator.next();
            // Each qualifier writes itself through its own binding. One that is not IMarshallable
            // stops the whole write with a JiBXException naming its class, or NULL for a null
            // entry.
            if (!(qualifier instanceof IMarshallable))
            {
                throw new JiBXException("Collection item of type "
                                        + (qualifier != null ? qualifier.getClass().getName() : "NULL")
                                        + " has no binding defined");
            }
            ((IMarshallable) qualifier).marshal(ctx);
        }
        // Only the first matching check writes, so one default value element or none follows the
        // qualifiers, mirroring the single element unmarshalContent accepts.
        if (inst.hasListDefaultValue())
        {
            ctx.element(0, "List-Default-Value", inst.getDefaultValue());
        }
        else if (inst.isNotCdataType())
        {
            ctx.element(0, "Default-Value", inst.getDefaultValue());
        }
        else if (inst.isCdataType())
        {
            MarshallingContext tmp = ctx.startTag(0, "Xml-Default-Value");
            try
            {
                tmp.writeCData(inst.getDefaultValue());
            }
            catch (IOException e)
            {
                // The CDATA write failure is rethrown as a JiBXException naming the attribute, so
                // callers handle one exception type.
                throw new JiBXException("cannot write default value of attribute " + inst.getName(), e);
            }
            tmp.endTag(0, "Xml-Default-Value");
        }
        else if (inst.hasEmptyDefaultValue())
        {
            ctx.element(0, "Empty-Default-Value", inst.getIsEmptyDefaultValue());
        }
    }
}
