/*
 * Holds one attribute qualifier and lets the JiBX runtime read and write it as an XML element.
 * State and copying come from AbstractClassModelQualifier. This class adds the no-argument factory
 * the unmarshaller calls and the marshal and unmarshal entry points. Those entry points look up
 * the binding by the same index that JiBX_getIndex reports, so the three values must stay in step.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A attribute qualifier, read and written as a "Attribute-Qualifier" element: the name as attribute, the data
 * items, if any, as content.
 */
class CmdbAttributeQualifierImpl extends AbstractClassModelQualifier implements CmdbAttributeQualifier, IUnmarshallable, IMarshallable
{
    /**
     * Read by the JiBX runtime to find the binding factory for this class.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    CmdbAttributeQualifierImpl()
    {
    }

    /**
     * Copies the name, the flags and a read only copy of the data items.
     */
    CmdbAttributeQualifierImpl(CmdbAttributeQualifier qualifier)
    {
        // The given qualifier must extend AbstractClassModelQualifier, or this cast throws
        // ClassCastException.
        super((AbstractClassModelQualifier) qualifier);
    }

    /**
     * Instances of this class are treated as already read only, so no copy is made; the modifiable
     * subclass below overrides this.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public static CmdbAttributeQualifierImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbAttributeQualifierImpl();
    }

    public void unmarshal(IUnmarshallingContext ictx) throws JiBXException
    {
        ictx.getUnmarshaller(14).unmarshal(this, ictx);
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
