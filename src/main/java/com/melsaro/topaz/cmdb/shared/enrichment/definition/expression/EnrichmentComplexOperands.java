/*
 * Complex operand list type that adds nothing beyond MementoList.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;

public interface EnrichmentComplexOperands extends MementoList {
}
