/*
 * Keeps a method's parameters in the inherited BasicContainerImpl and connects them to XML through
 * JiBX under index 11. On reading, the access class steps past the Params start tag and calls the
 * unmarshal loop here, which adds each child element until it reaches the end tag. On writing, the
 * marshal loop writes each held parameter in container order. A deep read only copy is a new
 * container holding read only copies of the parameters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * The parameters of a method, in their order, found by name. Read and written as a "Params"
 * element whose children are the parameters.
 */
public class CmdbParamsImpl extends BasicContainerImpl implements CmdbParams, IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    public CmdbParamsImpl()
    {
    }

    public CmdbParamsImpl(CmdbParams params)
    {
        super(params);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // The copy is a new CmdbParamsImpl, separate from this one, which addDeepReadOnlyCopiesTo
        // fills and returns.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbParamsImpl());
    }

    public static CmdbParamsImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbParamsImpl();
    }

    public final void JiBX_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // isEnd turns true at the Params end tag, so an empty element leaves the container empty.
        // Each child is unmarshalled by whichever mapping matches its element name, then added in
        // document order.
        while (!ctx.isEnd())
        {
            add(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        ctx.getUnmarshaller(11).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Parameters are written in the container's iteration order, which is the order they come
        // back in on reading.
        Iterator iterator = getContainerIterator();
        while (iterator.hasNext())
        {
            Object param = iterator.next();
            // A null entry, or an entry with no JiBX binding, stops the write with an exception
            // naming its type, or NULL.
            if (!(param instanceof IMarshallable))
            {
                throw new JiBXException("Collection item of type " + (param != null ? param.getClass().getName() : "NULL")
                                        + " has no binding defined");
            }
            ((IMarshallable) param).marshal(ctx);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        ctx.getMarshaller(11, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamsImpl")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 11;
    }
}
