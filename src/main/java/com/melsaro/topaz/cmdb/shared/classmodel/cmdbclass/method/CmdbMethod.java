/*
 * Read access to one method of a class: its name and display data, a type and command string, and
 * the parameter and qualifier containers that belong to it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;

/**
 * A method of a class: a command of some type run with parameters.
 */
public interface CmdbMethod extends ClassModelNamedEntity
{
    String getDisplayName();

    String getDescription();

    String getType();

    String getCommand();

    CmdbParams getParams();

    CmdbMethodQualifiers getMethodQualifiers();
}
