/*
 * A named entity that may also hold data items, taking them into equals, hashCode and toString
 * together with the name and flags. It binds to XML as a required name attribute, with the data
 * items, if any, as the element's content. The index 4 hooks read and write only the name and the
 * data items; they make no call to the flag hooks.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A qualifier: a name, optionally with data items that carry its values. Bound by JiBX with the name as
 * attribute and the data items, if any, as content.
 */
public abstract class AbstractClassModelQualifier extends AbstractClassModelNamedEntity
{
    private DataItems _dataItems;

    protected AbstractClassModelQualifier()
    {
    }

    protected AbstractClassModelQualifier(String name)
    {
        super(name);
    }

    /**
     * Copies the name, the flags and a read only copy of the data items.
     */
    protected AbstractClassModelQualifier(AbstractClassModelQualifier qualifier)
    {
        super(qualifier);
        // A source without data items leaves this qualifier's data items null.
        if (qualifier.getDataItems() != null)
        {
            setDataItems((DataItems) qualifier.getDataItems().getDeepReadOnlyCopy());
        }
    }

    public DataItems getDataItems()
    {
        return _dataItems;
    }

    protected void setDataItems(DataItems dataItems)
    {
        _dataItems = dataItems;
    }

    /**
     * Equal to another qualifier with the same name, flags and data items.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof AbstractClassModelQualifier))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        // The data items are compared only after the super class has matched the name and flags.
        return isEqual(getDataItems(), ((AbstractClassModelQualifier) o).getDataItems());
    }

    public int hashCode()
    {
        // Example: a super hash of 92 and data items hashing to 4 give 29*92+4=2672; null data
        // items add 0.
        return 29 * super.hashCode() + (getDataItems() != null ? getDataItems().hashCode() : 0);
    }

    public String toString()
    {
        // Example: a name "size" whose data items print as "[a]" gives "size[a]"; with no data
        // items, the result is only the name.
        return getDataItems() == null ? getName() : getName() + getDataItems();
    }

    public void JiBX_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // The two-argument attributeText makes the name required: when it is missing, the read
        // fails with a JiBXException.
        setName(ctx.attributeText(null, "name"));
        ctx.popObject();
    }

    public void JiBX_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // isEnd is true at the closing tag, so an element with no content leaves the data items
        // null. Otherwise the next element is read by whatever mapping matches it and is cast to
        // DataItems, so an element of any other type fails with a ClassCastException.
        setDataItems(ctx.isEnd() ? null : (DataItems) ctx.unmarshalElement());
        ctx.popObject();
    }

    public void JiBX_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName());
        ctx.popObject();
    }

    public void JiBX_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Null data items write no content, which the isEnd test reads back as null.
        if (getDataItems() != null)
        {
            ((IMarshallable) getDataItems()).marshal(ctx);
        }
        ctx.popObject();
    }
}
