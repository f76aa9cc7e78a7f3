/*
 * Enrichment-specific marker subtype of PatternInstance; it declares no members of its own.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.instances;

import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;

public interface EnrichmentPatternInstance extends PatternInstance {
}
