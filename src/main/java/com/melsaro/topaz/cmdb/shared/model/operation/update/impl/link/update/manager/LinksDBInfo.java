/*
 * Pairs links with the layout to fetch them by, so a database read gets both the elements and the
 * property keys in one value.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

/**
 * The links of one type to read from the database, and the layout (property keys) to read them
 * with.
 */
public interface LinksDBInfo
{
    CmdbLinks getLinks();

    ElementSimpleLayout getLayout();
}
