package com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.EnrichmentPatternModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.PatternModifiableInstanceImpl;

/**
 * Package-private. All behaviour is inherited from PatternModifiableInstanceImpl.
 */
class EnrichmentPatternModifiableInstanceImpl extends PatternModifiableInstanceImpl implements EnrichmentPatternModifiableInstance {

}
