package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A method qualifier, read and written as a "Method-Qualifier" element: the name as attribute, the data
 * items, if any, as content.
 */
class CmdbMethodQualifierImpl extends AbstractClassModelQualifier implements CmdbMethodQualifier, IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    CmdbMethodQualifierImpl()
    {
    }

    /**
     * Copies the name, the flags and a read only copy of the data items of any method qualifier.
     */
    CmdbMethodQualifierImpl(CmdbMethodQualifier qualifier)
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

    public static CmdbMethodQualifierImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbMethodQualifierImpl();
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
        ictx.getUnmarshaller(10).unmarshal(this, ictx);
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
        ictx.getMarshaller(10, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierImpl").marshal(this, ictx);
    }

    public int JiBX_getIndex()
    {
        return 10;
    }
}
