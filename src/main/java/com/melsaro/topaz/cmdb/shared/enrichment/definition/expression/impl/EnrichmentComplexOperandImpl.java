package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This class responsible to be the implementation for complex operand in the attribute enrichment
 * framework. This class responsible to define a node number attribute name, node public property or cmdb_id
 * and regular expression if needed
 */
class EnrichmentComplexOperandImpl extends AbstractCmdbImmutableBean implements EnrichmentComplexOperand {

  /**
   * nodeNumber is the pattern graph node number of the complex operand
   */
  private PatternElementNumber _nodeNumber;

  /**
   * attributeNAme is the node private/public property or cmdb_id of the complex operand
   */
  private String _attributeName;

  /**
   * regular expression is optional and used for regular expression manipulation
   */
  private EnrichmentRegularExpression _enrichmentRegularExpression;

  /**
   * Ctor for the immutable class
   *
   * @param nodeNumber    The node number of the complex operand
   * @param attributeName The node attribute name of the complex operand which assciasted to nodeNumber
   */
  public EnrichmentComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName) {
    // The setters do the checks, so invalid input throws here and no instance is returned.
    setNodeNumber(nodeNumber);
    setAttributeName(attributeName);
  }

  /**
   * Ctor for the immutable class
   *
   * @param nodeNumber    The node number of the complex operand
   * @param attributeName The node attribute name of the complex operand which assciasted to nodeNumber
   * @param enrichmentRegularExpression The regular expression object that responsible to whatever we want
   * to do in regular style on the calculated result
   */
  public EnrichmentComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName,
                                      EnrichmentRegularExpression enrichmentRegularExpression) {
    setNodeNumber(nodeNumber);
    setAttributeName(attributeName);
    // A null regular expression is allowed and means the value is returned as is.
    setEnrichmentRegularExpression(enrichmentRegularExpression);
  }

  /**
   * human readable representation of the cmdb bean
   *
   * @return  string representation of enrichmentComplexOperand
   */
  public String toString() {
    StringBuffer sf = new StringBuffer();

    // getDigest is built from this text, so changing the format here, or the regular expression's
    // toString, changes every digest.
    sf.append("Complex operand: ");
    sf.append("nodeNumber: ");
    sf.append(getNodeNumber());
    sf.append(" attributeName: ");
    sf.append(getAttributeName());
    sf.append(" regularExpression: ");
    sf.append(getEnrichmentRegularExpression());

    return sf.toString();
  }

  /**
   * obtains a digest uniquely representative of self
   *
   * @return  a struct summing up self
   */
  public CmdbDigest getDigest() {
      // Operands with the same node number, attribute name and regular expression text get the
      // same digest.
      return CmdbDigestFactory.generateDigest(toString());
  }

  /**
   * hook for post read of self.
   * <p/>
   * If a digest matching this object exists, then the existing object
   * gets substituted and this object discarded.
   *
   * @return  replacement object
   */
  protected Object doReadResolve() {
    // After deserialization the factory may return a cached instance with the same digest in place
    // of this one.
    return EnrichmentComplexOperandFactory.obtainDigest(this);
  }

  /**
   * Returns true if this enrichmentComplexOperand is the same as the other
   * <p/>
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

    if (!(obj instanceof EnrichmentComplexOperand)) {
      return false;
    }

    EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) obj;

    // Nulls on both sides count as equal. equals and hashCode use the same three fields, so they
    // stay consistent.
    if (getNodeNumber() != null) {
      if (!getNodeNumber().equals(enrichmentComplexOperand.getNodeNumber())) {
        return false;
      }
    } else if (enrichmentComplexOperand.getNodeNumber() != null) {
      return false;
    }

    if (getAttributeName() != null) {
      if (!getAttributeName().equals(enrichmentComplexOperand.getAttributeName())) {
        return false;
      }
    } else if (enrichmentComplexOperand.getAttributeName() != null) {
      return false;
    }

    //enrichmentRegularExpression can be null
    if (getEnrichmentRegularExpression() != null) {
      if (!getEnrichmentRegularExpression().equals(enrichmentComplexOperand.getEnrichmentRegularExpression())) {
        return false;
      }
    } else if (enrichmentComplexOperand.getEnrichmentRegularExpression() != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns the hashCode built from the node number, attribute name and regular expression
   *
   * @return the hashCode for this
   */
  public int hashCode() {
    int result;
    // Example: node hash 3, attribute hash 5 and no regular expression give (3*29+5)*29+0 = 2668.
    result = (getNodeNumber() != null ? getNodeNumber().hashCode() : 0);
    result = 29 * result + (getAttributeName() != null ? getAttributeName().hashCode() : 0);
    result = 29 * result + (getEnrichmentRegularExpression() != null ? getEnrichmentRegularExpression().hashCode() : 0);

    return result;
  }

  /**
   * This method responsible to calculate the wanted complex value from the enrichmentNodeNumber2CmdbDatas
   * using different methods. At the end we get the result of the real calculation and then finally we aggregate
   * that calculation (complexOperand->regularExpression->singleExpression->AggragateExpression)
   *
   * @param  enrichmentNodeNumber2CmdbDatas    This element includes 1) pattern node number 2) cmdb objects/links
   * of the adjacency
   *
   * @return   the calculated property value
   *
   */
  public Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas enrichmentNodeNumber2CmdbDatas) {
    //Check that there are items
    if (enrichmentNodeNumber2CmdbDatas != null && !enrichmentNodeNumber2CmdbDatas.isEmpty()) {
      // The operand's node must be in the map; a missing node is an error, not an empty value.
      CmdbData cmdbData = enrichmentNodeNumber2CmdbDatas.get(getNodeNumber());
      if (cmdbData == null) {
        throw new IllegalArgumentException(new StringBuffer().append("The cmdbData in node ").append(getNodeNumber()).append(" doesn't exist").toString());
      }

      // "cmdb_id" is read from the data's ID, not from a property.
      if (getAttributeName().equals("cmdb_id")) {
        String value;
        if (cmdbData instanceof CmdbObject) {
          value = ((CmdbObject) cmdbData).getID().toString();
        } else {
          // Anything that is not a CmdbObject is cast to CmdbLink; any other CmdbData type throws
          // ClassCastException.
          value = ((CmdbLink) cmdbData).getID().toString();
        }

        // Any filtering / modifying ?
        if (getEnrichmentRegularExpression() != null) {
          return getEnrichmentRegularExpression().getCalculateRegularExpression(value);
        } else {
          return value;
        }

      } else {
        // A missing or empty property gives EmptyValue, which the aggregate expression skips.
        CmdbProperty cmdbProperty = cmdbData.getProperty(getAttributeName());

        //Return the property value, empty value if the property doesn't exist or its value is empty
        if (cmdbProperty != null && !cmdbProperty.isValueEmpty()) {
          // Any filtering / modifying ?
          if (cmdbProperty.getValue() instanceof String &&
                  getEnrichmentRegularExpression() != null) {
            // The regular expression applies only to String values; values of other types are
            // returned unchanged.
            return getEnrichmentRegularExpression().getCalculateRegularExpression((String) cmdbProperty.getValue());
          } else {
            return cmdbProperty.getValue();
          }
        } else {
          return CmdbConstants.Property.EmptyValue;
        }
      }
    } else {
      // A null or empty map is rejected before any lookup.
      throw new IllegalArgumentException("enrichmentNodeNumber2CmdbDatas can't be null neither empty");
    }
  }

  /**
   * This method is responsible to the complex operands and the because in this level there isn't another
   * inner list of complex operands, we return a list that has only this object
   *
   * @return   the complex operands enrichmentComplexOperands in this level
   */
  public EnrichmentComplexOperands getEnrichmentComplexOperands() {
    EnrichmentComplexOperands enrichmentComplexOperands = EnrichmentComplexOperandFactory.createEnrichmentComplexOperands();

    // A leaf operand reports a list holding only itself.
    enrichmentComplexOperands.add(this);

    return enrichmentComplexOperands;
  }

  /**
   * getter for _nodeNumber
   *
   * @return  PatternElementNumber of the complexOperand
   */
  public PatternElementNumber getNodeNumber() {
    return _nodeNumber;
  }

  /**
   * setter for _nodeNumber
   *
   * @param nodeNumber    The pattern node number which the complex operand resides on
   */
  protected void setNodeNumber(PatternElementNumber nodeNumber) {
    if (nodeNumber == null) {
      throw new IllegalArgumentException("nodeNumber can't be null");
    }

    // Node number 0 is rejected along with null.
    if (nodeNumber.getNumber() == 0) {
      throw new IllegalArgumentException("nodeNumber can't be zero");
    }

    _nodeNumber = nodeNumber;
  }

  /**
   * getter for _attributeName
   *
   * @return   Existing attributeName of complex operand
   */
  public String getAttributeName() {
    return _attributeName;
  }

  /**
   * setter for _attributeName
   *
   * @param attributeName The node attribute name of the complex operand which assciasted to node number
   */
  protected void setAttributeName(String attributeName) {
    // Null and empty names are rejected; a name of only whitespace is accepted.
    if (attributeName == null || attributeName.length() == 0) {
      throw new IllegalArgumentException("attributeName can't be null neither empty");
    }

    _attributeName = attributeName;
  }

  public String getClassName(EnrichmentActions enrichmentActions, PatternGraph patternGraph) {
    //Check if exist in enrichmentActions
    EnrichmentAction enrichmentAction = enrichmentActions.getEnrichmentActionByNodeNumber(getNodeNumber());
    String className;

    // The class from an enrichment action on this node takes precedence over the node's class in
    // the pattern graph.
    if (enrichmentAction != null) {
      className = enrichmentAction.getClassName();
    } else {
     className = patternGraph.getElementClass(getNodeNumber());
    }

    return className;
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

}
