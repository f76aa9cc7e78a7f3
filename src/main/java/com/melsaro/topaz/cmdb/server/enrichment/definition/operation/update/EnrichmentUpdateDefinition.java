/*
 * Joins CmdbUpdate and EnrichmentDefinitionOperation, marking enrichment definition operations
 * that are updates; it adds no members.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update;

import com.melsaro.topaz.cmdb.server.enrichment.definition.operation.EnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

public interface EnrichmentUpdateDefinition extends CmdbUpdate, EnrichmentDefinitionOperation{

}
