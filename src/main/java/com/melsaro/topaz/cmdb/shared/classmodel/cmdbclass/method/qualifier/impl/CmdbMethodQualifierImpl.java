/*
 * A plain method qualifier whose name, flags and data items are kept in
 * AbstractClassModelQualifier, connected to XML through JiBX under index 10. The access class
 * drives reading and writing. It calls the attribute and content binding methods, which this class
 * inherits because none are declared here. The plain form is its own read only copy.
 * CmdbModifiableMethodQualifierImpl turns back into this type when copied.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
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
     * Copies the name, the flags and a read only copy of the data items.
     */
    CmdbMethodQualifierImpl(CmdbMethodQualifier qualifier)
    {
        // The cast needs the source to be an AbstractClassModelQualifier; any other
        // CmdbMethodQualifier fails here with ClassCastException.
        super((AbstractClassModelQualifier) qualifier);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public static CmdbMethodQualifierImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbMethodQualifierImpl();
    }

    public void unmarshal(IUnmarshallingContext ictx) throws JiBXException
    {
        // Index 10 must agree with JiBX_getIndex and with the binding's tables.
        ictx.getUnmarshaller(10).unmarshal(this, ictx);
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
