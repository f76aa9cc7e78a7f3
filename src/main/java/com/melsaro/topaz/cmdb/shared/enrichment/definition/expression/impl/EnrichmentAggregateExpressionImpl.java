package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

/**
 * This class responsible to be the implementation for aggregate expression in the attribute enrichment
 * framework. This expression is used to enable attribute enrichment expression to be a collection of
 * enrichment single expressions (attribute enrichment and constant expressions) split by logical operator
 * (and or or).
 * This class takes care of the aggregation and calculation of the wanted value from its own enrichment
 * single expression(s).
 */
class EnrichmentAggregateExpressionImpl extends AbstractMementoList implements EnrichmentAggregateExpression {
  /**
   * Used only to report an unsupported logical operator during calculation.
   */
  private static Log _logger = LogFactory.getEasyLog(EnrichmentAggregateExpressionImpl.class);

  /**
   * regular expression is optional and used for regular expression manipulation
   */
  private EnrichmentRegularExpression _enrichmentRegularExpression;

  /**
   * Ctor for the immutable class
   */
  public EnrichmentAggregateExpressionImpl() {
  }

  /**
   * Ctor for the immutable class
   *
   * @param enrichmentRegularExpression The regular expression object that responsible to whatever we want
   * to do in regular style on the calculated result
   */
  public EnrichmentAggregateExpressionImpl(EnrichmentRegularExpression enrichmentRegularExpression) {
    // The regular expression may be null; calculation then returns the joined text as is, and
    // equals treats two nulls as equal.
    setEnrichmentRegularExpression(enrichmentRegularExpression);
  }

  /**
   * human readable representation of the cmdb bean
   *
   * @return  string representation of enrichmentAggregateExpression
   */
  public String toString() {
    StringBuffer sf = new StringBuffer();
    sf.append("Aggregate expression: ");
    sf.append("regularExpression: ");
    sf.append(getEnrichmentRegularExpression());
    sf.append(" singleExpression: ");
    ReadOnlyIterator iterSingleExpressions = getElementsIterator();
    while (iterSingleExpressions.hasNext()) {
      sf.append(new StringBuffer().append(' ').append(iterSingleExpressions.next().toString()).toString());
    }

    return sf.toString();
  }

  /**
   * Returns true if this enrichmentAggregateExpression is the same as the other
   * <p>
   * (1)  It is the same exact instance
   * (2)  Same ctor attributes
   *
   * @param obj   cmdbBean to test
   *
   * @return  returns true if the two cmdbBeans are the same
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // Any EnrichmentAggregateExpression implementation can compare equal, not only this class.
    if (!(obj instanceof EnrichmentAggregateExpression)) {
      return false;
    }

    EnrichmentAggregateExpression enrichmentAggregateExpression = (EnrichmentAggregateExpression) obj;

    //enrichmentRegularExpression can be null
    if (getEnrichmentRegularExpression() != null) {
      if (!getEnrichmentRegularExpression().equals(enrichmentAggregateExpression.getEnrichmentRegularExpression())) {
        return false;
      }
    } else if (enrichmentAggregateExpression.getEnrichmentRegularExpression() != null) {
      return false;
    }

    // The size check plus containment in both directions means element order is not compared: [a,
    // b] equals [b, a].
    if (enrichmentAggregateExpression.size() != size()) {
      return false;
    }

    ReadOnlyIterator iterSingleExpressions = getElementsIterator();
    while (iterSingleExpressions.hasNext()) {
      EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression) iterSingleExpressions.next();

      if (!enrichmentAggregateExpression.contains(enrichmentSingleExpression)) {
        return false;
      }
    }

    iterSingleExpressions = enrichmentAggregateExpression.getElementsIterator();
    while (iterSingleExpressions.hasNext()) {
      EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression) iterSingleExpressions.next();

      if (!contains(enrichmentSingleExpression)) {
        return false;
      }

    }

    return true;
  }

  /**
   * The inherited add and remove are disabled; elements go in and out only through theAdd and
   * theRemove, which check their argument first.
   */
  public void add(CmdbBeanData enrichmentSingleExpression) {
    throw new UnsupportedOperationException("The immutable class doesn't support add action");
  }

  public boolean remove(CmdbBeanData enrichmentSingleExpression) {
    throw new UnsupportedOperationException("The immutable class doesn't support remove action");
  }

  /**
   * Adds an enrichmentSingleExpression to the aggregation after validating it
   *
   * @param enrichmentSingleExpressionIn   The enrichmentSingleExpression that we want to add to the
   * enrichmentAggregateExpression
   */
  public void theAdd(CmdbBeanData enrichmentSingleExpressionIn) {
    // Conditions list:
    // (1) EnrichmentSingleExpression shouldn't be null
    // (2) Only EnrichmentSingleExpression(s) are allowed to append
    // (3) EnrichmentSingleExpression should always include the logical operator (except the last one in
    // the aggregation)
    // (4) All EnrichmentSingleExpression(s) in the aggregation should have the same logical operator
    validityCheck(enrichmentSingleExpressionIn);
    // Calls the superclass directly because this class's own add always throws.
    super.add(enrichmentSingleExpressionIn);
  }

  /**
   * Only null and non single expressions are rejected; the operator rules are not checked again on
   * removal.
   */
  public boolean theRemove(CmdbBeanData enrichmentSingleExpression) {
    //(1) EnrichmentSingleExpression shouldn't be null
    //(2) Only EnrichmentSingleExpression(s) allowed to remove
    if (enrichmentSingleExpression == null) {
      throw new IllegalArgumentException("Attempt to remove null from enrichmentAggregateExpression");
    }

    if (!(enrichmentSingleExpression instanceof EnrichmentSingleExpression)) {
      throw new IllegalArgumentException(new StringBuffer().append("Attempt to remove ").append(enrichmentSingleExpression.getClass()).append(" from enrichmentAggregateExpression").toString());
    }

    return super.remove(enrichmentSingleExpression);
  }

  /**
   * This method responsible to perform validity check on the enrichmentAggregateExpression
   *
   * @param enrichmentSingleExpressionIn   The enrichmentSingleExpression that needs to be checked
   */
  private void validityCheck(CmdbBeanData enrichmentSingleExpressionIn) {
    // (1) EnrichmentSingleExpression shouldn't be null
    // (2) Only EnrichmentSingleExpression(s) are allowed to append
    // (3) EnrichmentSingleExpression should always include the logical operator (except the last one in
    // the aggregation)
    // (4) All EnrichmentSingleExpression(s) in the aggregation should have the same logical operator
    if (enrichmentSingleExpressionIn == null) {
      throw new IllegalArgumentException("Attempt to append null to enrichmentAggregateExpression");
    }

    if (!(enrichmentSingleExpressionIn instanceof EnrichmentSingleExpression)) {
      throw new IllegalArgumentException(new StringBuffer().append("Attempt to append ").append(enrichmentSingleExpressionIn.getClass()).append(" to enrichmentAggregateExpression").toString());
    }

    EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression) enrichmentSingleExpressionIn;

    //The last enrichmentSingleExpression can have or can be without the logical operator
    if (size() > 0) {
      // Only the element now last may lack an operator. Appending after a null-operator element
      // throws, so a null operator can only end the list.
      EnrichmentSingleExpression previousEnrichmentSingleExpression = (EnrichmentSingleExpression) get(size() - 1);

      if (previousEnrichmentSingleExpression.getLogicalOperator() == null) {
        throw new IllegalArgumentException("Attempt to append enrichmentSingleExpression while the previous enrichmentSingleExpression has null logical operator");
      }
    }

    // The candidate's own operator counts toward the mix check. On an empty list the loop does not
    // run, so the first element is accepted whatever its operator.
    boolean andExist = logicalOperator(enrichmentSingleExpression, "and");
    boolean orExist = logicalOperator(enrichmentSingleExpression, "or");

    Iterator iter = iterator();
    while (iter.hasNext()) {
      EnrichmentSingleExpression enrichmentSingleExpressionLoop = (EnrichmentSingleExpression) iter.next();

      andExist |= logicalOperator(enrichmentSingleExpressionLoop, "and");
      orExist |= logicalOperator(enrichmentSingleExpressionLoop, "or");

      // Example: existing "and", "and" plus a new "or" throws here. A null operator sets neither
      // flag.
      if (andExist && orExist) {
        throw new IllegalArgumentException("Attempt to append mixup logical operators enrichmentSingleExpressions (AND and OR) in the same aggregate expression");
      }
    }

  }

  /**
   * This method checks if the enrichmentSingleExpression is of a given logical operator
   *
   * @param enrichmentSingleExpression   The object to check
   * @param logicalOperatorIn The logical operator to compare
   *
   * @return  True if the logical operator of enrichmentSingleExpression equal to logicalOperatorIn,
   * otherwise false
   */
  private boolean logicalOperator(EnrichmentSingleExpression enrichmentSingleExpression, String logicalOperatorIn) {
    // Exact, case-sensitive match; a null operator matches neither "and" nor "or".
    String logicalOperator = enrichmentSingleExpression.getLogicalOperator();
    if (logicalOperator != null && logicalOperator.equals(logicalOperatorIn)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * This method responsible to calculate the wanted complex values from the enrichmentNodeNumber2CmdbDatas
   * using different methods. At the end we aggregate all the calculations
   *
   * @param  enrichmentNodeNumber2CmdbDatas    This element includes 1) pattern node number 2) cmdb objects/links
   * of the adjacency
   *
   * @return   the calculated property value
   *
   */
  public Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas enrichmentNodeNumber2CmdbDatas) {
    // Operand values are appended as text in list order.
    StringBuffer sf = new StringBuffer();

    //Run all enrichmentSingleExpression(s) in the aggregation
    ReadOnlyIterator iterSingleExpression = getElementsIterator();
    while (iterSingleExpression.hasNext()) {
      EnrichmentSingleExpression singleExpression = (EnrichmentSingleExpression) iterSingleExpression.next();
      EnrichmentExpression enrichmentExpression = singleExpression.getOperand();

      //AND operator
      if (singleExpression.getLogicalOperator() == null || singleExpression.getLogicalOperator().equalsIgnoreCase("and")) {
        // A null operator, allowed only on the last element, is handled like "and"; the comparison
        // here ignores case. Under "and" every non-empty value is appended.
        Object value = enrichmentExpression.getCalculateExpression(enrichmentNodeNumber2CmdbDatas);

        //Check for null
        if (value != null && !value.equals(CmdbConstants.Property.EmptyValue)) {
          sf.append(value);
        }
      }
      //OR operator
      else if (singleExpression.getLogicalOperator().equalsIgnoreCase("or")) {
        Object value = enrichmentExpression.getCalculateExpression(enrichmentNodeNumber2CmdbDatas);

        //Check for null
        if (value != null && !value.equals(CmdbConstants.Property.EmptyValue)) {
          sf.append(value);
          // Under "or" the first non-empty value ends the loop. Example: operands yielding "x",
          // empty, "y" give "xy" with "and" and "x" with "or".
          break;
        }
      } else {
        // The operand of an unknown operator is not evaluated; the error is logged and the loop
        // goes on.
        _logger.error(new StringBuffer().append("not supported logical operator: ").append(singleExpression.getLogicalOperator()).toString());
      }
    }

    String ret = sf.toString();
    // The regular expression runs once, on the whole joined text, and only if something was
    // appended. An empty result gives EmptyValue rather than an empty string.
    if (ret.length() > 0) {
      if (getEnrichmentRegularExpression() != null) {
        return getEnrichmentRegularExpression().getCalculateRegularExpression(ret);
      } else {
        return ret;
      }
    } else {
      return CmdbConstants.Property.EmptyValue;
    }
  }

  /**
   * This method responsible to loop over all the enrichmentSingleExpressions that exist in this
   * enrichmentAggregateExpression and get all the enrichmentComplexOperands that include in all of
   * them
   *
   * @return   all the enrichmentComplexOperands that include in all of the enrichmentSingleExpressions that
   * exist in this enrichmentAggregateExpression
   */
  public EnrichmentComplexOperands getEnrichmentComplexOperands() {
    // Operands are gathered in element order; the list's add rejects anything that is not an
    // EnrichmentComplexOperand.
    EnrichmentComplexOperands enrichmentComplexOperands = EnrichmentComplexOperandFactory.createEnrichmentComplexOperands();

    ReadOnlyIterator iterSingleExpression = getElementsIterator();
    while (iterSingleExpression.hasNext()) {
      EnrichmentSingleExpression singleExpression = (EnrichmentSingleExpression) iterSingleExpression.next();
      EnrichmentExpression enrichmentExpression = singleExpression.getOperand();
      EnrichmentComplexOperands complexOperandList = enrichmentExpression.getEnrichmentComplexOperands();

      //Insert all the complex operands to the collection
      ReadOnlyIterator iterComplexOperand = complexOperandList.getElementsIterator();
      while (iterComplexOperand.hasNext()) {
        enrichmentComplexOperands.add((EnrichmentComplexOperand) iterComplexOperand.next());
      }
    }

    return enrichmentComplexOperands;
  }

  /**
   * getter for _enrichmentRegularExpression
   *
   * @return   Existing enrichmentRegularExpression
   */
  public EnrichmentRegularExpression getEnrichmentRegularExpression() {
    return _enrichmentRegularExpression;
  }

  /**
   * setter for _enrichmentRegularExpression
   *
   * @param enrichmentRegularExpression   The enrichmentRegularExpression
   */
  protected void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression) {
    _enrichmentRegularExpression = enrichmentRegularExpression;
  }

  /**
   * Constructs a mutable representation of self.
   *
   * @return  modifiable copy of self
   */
  public EnrichmentMutableAggregateExpression toEnrichmentMutableAggregateExpression() {
    // The copy is built by the factory; this object is left unchanged.
    return EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpressionFrom(this);
  }

}
