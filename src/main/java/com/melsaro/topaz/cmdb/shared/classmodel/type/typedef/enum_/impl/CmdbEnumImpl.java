/*
 * Keeps enum entries in a LinkedHashMap keyed by entry key, so lookups are by key and iteration
 * follows first insertion. Adding an entry whose key is already present replaces that entry in
 * place. Values of the type are plain integers converted by the simple integer type, and whether a
 * value belongs to the enum is a separate check through hasKey. The copy constructor and the deep
 * read-only copy both make fresh entry objects, so flag changes on one enum's entries do not reach
 * another's. Binding runs through the access class at index 16: attributes first, then one nested
 * Enum-Entry per entry.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * An enum type definition, bound as an "Enum" element with a name attribute and one "Enum-Entry"
 * element per entry. Its values are the entries' integer keys.
 */
class CmdbEnumImpl extends AbstractClassModelNamedEntity implements CmdbModifiableEnum, IUnmarshallable, IMarshallable {

    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Entries by key, in the order they were added.
     */
    private Map _entries = new LinkedHashMap();

    /**
     * Used only by the binding, which sets the name and adds the entries.
     */
    CmdbEnumImpl() {
    }

    /**
     * Starts with no entries.
     */
    CmdbEnumImpl(String name) {
        super(name);
    }

    /**
     * Copies the name, the flags and every entry of the enum.
     */
    CmdbEnumImpl(CmdbEnum cmdbEnum) {
        super(cmdbEnum);
        for (ReadOnlyIterator itr = cmdbEnum.getEnumerators(); itr.hasNext();) {
            // Each entry is copied rather than shared, so the copy's flags can change on their
            // own; the source entries are read only through the interface, so they need not be
            // CmdbEnumEntryImpl.
            addEnumEntry(new CmdbEnumEntryImpl((CmdbEnumEntry) itr.next()));
        }
    }

    public ReadOnlyIterator getEnumerators() {
        // Wraps the live map values, so changing the entries while iterating may make the
        // LinkedHashMap iterator throw ConcurrentModificationException.
        return new ReadOnlyIteratorImpl(getEntries().values().iterator());
    }

    public boolean hasKey(Integer key) {
        return getEntries().containsKey(key);
    }

    public CmdbEnumEntry getEnumEntryByKey(Integer key) {
        return (CmdbEnumEntry) getEntries().get(key);
    }

    public void addEnumEntry(CmdbEnumEntry enumEntry) {
        // Example: with entries {1=Low, 2=High}, adding 1=Min gives {1=Min, 2=High} with key 1
        // still first; a null entry throws NullPointerException on getEnumKey.
        getEntries().put(enumEntry.getEnumKey(), enumEntry);
    }

    public CmdbEnumEntry removeEnumEntry(Integer key) {
        // Returns null for an absent key and leaves the map unchanged.
        return (CmdbEnumEntry) getEntries().remove(key);
    }

    public void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory) {
        // Sets the enum's own flag first, then each entry's; every entry must be a
        // CmdbEnumEntryImpl or the cast throws ClassCastException.
        super.setDeepCreatedByFactory(createdByFactory);
        for (Iterator itr = getEntries().values().iterator(); itr.hasNext();) {
            ((CmdbEnumEntryImpl) itr.next()).setCreatedByFactory(createdByFactory);
        }
    }

    public void setModifiedByUser(Boolean modifiedByUser) {
        super.setModifiedByUser(modifiedByUser);
    }

    /**
     * A copy, so changes made to this enum later do not show in it.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return new CmdbEnumImpl(this);
    }

    /**
     * Enum values are integer keys.
     */
    public Object valueOf(String value) {
        // Any integer string converts, whether or not it is a key here; hasKey is the membership
        // check.
        return CmdbSimpleTypes.CmdbInteger.valueOf(value);
    }

    public String stringValue(Object value) {
        return CmdbSimpleTypes.CmdbInteger.stringValue(value);
    }

    public void accept(TypeVisitor visitor) {
        // Visits as a type definition first, then as an enum; each cast picks the matching visit
        // overload.
        visitor.visit((CmdbTypeDef) this);
        visitor.visit((CmdbEnum) this);
    }

    /**
     * Equal to an enum of the same name, flags and entries.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any CmdbEnum implementation qualifies, not only this class.
        if (!(o instanceof CmdbEnum) || !super.equals(o)) {
            return false;
        }
        CmdbEnum cmdbEnum = (CmdbEnum) o;
        int size = 0;
        // Each entry of the other enum must match the entry of the same key here; an absent key
        // gives null, which no entry equals.
        for (ReadOnlyIterator itr = cmdbEnum.getEnumerators(); itr.hasNext(); size++) {
            CmdbEnumEntry enumEntry = (CmdbEnumEntry) itr.next();
            if (!enumEntry.equals(getEnumEntryByKey(enumEntry.getEnumKey()))) {
                return false;
            }
        }
        // Counting closes the gap: with this enum {1=a, 2=b} and the other {1=a}, every entry of
        // the other matches but 1 != 2, so the result is false.
        return size == getEntries().size();
    }

    public int hashCode() {
        // Map hashCode sums its entries' hashes, so it ignores order, as equals does.
        return 29 * super.hashCode() + getEntries().hashCode();
    }

    public String toString() {
        // Prints like enum [name] entries [1=Low, 2=High].
        return "enum [" + getName() + "] entries " + getEntries().values();
    }

    private Map getEntries() {
        return _entries;
    }

    public static CmdbEnumImpl JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbEnumImpl();
    }

    public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        JiBX_binding_unmarshalAttr_0_0(ctx);
        ctx.pushObject(this);
        // The name is read while the start tag is current, before any entry.
        setName(ctx.attributeText(null, "name"));
        ctx.popObject();
    }

    /**
     * Reads "Enum-Entry" elements up to the end tag of the enum.
     */
    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // isEnd turns true at the enum's end tag, so an Enum element with no entries yields an
        // empty enum; a repeated key in the document replaces the earlier entry in place.
        while (!ctx.isEnd()) {
            addEnumEntry((CmdbEnumEntry) ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Index 16 is this class in the binding factory's tables, as in marshal and JiBX_getIndex.
        ctx.getUnmarshaller(16).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Written attribute order: name, then the inherited attributes after the pop.
        ctx.attribute(0, "name", getName());
        ctx.popObject();
        JiBX_binding_marshalAttr_0_0(ctx);
    }

    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Entries are written in map order, each as its own Enum-Entry element; every entry must
        // implement IMarshallable.
        for (Iterator itr = getEntries().values().iterator(); itr.hasNext();) {
            ((IMarshallable) itr.next()).marshal(ctx);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(16, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 16;
    }
}
