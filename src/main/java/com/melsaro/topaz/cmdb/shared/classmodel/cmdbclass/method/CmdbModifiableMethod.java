/*
 * Adds setters, and add and remove operations for parameters and qualifiers, to the read view of a
 * method, so one object can be edited and then read as a CmdbMethod.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;

/**
 * A method that can be changed.
 */
public interface CmdbModifiableMethod extends CmdbMethod
{
    void setName(String name);

    void setDisplayName(String displayName);

    void setDescription(String description);

    void setType(String type);

    void setCommand(String command);

    void addParam(CmdbParam param);

    /**
     * Unlike removeQualifier, this returns nothing to say whether the parameter was held.
     */
    void remove(CmdbParam param);

    void addQualifier(CmdbMethodQualifier qualifier);

    boolean removeQualifier(CmdbMethodQualifier qualifier);

    /**
     * Sets the flag on the method and on all its qualifiers.
     */
    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);
}
