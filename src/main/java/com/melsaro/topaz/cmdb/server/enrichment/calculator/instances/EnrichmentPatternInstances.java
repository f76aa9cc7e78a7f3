/*
 * Enrichment marker subtype of PatternInstances that adds no members.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.instances;

import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;

public interface EnrichmentPatternInstances extends PatternInstances {

}
