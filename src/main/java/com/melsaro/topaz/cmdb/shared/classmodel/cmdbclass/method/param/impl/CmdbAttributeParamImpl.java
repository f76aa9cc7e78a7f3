/*
 * Holds one method parameter as just a name and connects it to XML through JiBX. The access class
 * parses or writes the element and calls back into the attribute methods here. unmarshal and
 * marshal look up that access class through binding index 12. Because nothing changes after
 * reading, the object is its own read only copy.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A method parameter that passes the value of an attribute, named after it. Read and written as
 * an empty "Attribute-Param" element with the name as attribute. It does not change once built.
 */
class CmdbAttributeParamImpl extends AbstractClassModelNamedEntity implements CmdbParam, IUnmarshallable, IMarshallable
{
    /**
     * Names the binding factory class this class is bound in, wrapped in bar signs.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    CmdbAttributeParamImpl()
    {
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public String toString()
    {
        return getName();
    }

    public static CmdbAttributeParamImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbAttributeParamImpl();
    }

    public final void JiBX_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        // Pushing this object makes it the current object on the context while the name is set;
        // popObject then restores the outer one.
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Index 12 must match JiBX_getIndex and the binding's tables, or the wrong unmarshaller is
        // used.
        ctx.getUnmarshaller(12).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName());
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        // The lookup takes both the index and the class name; both must agree with the binding.
        ctx.getMarshaller(12, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbAttributeParamImpl")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 12;
    }
}
