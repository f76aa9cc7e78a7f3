/*
 * Holds one non-null value of a list, compared and hashed by that value alone so the list can find
 * entries by value. It has no type of its own. When reading and writing XML it takes the list on
 * top of the JiBX object stack and uses that list's simple type to parse or format the value
 * attribute. The package's list calls the protected flag setter for deep flag changes, and binding
 * goes through the access class at index 19.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A list entry, bound as an empty "List-Entry" element whose value attribute is the string form of
 * the value in the type of the enclosing list.
 */
class CmdbListEntryImpl extends AbstractClassModelChangeManagementEntity implements CmdbListEntry, IUnmarshallable, IMarshallable {

    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Never null once set; null only on a fresh binding instance before its attribute is read.
     */
    private Object _listValue;

    /**
     * Used only by the binding, which sets the value from the attribute.
     */
    CmdbListEntryImpl() {
    }

    /**
     * A null value throws IllegalArgumentException; the value is stored as given, without checking
     * it against any list type.
     */
    CmdbListEntryImpl(Object listValue) {
        setListValue(listValue);
    }

    /**
     * Copies the value and the created-by-factory flag only; the value object itself is shared.
     */
    CmdbListEntryImpl(CmdbListEntry listEntry) {
        this(listEntry.getListValue());
        setCreatedByFactory(listEntry.isCreatedByFactory());
    }

    public Object getListValue() {
        return _listValue;
    }

    private void setListValue(Object listValue) {
        if (listValue == null) {
            throw new IllegalArgumentException("list value is null !!!");
        }
        _listValue = listValue;
    }

    /**
     * Open to the list in this package, which sets the flag of all its entries.
     */
    protected void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }

    /**
     * Entries are immutable for every one outside this package, so the entry is its own read only
     * copy.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }

    /**
     * The value only: the change management flags do not make two entries differ.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CmdbListEntry)) {
            return false;
        }
        // Cannot throw on this side, since the value is never null after construction; as with any
        // equals, an Integer 5 and a Long 5 are not equal.
        return getListValue().equals(((CmdbListEntry) o).getListValue());
    }

    public int hashCode() {
        return getListValue().hashCode();
    }

    public String toString() {
        // String.valueOf prints null rather than throwing on a fresh binding instance.
        return String.valueOf(getListValue());
    }

    public static CmdbListEntryImpl JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbListEntryImpl();
    }

    /**
     * The enclosing list is the top of the object stack while its entries are read; its type
     * parses the value.
     */
    public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        // Read before this entry is pushed: after pushObject the top would be the entry itself and
        // the cast would fail.
        CmdbList cmdbList = (CmdbList) ctx.getStackTop();
        JiBX_binding_unmarshalAttr_0_0(ctx);
        ctx.pushObject(this);
        // The list's type must already be set, which holds because the list reads its attributes
        // before its entries.
        setListValue(cmdbList.getType().valueOf(ctx.attributeText(null, "value")));
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Index 19 is this class in the binding factory's tables, as in marshal and JiBX_getIndex.
        ctx.getUnmarshaller(19).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        // The same ordering rule as on read applies: the enclosing list must be the stack top, so
        // an entry cannot be marshalled on its own.
        CmdbList cmdbList = (CmdbList) ctx.getStackTop();
        ctx.pushObject(this);
        ctx.attribute(0, "value", cmdbList.getType().stringValue(getListValue()));
        ctx.popObject();
        JiBX_binding_marshalAttr_0_0(ctx);
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(19, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListEntryImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 19;
    }
}
