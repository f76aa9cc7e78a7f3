/*
 * Marks enrichment admin operations that are also CmdbUpdate operations, combining both contracts.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.operation.update;

import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

public interface EnrichmentUpdateAdmin extends CmdbUpdate, EnrichmentAdminOperation
{
}
