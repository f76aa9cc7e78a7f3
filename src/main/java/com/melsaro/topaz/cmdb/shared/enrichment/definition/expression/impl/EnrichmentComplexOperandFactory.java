package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Factory generates EnrichmentComplexOperands interfaces.
 */
public class EnrichmentComplexOperandFactory extends CmdbImmutableBeanFactory {
  /**
   * The singleton instance
   */
  private static final EnrichmentComplexOperandFactory THEINSTANCE = new EnrichmentComplexOperandFactory();

  /**
   * Returns an instance of an enrichmentComplexOperand
   *
   * @param nodeNumber         The node number of the complex operand
   * @param attributeName      The node attribute name of the complex operand which assciasted to nodeNumber
   *
   * @return    Interface to a immutable EnrichmentComplexOperand
   *
   * @throws IllegalArgumentException if node or attribute are null/empty
   */
  public static EnrichmentComplexOperand create(PatternElementNumber nodeNumber,
                                               String attributeName) {
    // The constructor's setters throw IllegalArgumentException for a null node number, a node
    // number of 0, or a null or empty attribute name. No regular expression is set.
    return new EnrichmentComplexOperandImpl(nodeNumber, attributeName);
  }

  /**
   * Returns an instance of an enrichmentComplexOperand
   *
   * @param nodeNumber         The node number of the complex operand
   * @param attributeName      The node attribute name of the complex operand which assciasted to nodeNumber
   * @param enrichmentRegularExpression   The regular expression object that responsible to whatever we want
   * to do in regular style on the calculated result
   *
   * @return    Interface to a immutable EnrichmentComplexOperand
   *
   * @throws IllegalArgumentException if node or attribute are null/empty
   */
  public static EnrichmentComplexOperand create(PatternElementNumber nodeNumber,
                                               String attributeName,
                                               EnrichmentRegularExpression enrichmentRegularExpression) {
    // Same checks as above; the regular expression may be null.
    return new EnrichmentComplexOperandImpl(nodeNumber, attributeName, enrichmentRegularExpression);
  }


  /**
   * NOTE: This method exist only for a convenience purpose (as helper method) and can't be used for cast of
   * subclass on runtime
   *
   * @param  enrichmentComplexOperand     A object that implement the EnrichmentComplexOperand interface
   *
   * @return   Immutable EnrichmentComplexOperand copied from the input parameter
   */
  public static EnrichmentComplexOperand createFrom(EnrichmentComplexOperand enrichmentComplexOperand) {
    //The enrichmentRegularExpression can be null
    return new EnrichmentComplexOperandImpl(enrichmentComplexOperand.getNodeNumber(), enrichmentComplexOperand.getAttributeName(), enrichmentComplexOperand.getEnrichmentRegularExpression());
  }

  /**
   * Returns an instance of a mutable enrichmentComplexOperand.
   *
   * @param nodeNumber                  The node number of the complex operand
   * @param attributeName               The node attribute name of the complex operand which assciasted to nodeNumber
   *
   * @return    Interface to a mutable EnrichmentComplexOperand
   */
  public static EnrichmentMutableComplexOperand createEnrichmentMutableComplexOperand(
          PatternElementNumber nodeNumber, String attributeName) {

    // A new instance on every call; nothing is cached here.
    return new EnrichmentMutableComplexOperandImpl(nodeNumber, attributeName);
  }

  /**
   * Returns an instance of a mutable enrichmentComplexOperand.
   *
   * @param nodeNumber                  The node number of the complex operand
   * @param attributeName               The node attribute name of the complex operand which assciasted to nodeNumber
   * @param enrichmentRegularExpression The regular expression object that responsible to whatever we want to do in
   * regular style on the calculated result
   *
   * @return    Interface to a mutable EnrichmentComplexOperand
   */
  public static EnrichmentMutableComplexOperand createEnrichmentMutableComplexOperand(
          PatternElementNumber nodeNumber, String attributeName, EnrichmentRegularExpression enrichmentRegularExpression) {

    return new EnrichmentMutableComplexOperandImpl(nodeNumber, attributeName, enrichmentRegularExpression);
  }


  /**
   * NOTE: This method exist only for a convenience purpose (as helper method) and can't be used for cast of
   * sub class on runtime
   *
   * @param  enrichmentComplexOperand     A object that implement the EnrichmentComplexOperand interface
   *
   * @return    mutable implementation of the EnrichmentComplexOperand interface
   *
   */
  public static EnrichmentMutableComplexOperand createEnrichmentMutableComplexOperandFrom(EnrichmentComplexOperand enrichmentComplexOperand) {
    //The enrichmentRegularExpression can be null
    return new EnrichmentMutableComplexOperandImpl(enrichmentComplexOperand.getNodeNumber(), enrichmentComplexOperand.getAttributeName(), enrichmentComplexOperand.getEnrichmentRegularExpression());
  }


  /**
   * assists in performing a deserialization of the passed in EnrichmentComplexOperand
   *
   * @param enrichmentComplexOperand   an enrichmentComplexOperand whose attribute values constitute a key
   * to the cached values.
   *
   * @return  a perhaps new digest matching all of the enrichmentComplexOperand values.
   */
  public static EnrichmentComplexOperand obtainDigest(EnrichmentComplexOperand enrichmentComplexOperand) {
    // The cast requires the operand to extend AbstractCmdbImmutableBean, otherwise a
    // ClassCastException is thrown; EnrichmentComplexOperandImpl does. The singleton is used only
    // by this call.
    return (EnrichmentComplexOperand) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentComplexOperand);
  }

  /**
   * create a new enrichmentComplexOperands
   *
   * @return  enrichmentComplexOperands
   */
  public static EnrichmentComplexOperands createEnrichmentComplexOperands() {
    // A fresh empty list on each call; its add rejects null and non-operand elements.
    return new EnrichmentComplexOperandsImpl();
  }

}
