/*
 * Contract for one property test inside an element properties condition: getters for the property
 * name, operator, value and two-properties flag, isIn to evaluate it on one element's property
 * map, and validate to check it against the class model.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Variable of an element properties condition: a property of the element compared by an operator
 * with a value. In a two properties condition the value is the name of a second property of the
 * same element, whose value is compared instead.
 */
public interface PropertyCondition extends SimpleExpression, Serializable
{
    /**
     * PropertyConditionImpl rejects a null name or operator in its setters.
     */
    public String getPropertyName();

    public ConditionOperator getOperator();

    /**
     * @return the compared value, or the name of the second property in a two properties condition
     */
    public Object getPropertyValue();

    /**
     * When true, getPropertyValue holds a property name, e.g. with name a and value b the
     * element's a is compared with the element's own b.
     */
    public boolean isTwoPropertiesCondition();

    /**
     * Tests the condition on the property values of one element.
     *
     * @param propertyKey   the key of the tested property (the condition's property name)
     * @param propertiesMap the element's property values by key; must hold propertyKey
     * @param cmdbClass     the class of the element, used to read string values by the property's type
     * @return true if the element's value meets the condition
     */
    public boolean isIn(String propertyKey, HashMap propertiesMap, CmdbClass cmdbClass);

    /**
     * Checks that the class has the property (and the second property) and that the operator is
     * legal for the property's type.
     */
    public void validate(CmdbClassModel classModel, CmdbClass cmdbClass) throws TqlValidationException;
}
