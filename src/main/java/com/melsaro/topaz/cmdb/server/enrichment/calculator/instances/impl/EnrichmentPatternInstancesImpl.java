/*
 * Package-private collection implementation inheriting all behaviour from
 * AbstractPatternInstances; the factory hands it out as EnrichmentPatternInstances.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.EnrichmentPatternInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.AbstractPatternInstances;

class EnrichmentPatternInstancesImpl extends AbstractPatternInstances implements EnrichmentPatternInstances {

}
