/*
 * Holds the three class names of a valid link; the change management flags are kept by
 * AbstractClassModelChangeManagementEntity. The names are set only through private setters, from
 * the constructors or the attribute hook. The flag setter is made public only by
 * CmdbModifiableValidLinkImpl. unmarshal and marshal hand the work to the mapping that the context
 * holds at index 7, the same index JiBX_getIndex reports. The attribute hooks also call the base
 * class's _0_0 hooks, so the flags are read and written together with the names.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A valid link. Read and written as an empty "Valid-Link" element whose attributes are the link
 * class, the two end classes and the change management flags. It does not change once built.
 */
class CmdbValidLinkImpl extends AbstractClassModelChangeManagementEntity implements CmdbValidLink, IUnmarshallable, IMarshallable
{
    /**
     * Names the binding factory that BindingDirectory looks up for this class, as XMLBuilder.toXml
     * does.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    private String _linkClassName;
    private String _end1ClassName;
    private String _end2ClassName;

    /**
     * Used by the newinstance hook; the names stay null until the attribute hook sets them.
     */
    CmdbValidLinkImpl()
    {
    }

    CmdbValidLinkImpl(String linkClassName, String end1ClassName, String end2ClassName)
    {
        setLinkClassName(linkClassName);
        setEnd1ClassName(end1ClassName);
        setEnd2ClassName(end2ClassName);
    }

    CmdbValidLinkImpl(CmdbValidLinkImpl validLink)
    {
        // The base class state is copied by super(validLink); only the three names are copied
        // here.
        super(validLink);
        setLinkClassName(validLink.getLinkClassName());
        setEnd1ClassName(validLink.getEnd1ClassName());
        setEnd2ClassName(validLink.getEnd2ClassName());
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Returns itself: a plain instance has no public setter, and CmdbModifiableValidLinkImpl
        // overrides this to make a copy.
        return this;
    }

    public String getLinkClassName()
    {
        return _linkClassName;
    }

    private void setLinkClassName(String linkClassName)
    {
        _linkClassName = linkClassName;
    }

    public String getEnd1ClassName()
    {
        return _end1ClassName;
    }

    private void setEnd1ClassName(String end1ClassName)
    {
        _end1ClassName = end1ClassName;
    }

    public String getEnd2ClassName()
    {
        return _end2ClassName;
    }

    private void setEnd2ClassName(String end2ClassName)
    {
        _end2ClassName = end2ClassName;
    }

    public String toString()
    {
        return "valid link [" + getLinkClassName() + "] from [" + getEnd1ClassName() + "] to [" + getEnd2ClassName() + "]";
    }

    /**
     * Equal to any valid link of the same link and end classes and the same flags.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The check uses the interface and its getters, so a link of any CmdbValidLink
        // implementation can be equal to this one.
        if (!(o instanceof CmdbValidLink)) return false;
        CmdbValidLink validLink = (CmdbValidLink) o;
        return isEqual(getLinkClassName(), validLink.getLinkClassName())
               && isEqual(getEnd1ClassName(), validLink.getEnd1ClassName())
               && isEqual(getEnd2ClassName(), validLink.getEnd2ClassName())
               && isEqual(isCreatedByFactory(), validLink.isCreatedByFactory())
               && isEqual(isModifiedByUser(), validLink.isModifiedByUser());
    }

    public int hashCode()
    {
        // Starts from the base class hash and folds in each name with multiplier 29, a null name
        // adding 0: for hashes h, a, b, c the result is ((h*29+a)*29+b)*29+c.
        int result = super.hashCode();
        result = 29 * result + (getLinkClassName() != null ? getLinkClassName().hashCode() : 0);
        result = 29 * result + (getEnd1ClassName() != null ? getEnd1ClassName().hashCode() : 0);
        result = 29 * result + (getEnd2ClassName() != null ? getEnd2ClassName().hashCode() : 0);
        return result;
    }

    /*
     * JiBX binding hooks: every field is an attribute.
     */
    public static CmdbValidLinkImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbValidLinkImpl();
    }

    public final void JiBX_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        // The base class's attributes are read first, then the names. attributeText requires each
        // attribute, so a missing one fails the read with JiBXException.
        JiBX_binding_unmarshalAttr_0_0(ctx);
        // Makes this the current object for the binding while the attributes are read; popObject
        // below undoes it.
        ctx.pushObject(this);
        setLinkClassName(ctx.attributeText(null, "link-class"));
        setEnd1ClassName(ctx.attributeText(null, "end1-class"));
        setEnd2ClassName(ctx.attributeText(null, "end2-class"));
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Index 7 selects this class's mapping and must stay the same as in marshal and
        // JiBX_getIndex.
        ctx.getUnmarshaller(7).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Names are written before the base class's attributes, the reverse of the read order.
        // Reading looks attributes up by name, so the order has no effect.
        ctx.attribute(0, "link-class", getLinkClassName());
        ctx.attribute(0, "end1-class", getEnd1ClassName());
        ctx.attribute(0, "end2-class", getEnd2ClassName());
        ctx.popObject();
        JiBX_binding_marshalAttr_0_0(ctx);
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        // Index 7 and this class name together pick the marshaller for this exact class.
        ctx.getMarshaller(7, "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 7;
    }
}
