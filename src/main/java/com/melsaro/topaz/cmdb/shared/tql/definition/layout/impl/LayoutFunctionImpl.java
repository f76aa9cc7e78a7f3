/*
 * Holds one aggregate layout function as immutable values: every field is set once in the
 * constructor through private setters that reject invalid input. The function name must be
 * non-empty, the attribute name may be empty but not null, and both element numbers and the type
 * are required.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunctionType;

class LayoutFunctionImpl implements LayoutFunction {

    LayoutFunctionImpl(PatternElementNumber elementNumber,
                        PatternElementNumber linkElementNumber,
                        String functionName,
                        LayoutFunctionType layoutFunctionType)
    {
      // Delegates with an empty attribute name, which setAttributeName accepts since it rejects
      // only null.
      this(elementNumber, linkElementNumber, functionName, layoutFunctionType, "");
    }

  LayoutFunctionImpl(PatternElementNumber elementNumber,
                        PatternElementNumber linkElementNumber,
                        String functionName,
                        LayoutFunctionType layoutFunctionType,
                        String attributeName)
    {
        // Setters run in this order, so with several bad arguments the exception names the first
        // failing one, starting with the element number.
        setElementNumber(elementNumber);
        setLinkElementNumber(linkElementNumber);
        setFunctionName(functionName);
        setFunctionType(layoutFunctionType);
        setAttributeName(attributeName);
    }

    public PatternElementNumber getAggregatedElementNumber() {
        return _elementNumber;
    }

    public PatternElementNumber getLinkElementNumber() {
        return _linkElementNumber;
    }

    public String getFunctionName() {
        return _functionName;
    }

    public String getAttributeName()
    {
      return _attributeName;
    }

    public LayoutFunctionType getFunctionType() {
        return _functionType;
    }    

    /**
     * Builds text such as " [ Element: X, Link: Y, Type:Count, Name:n, Attribute: ] ", with spaces
     * at both ends; an empty attribute leaves nothing after Attribute:.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(" [ Element: ").append(getAggregatedElementNumber());
        result.append(", Link: ").append(getLinkElementNumber());
        result.append(", Type:").append(getFunctionType());
        result.append(", Name:").append(getFunctionName());
        result.append(", Attribute:").append(getAttributeName());
        result.append(" ] ");

        return result.toString();
    }


    /**
     * No equals or hashCode is defined, so two functions with identical fields are distinct
     * objects to collections.
     */
    private PatternElementNumber _elementNumber;
    private PatternElementNumber _linkElementNumber;
    private String _functionName;
    private LayoutFunctionType _functionType;
    private String _attributeName;

    private void setElementNumber(PatternElementNumber elementNumber) {
        if (elementNumber == null){
            throw new IllegalArgumentException("elementNumber was null");
        }else
        {
            _elementNumber = elementNumber;
        }
    }

    /**
     * Both null and the empty string are rejected, unlike the attribute name.
     */
    private void setFunctionName(String functionName) {
        if (functionName == null){
            throw new IllegalArgumentException("functionName was null");
        }else if (functionName.equals("")){
            throw new IllegalArgumentException("functionName was empty");
        }else
        {
            _functionName = functionName;
        }
    }

    private void setAttributeName(String attributeName)
    {
      // Only null is rejected; the empty string is the value stored by the four-argument
      // constructor.
      if (attributeName == null) {
        throw new IllegalArgumentException("attributeName was null");
      }
      _attributeName = attributeName;
    }

    private void setFunctionType(LayoutFunctionType functionType) {
        if (functionType == null){
            throw new IllegalArgumentException("functionType was null");
        }else
        {
            _functionType = functionType;
        }
    }

    private void setLinkElementNumber(PatternElementNumber linkElementNumber) {
        if (linkElementNumber == null){
            throw new IllegalArgumentException("linkElementNumber was null");
        }else
        {
            _linkElementNumber = linkElementNumber;
        }
    }
}
