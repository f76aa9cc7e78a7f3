/*
 * Extends the basic container with a key built from the link and end class names. So add and
 * lookups treat two valid links with the same names as one entry. Reading pushes the container and
 * adds each child element until the end tag. Writing goes through the held links and asks each to
 * marshal itself, and refuses any item that cannot. The read-only copy is a new plain container
 * filled by the base class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

import java.util.Arrays;
import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Valid links, held under their link and end class names. Read and written as a "Valid-Links"
 * element whose children are the valid links.
 */
class CmdbValidLinksImpl extends BasicContainerImpl implements CmdbValidLinks, IUnmarshallable, IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    CmdbValidLinksImpl()
    {
    }

    protected Object getKey(Object validLink)
    {
        CmdbValidLink link = (CmdbValidLink) validLink;
        return createKey(link.getLinkClassName(), link.getEnd1ClassName(), link.getEnd2ClassName());
    }

    protected static Object createKey(String linkClassName, String end1ClassName, String end2ClassName)
    {
        // The key is a three-element List whose equals and hashCode go by content, so a key built
        // again from the same names finds the entry. For example, the list of L, A, B matches any
        // link of class L from A to B. Null names take part as null elements.
        return Arrays.asList(new String[]{linkClassName, end1ClassName, end2ClassName});
    }

    public boolean hasValidLink(String linkClassName, String end1ClassName, String end2ClassName)
    {
        // Only exact names match: a descendant of the link or end classes gives false.
        return containsKey(createKey(linkClassName, end1ClassName, end2ClassName));
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // The copy is a plain CmdbValidLinksImpl even when this is the modifiable subclass, so the
        // copy offers no public add or remove.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbValidLinksImpl());
    }

    public static CmdbValidLinksImpl JiBX_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new CmdbValidLinksImpl();
    }

    public final void JiBX_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Each child element is unmarshalled by whatever mapping matches its tag and is added
        // under its key.
        while (!ctx.isEnd())
        {
            add(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Index 8 selects this class's mapping, the same as in marshal and JiBX_getIndex.
        ctx.getUnmarshaller(8).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        Iterator iterator = getContainerIterator();
        while (iterator.hasNext())
        {
            Object validLink = iterator.next();
            // An item that cannot marshal itself, including null, stops the write with a
            // JiBXException naming its class or NULL.
            if (!(validLink instanceof IMarshallable))
            {
                throw new JiBXException("Collection item of type " + (validLink != null ? validLink.getClass().getName() : "NULL")
                                        + " has no binding defined");
            }
            ((IMarshallable) validLink).marshal(ctx);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        ctx.getMarshaller(8, "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinksImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 8;
    }
}
