/*
 * Declares a manager contract that joins the subsystem lifecycle and model data-source queries
 * with cache maintenance, where entries are keyed by any object and hold CmdbData. It also
 * declares lookups that turn an element condition into object ids and a link condition into links.
 */
package com.melsaro.topaz.cmdb.server.model.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;

public abstract interface ModelQueryManager extends SubsystemManager, ModelDataSourceQuery
{
  public abstract void removeCacheEntry(Object key);

  public abstract void addCacheEntry(Object key, CmdbData data);

  public abstract void updateCacheEntry(Object key, CmdbData data);

  public abstract CmdbObjectIds getObjectIDs(ElementCondition elementCondition);

  public abstract CmdbLinks getCmdbLinks(LinkCondition linkCondition);
}
