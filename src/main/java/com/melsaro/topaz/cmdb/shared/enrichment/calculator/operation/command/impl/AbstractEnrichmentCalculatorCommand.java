package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.impl.AbstractEnrichmentCalculatorOperation;

/**
 * Base of the enrichment calculator commands: operations that make the calculator work (calculate
 * an enrichment) rather than read from it or change definitions.
 */
public abstract class AbstractEnrichmentCalculatorCommand extends AbstractEnrichmentCalculatorOperation {
}
