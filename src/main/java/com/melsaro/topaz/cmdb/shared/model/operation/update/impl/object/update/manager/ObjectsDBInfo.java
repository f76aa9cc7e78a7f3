/*
 * Pairs objects with the layout to fetch them by, so a database read gets both the elements and
 * the property keys in one value.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

/**
 * The objects of one type to read from the database, and the layout (property keys) to read them
 * with.
 */
public interface ObjectsDBInfo
{
    CmdbObjects getObjects();

    ElementSimpleLayout getLayout();
}
