package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.EnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * All classes that implement administration of update operations on enrichment objects need to implement
 * this interface. We define this empty interface so that update operations
 * can be uniquely identified by implementers
 */
public interface EnrichmentUpdateAdmin extends CmdbUpdate, EnrichmentAdminOperation {

}
