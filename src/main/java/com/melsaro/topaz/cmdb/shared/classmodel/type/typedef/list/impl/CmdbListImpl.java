/*
 * Keeps a list type's entries in an ArrayList in insertion order, with a non-null simple type that
 * converts values to and from strings. Lookups by value are linear scans through getListEntry,
 * which hasValue, addListEntry, removeListEntry and equals all rely on. Adding a value already
 * present does nothing, so the list never holds two equal entries, and that keeps order-free
 * equality and hashing consistent. Copies make fresh entries but share the type object. During
 * binding the list stays on the object stack so its entries can use its type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A list type definition, bound as a "CmdbList" element with the attributes name and type (the
 * simple type name) and one "List-Entry" element per value. Its values are of its simple type.
 */
class CmdbListImpl extends AbstractClassModelNamedEntity implements CmdbModifiableList, IUnmarshallable, IMarshallable {

    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Never null once set through setType; null only on a fresh binding instance until the type
     * attribute is read.
     */
    private CmdbSimpleType _type;
    /**
     * Kept free of duplicate values by addListEntry.
     */
    private List _entries = new ArrayList();

    /**
     * Used only by the binding, which sets name and type and adds the entries.
     */
    CmdbListImpl() {
    }

    /**
     * A null type throws IllegalArgumentException; the list starts empty.
     */
    CmdbListImpl(String name, CmdbSimpleType type) {
        super(name);
        setType(type);
    }

    /**
     * Copies the name, the flags, the type and every entry of the list.
     */
    CmdbListImpl(CmdbList cmdbList) {
        super(cmdbList);
        // The type object is shared with the source, while each entry below is copied.
        setType(cmdbList.getType());
        for (ReadOnlyIterator itr = cmdbList.getListEntries(); itr.hasNext();) {
            addListEntry(new CmdbListEntryImpl((CmdbListEntry) itr.next()));
        }
    }

    public CmdbSimpleType getType() {
        return _type;
    }

    private void setType(CmdbSimpleType type) {
        if (type == null) {
            throw new IllegalArgumentException("list type is null !!!");
        }
        _type = type;
    }

    public ReadOnlyIterator getListEntries() {
        return new ReadOnlyIteratorImpl(getEntries().iterator());
    }

    public boolean hasValue(Object value) {
        // A null value always gives false, since entry values are never null.
        return getListEntry(value) != null;
    }

    public void addListEntry(CmdbListEntry listEntry) {
        // Example: with values [a, b], adding a again leaves [a, b] and keeps the existing entry
        // with its flags, and adding c gives [a, b, c]; each add scans the whole list, so filling
        // n entries costs on the order of n squared comparisons.
        if (!hasValue(listEntry.getListValue())) {
            getEntries().add(listEntry);
        }
    }

    public CmdbListEntry removeListEntry(Object value) {
        CmdbListEntry listEntry = getListEntry(value);
        // When the value is absent, listEntry is null and remove(null) finds nothing, so the list
        // is unchanged and null is returned.
        getEntries().remove(listEntry);
        return listEntry;
    }

    private CmdbListEntry getListEntry(Object value) {
        for (Iterator itr = getEntries().iterator(); itr.hasNext();) {
            CmdbListEntry listEntry = (CmdbListEntry) itr.next();
            // Called on the stored value, which is never null, so a null argument simply fails to
            // match.
            if (listEntry.getListValue().equals(value)) {
                return listEntry;
            }
        }
        return null;
    }

    public void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory) {
        // Sets the list's own flag first, then each entry's; every entry must be a
        // CmdbListEntryImpl or the cast throws ClassCastException.
        super.setDeepCreatedByFactory(createdByFactory);
        for (Iterator itr = getEntries().iterator(); itr.hasNext();) {
            ((CmdbListEntryImpl) itr.next()).setCreatedByFactory(createdByFactory);
        }
    }

    public void setModifiedByUser(Boolean modifiedByUser) {
        super.setModifiedByUser(modifiedByUser);
    }

    /**
     * A copy, so changes made to this list later do not show in it.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return new CmdbListImpl(this);
    }

    /**
     * Values are converted by the list's simple type.
     */
    public Object valueOf(String value) {
        // Does not check that the parsed value is one of the entries; hasValue does that.
        return getType().valueOf(value);
    }

    public String stringValue(Object value) {
        return getType().stringValue(value);
    }

    public void accept(TypeVisitor visitor) {
        // Visits as a type definition first, then as a list; each cast picks the matching visit
        // overload.
        visitor.visit((CmdbTypeDef) this);
        visitor.visit((CmdbList) this);
    }

    /**
     * Equal to a list of the same name, flags, type and entries, in any order.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CmdbList) || !super.equals(o)) {
            return false;
        }
        CmdbList cmdbList = (CmdbList) o;
        // Checked before the entries, which skips the linear scans when the types differ.
        if (!getType().equals(cmdbList.getType())) {
            return false;
        }
        int size = 0;
        // Each of the other list's values must occur here; the count catches a list here that has
        // extra entries.
        for (ReadOnlyIterator itr = cmdbList.getListEntries(); itr.hasNext(); size++) {
            if (!hasValue(((CmdbListEntry) itr.next()).getListValue())) {
                return false;
            }
        }
        // Example: this [a, b] against another [b, a] matches every value and both count 2, so the
        // result is true; against another [a] the count is 1 against 2, so false; this relies on
        // neither list holding duplicates.
        return size == getEntries().size();
    }

    public int hashCode() {
        int result = 29 * super.hashCode() + getType().hashCode();
        for (Iterator itr = getEntries().iterator(); itr.hasNext();) {
            // Summing entry hashes ignores order, matching equals, which accepts entries in any
            // order.
            result += itr.next().hashCode();
        }
        return result;
    }

    public String toString() {
        // Prints like list [name] of type [type] entries [a, b], with each entry shown through
        // String.valueOf of its value.
        return "list [" + getName() + "] of type [" + getType() + "] entries " + getEntries();
    }

    private List getEntries() {
        return _entries;
    }

    public static CmdbListImpl JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbListImpl();
    }

    public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        JiBX_binding_unmarshalAttr_0_0(ctx);
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        // The type is set here, from the attribute, before any entry is read, since entries parse
        // their values with it.
        setType(CmdbSimpleTypeSerializer.deserialize(ctx.attributeText(null, "type")));
        ctx.popObject();
    }

    /**
     * Reads "List-Entry" elements up to the end tag of the list. The list stays on top of the
     * object stack meanwhile, so each entry parses its value with the list's type.
     */
    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // A repeated value in the document is dropped by addListEntry, keeping the first.
        while (!ctx.isEnd()) {
            addListEntry((CmdbListEntry) ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Index 18 is this class in the binding factory's tables, as in marshal and JiBX_getIndex.
        ctx.getUnmarshaller(18).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // The type goes through CmdbSimpleTypeSerializer.serialize, the counterpart of the
        // deserialize call that reads it back.
        ctx.attribute(0, "name", getName()).attribute(0, "type", CmdbSimpleTypeSerializer.serialize(getType()));
        ctx.popObject();
        JiBX_binding_marshalAttr_0_0(ctx);
    }

    /**
     * The list stays on top of the object stack while its entries are written, so each entry
     * writes its value with the list's type.
     */
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Entries are written in list order; each must implement IMarshallable.
        for (Iterator itr = getEntries().iterator(); itr.hasNext();) {
            ((IMarshallable) itr.next()).marshal(ctx);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(18, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 18;
    }
}
