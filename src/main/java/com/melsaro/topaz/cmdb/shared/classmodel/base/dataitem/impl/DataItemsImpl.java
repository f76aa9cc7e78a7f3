/*
 * Holds a set of data items in the inherited container, looks them up by name, and reads and
 * writes them as XML through JiBX. Unmarshalling adds one entry per child element until the
 * enclosing element ends. Marshalling writes the entries in container iteration order and stops
 * with a JiBXException at the first entry that has no binding.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class DataItemsImpl extends BasicContainerImpl implements DataItems, IUnmarshallable, IMarshallable {
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    public DataItemsImpl() {
    }

    /**
     * Passes the source to the base container constructor, which decides how the entries are
     * copied.
     */
    public DataItemsImpl(DataItems dataItems) {
        super(dataItems);
    }

    /**
     * The cast assumes the entry stored under this name is a DataItem; any other entity type
     * raises ClassCastException.
     */
    public DataItem getDataItemByName(String dataItemName) {
        return (DataItem) super.getEntityByName(dataItemName);
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
        return DataItemFactory.createDataItems(this);
    }

    public static DataItemsImpl JiBX_binding_newinstance_2_0(UnmarshallingContext context) throws JiBXException {
        return new DataItemsImpl();
    }

    public final void JiBX_binding_unmarshal_2_0(UnmarshallingContext context) throws JiBXException {
        context.pushObject(this);
        // every child element is a bound data item
        while (!context.isEnd()) {
            // The object returned by unmarshalElement is added as it is; its type is not checked
            // here.
            add(context.unmarshalElement());
        }
        context.popObject();
    }

    public void unmarshal(IUnmarshallingContext context) throws JiBXException {
        context.getUnmarshaller(3).unmarshal(this, context);
    }

    public final void JiBX_binding_marshal_2_0(MarshallingContext context) throws JiBXException {
        context.pushObject(this);
        Iterator iterator = getContainerIterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            // A null entry also fails this check and is reported as NULL in the message.
            if (!(o instanceof IMarshallable)) {
                String s = new StringBuffer("Collection item of type ")
                        .append(o != null ? o.getClass().getName() : "NULL").append(" has no binding defined")
                        .toString();
                throw new JiBXException(s);
            }
            ((IMarshallable) o).marshal(context);
        }
        context.popObject();
    }

    public void marshal(IMarshallingContext context) throws JiBXException {
        context.getMarshaller(3, "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemsImpl")
                .marshal(this, context);
    }

    /**
     * Must match the index passed to getUnmarshaller and getMarshaller above.
     */
    public int JiBX_getIndex() {
        return 3;
    }
}
