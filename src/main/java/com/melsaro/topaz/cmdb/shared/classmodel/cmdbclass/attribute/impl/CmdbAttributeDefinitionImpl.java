/*
 * Holds the data of an attribute definition on top of the override definition and binds it to an
 * XML element through JiBX. Reading starts with the flag attributes from the inherited index 0
 * hook, then the name, type and optional attributes, then the qualifiers and default value through
 * the override definition's content helper. Writing emits the same data, but with the flag
 * attributes after the others. The public unmarshal and marshal methods reach the context's
 * unmarshaller and marshaller at the same index that JiBX_getIndex returns.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * The definition of an attribute: the override part (qualifiers, default value) plus the type
 * name, the size limit, the display name and the description. Read and written as an "Attribute"
 * element.
 */
class CmdbAttributeDefinitionImpl extends CmdbAttributeOverrideDefinitionImpl
        implements CmdbAttributeDefinition, IUnmarshallable, IMarshallable
{
    /**
     * Names the binding factory that JiBX uses to find this class's binding.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    private String _type;
    /**
     * Null means no size limit; the size limit is read and written only when present.
     */
    private Integer _sizeLimit;
    private String _displayName;
    private String _description;

    // for jibx: starts with empty qualifiers
    CmdbAttributeDefinitionImpl()
    {
    }

    /**
     * Sets only the name and the type; the size limit, display name and description stay null.
     */
    CmdbAttributeDefinitionImpl(String name, String type)
    {
        super(name);
        setType(type);
    }

    /**
     * Copies from any CmdbAttributeDefinition implementation; the super constructor copies the
     * override part first.
     */
    CmdbAttributeDefinitionImpl(CmdbAttributeDefinition attributeDefinition)
    {
        super(attributeDefinition);
        setType(attributeDefinition.getType());
        setSizeLimit(attributeDefinition.getSizeLimit());
        setDisplayName(attributeDefinition.getDisplayName());
        setDescription(attributeDefinition.getDescription());
    }

    public String getType()
    {
        return _type;
    }

    protected void setType(String type)
    {
        _type = type;
    }

    public Integer getSizeLimit()
    {
        return _sizeLimit;
    }

    protected void setSizeLimit(Integer sizeLimit)
    {
        _sizeLimit = sizeLimit;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    protected void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    public String getDescription()
    {
        return _description;
    }

    protected void setDescription(String description)
    {
        _description = description;
    }

    public boolean hasQualifier(String qualifierName)
    {
        // Delegates to the qualifiers of the override part, so this throws NullPointerException if
        // getQualifiers returns null.
        return getQualifiers().containsQualifier(qualifierName);
    }

    public CmdbAttributeQualifier getQualifierByName(String qualifierName)
    {
        return getQualifiers().getQualifierByName(qualifierName);
    }

    public String toString()
    {
        // Example: with type "string", the text ends in " type [string]"; a null type prints as "
        // type [null]".
        return super.toString() + " type [" + getType() + "]";
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Any CmdbAttributeDefinition implementation can be equal; the checks of the super class
        // run before the four fields are compared.
        if (!(o instanceof CmdbAttributeDefinition)) return false;
        if (!super.equals(o)) return false;
        CmdbAttributeDefinition definition = (CmdbAttributeDefinition) o;
        return isEqual(getType(), definition.getType())
               && isEqual(getSizeLimit(), definition.getSizeLimit())
               && isEqual(getDisplayName(), definition.getDisplayName())
               && isEqual(getDescription(), definition.getDescription());
    }

    public int hashCode()
    {
        // The display name and description are left out of the hash, which stays consistent with
        // equals because equal objects also agree on this subset. Example: a super hash of 10,
        // type hash 7 and size limit 255 give 29*10+7=297, then 29*297+255=8868.
        int result = super.hashCode();
        result = 29 * result + (getType() != null ? getType().hashCode() : 0);
        result = 29 * result + (getSizeLimit() != null ? getSizeLimit().hashCode() : 0);
        return result;
    }

    /*
     * JiBX binding hooks: name, type, size limit, display name, description and the change
     * management flags are attributes; qualifiers and default value are the content.
     */
    public static CmdbAttributeDefinitionImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        // Factory JiBX calls when reading an element; the hooks below fill the new empty instance.
        return new CmdbAttributeDefinitionImpl();
    }

    public final void JiBX_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        // The inherited index 0 hook reads the flag attributes before anything else.
        JiBX_binding_unmarshalAttr_0_0(ctx);
        ctx.pushObject(this);
        // Name and type are required: the two-argument attributeText fails the read with a
        // JiBXException when either is missing.
        setName(ctx.attributeText(null, "name"));
        setType(ctx.attributeText(null, "type"));
        String sizeLimit = ctx.attributeText(null, "size-limit", null);
        // When present, Utility.parseInt turns the text into an int, for example "255" into 255;
        // text that is not a number fails the read with a JiBXException.
        setSizeLimit(sizeLimit == null ? null : new Integer(Utility.parseInt(sizeLimit)));
        setDisplayName(ctx.attributeText(null, "display-name", null));
        setDescription(ctx.attributeText(null, "description", null));
        ctx.popObject();
    }

    public final void JiBX_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // The static content helper of the override definition access class reads the qualifiers
        // and default value into this object.
        JiBX_bindingCmdbAttributeOverrideDefinitionImpl_access.unmarshalContent(this, ctx);
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Uses index 13, the same value JiBX_getIndex returns; the two must stay in step.
        ctx.getUnmarshaller(13).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Name and type are always written, matching their required reads.
        ctx.attribute(0, "name", getName());
        ctx.attribute(0, "type", getType());
        if (getSizeLimit() != null)
        {
            // Written through the int overload as decimal text, which parseInt reads back.
            ctx.attribute(0, "size-limit", getSizeLimit().intValue());
        }
        if (getDisplayName() != null)
        {
            ctx.attribute(0, "display-name", getDisplayName());
        }
        if (getDescription() != null)
        {
            ctx.attribute(0, "description", getDescription());
        }
        ctx.popObject();
        // The flag attributes come last here but are read first; XML attributes are matched by
        // name, not by position, so the order does not affect reading.
        JiBX_binding_marshalAttr_0_0(ctx);
    }

    public final void JiBX_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Writes the qualifiers and default value through the same helper class that reads them.
        JiBX_bindingCmdbAttributeOverrideDefinitionImpl_access.marshalContent(this, ctx);
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        // Looks up the marshaller by index 13 and this class's name.
        ctx.getMarshaller(13, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeDefinitionImpl")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        // Binding index of this class; it must match the index used in marshal and unmarshal
        // above.
        return 13;
    }
}
