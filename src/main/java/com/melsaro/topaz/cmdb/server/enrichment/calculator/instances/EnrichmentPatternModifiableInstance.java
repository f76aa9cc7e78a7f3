/*
 * Enrichment marker subtype of PatternModifiableInstance; it declares no members itself.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.instances;

import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternModifiableInstance;

public interface EnrichmentPatternModifiableInstance extends PatternModifiableInstance {
}
