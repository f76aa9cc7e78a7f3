package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperands;

/**
 * This class responsible to be the implementation for the list of complex operands in the attribute
 * enrichment framework
 */
class EnrichmentComplexOperandsImpl extends AbstractMementoList implements EnrichmentComplexOperands {

  /**
   * add a CmdbBean to the enrichmentComplexOperand
   *
   * @param enrichmentComplexOperand   the Bean to add
   */
  public void add(CmdbBeanData enrichmentComplexOperand) {
    //(1) EnrichmentComplexOperands shouldn't be null
    //(2) Only EnrichmentComplexOperands are allowed to append
    if (enrichmentComplexOperand == null) {
      // Both checks run before the superclass add, so the list holds only non-null
      // EnrichmentComplexOperand instances.
      throw new IllegalArgumentException("Attempt to append null to enrichmentComplexOperand");
    }

    if (!(enrichmentComplexOperand instanceof EnrichmentComplexOperand)) {
      throw new IllegalArgumentException(new StringBuffer().append("Attempt to append ").append(enrichmentComplexOperand.getClass()).append(" to enrichmentComplexOperand").toString());
    }

    super.add(enrichmentComplexOperand);
  }

  /**
   * remove a CmdbBean from the enrichmentComplexOperand
   *
   * @param enrichmentComplexOperand   the Bean to remove
   */
  public boolean remove(CmdbBeanData enrichmentComplexOperand) {
    //(1) EnrichmentComplexOperands shouldn't be null
    //(2) Only EnrichmentComplexOperands are allowed to remove
    if (enrichmentComplexOperand == null) {
      // remove applies the same checks; a wrong type throws instead of returning false.
      throw new IllegalArgumentException("Attempt to remove null from enrichmentComplexOperand");
    }

    if (!(enrichmentComplexOperand instanceof EnrichmentComplexOperand)) {
      throw new IllegalArgumentException(new StringBuffer().append("Attempt to from ").append(enrichmentComplexOperand.getClass()).append(" from enrichmentComplexOperand").toString());
    }

    return super.remove(enrichmentComplexOperand);
  }

}
