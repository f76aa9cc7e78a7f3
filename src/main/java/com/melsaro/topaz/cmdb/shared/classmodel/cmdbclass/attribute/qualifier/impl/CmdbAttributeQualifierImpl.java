package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A attribute qualifier, read and written as a "Attribute-Qualifier" element: the name as attribute, the data
 * items, if any, as content.
 */
class CmdbAttributeQualifierImpl extends AbstractClassModelQualifier implements CmdbAttributeQualifier, IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    CmdbAttributeQualifierImpl()
    {
    }

    /**
     * Copies the name, the flags and a read only copy of the data items of any attribute qualifier.
     */
    CmdbAttributeQualifierImpl(CmdbAttributeQualifier qualifier)
    {
        super(qualifier.getName());
        setCreatedByFactory(qualifier.isCreatedByFactory());
        setModifiedByUser(qualifier.isModifiedByUser());
        if (qualifier.getDataItems() != null)
        {
            setDataItems((DataItems) qualifier.getDataItems().getDeepReadOnlyCopy());
        }
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public static CmdbAttributeQualifierImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbAttributeQualifierImpl();
    }

    public final void JiBX_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        ctx.popObject();
    }

    public final void JiBX_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        setDataItems(ctx.isEnd() ? null : (DataItems) ctx.unmarshalElement());
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ictx) throws JiBXException
    {
        ictx.getUnmarshaller(14).unmarshal(this, ictx);
    }

    public final void JiBX_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName());
        ctx.popObject();
    }

    public final void JiBX_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        if (getDataItems() != null)
        {
            ((IMarshallable) getDataItems()).marshal(ctx);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ictx) throws JiBXException
    {
        ictx.getMarshaller(14, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierImpl").marshal(this, ictx);
    }

    public int JiBX_getIndex()
    {
        return 14;
    }
}
