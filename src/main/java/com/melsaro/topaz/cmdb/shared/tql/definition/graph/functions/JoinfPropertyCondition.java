/*
 * Describes one property comparison that a joinf link applies between its two end objects: a
 * property name on the end1 side, a property name on the end2 side, and the operator that relates
 * their values. It is also a SimpleExpression and a CmdbBeanData, and it is Serializable.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.io.Serializable;

/**
 * Joins the two ends of a joinf link: a property of the end1 object compared by the operator with
 * a property of the end2 object.
 */
public interface JoinfPropertyCondition extends SimpleExpression, CmdbBeanData, Serializable
{
    public String getEnd1PropertyName();

    public String getEnd2PropertyName();

    public ConditionOperator getOperator();

    /**
     * Receives the class model and the classes of both ends, and reports an invalid condition by
     * throwing TqlValidationException rather than by returning a value.
     */
    public void validate(CmdbClassModel classModel, CmdbClass end1ElementClass, CmdbClass end2ElementClass) throws TqlValidationException;
}
