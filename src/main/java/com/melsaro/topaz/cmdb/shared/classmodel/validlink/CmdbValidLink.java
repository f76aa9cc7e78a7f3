/*
 * A read-only view. The three class names identify the valid link, while the two Boolean flags
 * carry its change management state.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

/**
 * Says that links of a link class may connect instances of the end1 class to instances of the
 * end2 class (and, through inheritance, of their descendants).
 */
public interface CmdbValidLink extends ClassModelEntity
{
    String getLinkClassName();

    String getEnd1ClassName();

    String getEnd2ClassName();

    Boolean isCreatedByFactory();

    Boolean isModifiedByUser();
}
