/*
 * Write side of an enum: entries are keyed by integer, so adding replaces rather than duplicates,
 * and the created-by-factory flag can be set on the enum alone or deeply.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_;

/**
 * An enum whose entries and change management flags can be changed.
 */
public interface CmdbModifiableEnum extends CmdbEnum {

    /**
     * Adds the entry, replacing the entry of the same key.
     */
    void addEnumEntry(CmdbEnumEntry enumEntry);

    /**
     * @return the removed entry, or null when the enum has no entry of that key
     */
    CmdbEnumEntry removeEnumEntry(Integer key);

    /**
     * Sets only the enum's own flag; entries keep theirs.
     */
    void setCreatedByFactory(Boolean createdByFactory);

    /**
     * Sets the flag of the enum and of every entry it holds.
     */
    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);
}
