/*
 * Marker type that joins the CmdbUpdate and TqlOperation contracts and adds no members.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update;

import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperation;

public interface TqlUpdate extends CmdbUpdate, TqlOperation
{
}
