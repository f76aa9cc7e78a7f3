/*
 * Write side of a list: adding a value already present is ignored rather than replacing, unlike
 * enum entries, and the created-by-factory flag can be set shallow or deep.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list;

/**
 * A list type definition whose entries and change management flags can be changed.
 */
public interface CmdbModifiableList extends CmdbList {

    /**
     * Adds the entry at the end, unless the list already has an entry of that value.
     */
    void addListEntry(CmdbListEntry listEntry);

    /**
     * @return the removed entry, or null when the list has no entry of that value
     */
    CmdbListEntry removeListEntry(Object value);

    /**
     * Sets only the list's own flag.
     */
    void setCreatedByFactory(Boolean createdByFactory);

    /**
     * Sets the flag of the list and of every entry it holds.
     */
    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);
}
