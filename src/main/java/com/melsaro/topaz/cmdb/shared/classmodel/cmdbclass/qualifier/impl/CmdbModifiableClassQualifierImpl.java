/*
 * A changeable class qualifier, built either from a bare name or as a copy of another qualifier.
 * getDeepReadOnlyCopy turns it into a plain CmdbClassQualifierImpl.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;

/**
 * A class qualifier that can be changed. Its read only copy is a plain class qualifier.
 */
class CmdbModifiableClassQualifierImpl extends CmdbClassQualifierImpl implements CmdbModifiableClassQualifier
{
    CmdbModifiableClassQualifierImpl(String name)
    {
        super(name);
    }

    /**
     * Copies the name, the flags and a read only copy of the data items.
     */
    CmdbModifiableClassQualifierImpl(CmdbClassQualifier qualifier)
    {
        super(qualifier.getName());
        // The name is set through the constructor first; the flags are then copied one by one
        // through the setters.
        setCreatedByFactory(qualifier.isCreatedByFactory());
        setModifiedByUser(qualifier.isModifiedByUser());
        // When the source has no data items, none are set on the copy. Otherwise the copy gets a
        // read only copy of them rather than the source's own object.
        if (qualifier.getDataItems() != null)
        {
            setDataItems((DataItems) qualifier.getDataItems().getDeepReadOnlyCopy());
        }
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // The plain type's copy constructor builds the read only form, which has no setters.
        return new CmdbClassQualifierImpl(this);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        super.setDeepCreatedByFactory(createdByFactory);
    }
}
