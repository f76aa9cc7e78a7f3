/*
 * Package-private implementation that takes all behaviour from AbstractPatternInstance and only
 * adds the enrichment marker interface.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.EnrichmentPatternInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.AbstractPatternInstance;

class EnrichmentPatternInstanceImpl extends AbstractPatternInstance implements EnrichmentPatternInstance {

}
