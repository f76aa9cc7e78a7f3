/*
 * Holds one integer key and its display text, and rejects a null key whenever the key is set. It
 * reads and writes itself through the JiBX runtime. The package's enum calls the protected flag
 * setter for deep flag changes. Equality and hashing look only at key and value, so an entry's
 * place in the enum's key map and its equals checks do not depend on its flags. Marshal and
 * unmarshal hand off to the access class found at index 17, which calls back into the attribute
 * methods here.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * An enum entry, bound as an empty "Enum-Entry" element with the attributes key and value.
 */
class CmdbEnumEntryImpl extends AbstractClassModelChangeManagementEntity implements CmdbEnumEntry, IUnmarshallable, IMarshallable {

    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Never null once set through setEnumKey; null only on an instance fresh from the no-arg
     * constructor, before the binding fills it.
     */
    private Integer _enumKey;
    private String _enumValue;

    /**
     * Used only by the binding, which sets key and value from the attributes.
     */
    CmdbEnumEntryImpl() {
    }

    /**
     * A null key throws IllegalArgumentException; the value may be null.
     */
    CmdbEnumEntryImpl(Integer enumKey, String enumValue) {
        setEnumKey(enumKey);
        setEnumValue(enumValue);
    }

    /**
     * Copies key, value and the created-by-factory flag; the modified-by-user flag is not copied
     * here.
     */
    CmdbEnumEntryImpl(CmdbEnumEntry enumEntry) {
        this(enumEntry.getEnumKey(), enumEntry.getEnumValue());
        setCreatedByFactory(enumEntry.isCreatedByFactory());
    }

    public Integer getEnumKey() {
        return _enumKey;
    }

    public String getEnumValue() {
        return _enumValue;
    }

    private void setEnumKey(Integer enumKey) {
        if (enumKey == null) {
            throw new IllegalArgumentException("enum key is null !!!");
        }
        _enumKey = enumKey;
    }

    private void setEnumValue(String enumValue) {
        _enumValue = enumValue;
    }

    /**
     * Open to the enum in this package, which sets the flag of all its entries.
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
     * Key and value only: the change management flags do not make two entries differ.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CmdbEnumEntry)) {
            return false;
        }
        CmdbEnumEntry enumEntry = (CmdbEnumEntry) o;
        // This entry must have a key, since getEnumKey() is dereferenced directly; the other
        // entry's key may be null and then compares unequal, while values go through the inherited
        // isEqual.
        return getEnumKey().equals(enumEntry.getEnumKey()) && isEqual(getEnumValue(), enumEntry.getEnumValue());
    }

    public int hashCode() {
        // Worked example: key 3 and value "x" give 29*3 + 120 = 207, and a null value adds 0,
        // giving 87; it uses the same fields as equals, so equal entries hash alike.
        return 29 * getEnumKey().hashCode() + (getEnumValue() != null ? getEnumValue().hashCode() : 0);
    }

    public String toString() {
        // Prints like 3=x, or 3=null when the value is null.
        return getEnumKey() + "=" + getEnumValue();
    }

    public static CmdbEnumEntryImpl JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        // Instance for the binding to fill, with no key until the attributes are read.
        return new CmdbEnumEntryImpl();
    }

    public final void JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        // The inherited attributes are read first, then key and value while this entry is on the
        // object stack.
        JiBX_binding_unmarshalAttr_0_0(ctx);
        ctx.pushObject(this);
        // attributeInt yields a primitive, so the boxed key is never null and the null check in
        // setEnumKey cannot trip here.
        setEnumKey(new Integer(ctx.attributeInt(null, "key")));
        setEnumValue(ctx.attributeText(null, "value"));
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Index 17 is this class in the binding factory's tables, as in marshal and JiBX_getIndex.
        ctx.getUnmarshaller(17).unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Written attribute order is key then value, then the inherited attributes after the pop;
        // intValue() requires that a key is set.
        ctx.attribute(0, "key", getEnumKey().intValue()).attribute(0, "value", getEnumValue());
        ctx.popObject();
        JiBX_binding_marshalAttr_0_0(ctx);
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(17, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumEntryImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 17;
    }
}
