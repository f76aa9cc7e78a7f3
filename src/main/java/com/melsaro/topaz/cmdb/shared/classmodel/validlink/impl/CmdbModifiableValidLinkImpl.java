/*
 * Exposes the base class's created-by-factory setter through the modifiable interface.
 * getDeepReadOnlyCopy makes a new plain valid link through the copy constructor, so the copy is a
 * separate object from this modifiable one.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;

/**
 * A valid link whose flags can be changed. Its read only copy is a plain valid link.
 */
class CmdbModifiableValidLinkImpl extends CmdbValidLinkImpl implements CmdbModifiableValidLink
{
    CmdbModifiableValidLinkImpl(String linkClassName, String end1ClassName, String end2ClassName)
    {
        super(linkClassName, end1ClassName, end2ClassName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // The copy is a plain CmdbValidLinkImpl, whose own getDeepReadOnlyCopy returns itself.
        return new CmdbValidLinkImpl(this);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        super.setDeepCreatedByFactory(createdByFactory);
    }
}
