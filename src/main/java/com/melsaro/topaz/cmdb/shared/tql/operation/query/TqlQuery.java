/*
 * A CmdbQuery that is also a TqlOperation, and declares nothing of its own.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query;

import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperation;

public interface TqlQuery extends CmdbQuery, TqlOperation
{
}
