/*
 * A filter that keeps a model object only when the node's class condition accepts the object's
 * type under the given class model.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * Accepts only the model objects whose type the node's class condition allows.
 */
public class SelectorTypeFilter implements CmdbFilter
{
    private ElementClassCondition _classCondition;
    private CmdbClassModel _classModel;

    public SelectorTypeFilter(ElementClassCondition classCondition, CmdbClassModel classModel)
    {
        // Both collaborators are checked at construction, so filter never meets a missing one.
        if (classCondition == null)
        {
            throw new IllegalArgumentException("Class condition was null.");
        }
        if (classModel == null)
        {
            throw new IllegalArgumentException("Class model was null.");
        }
        _classCondition = classCondition;
        _classModel = classModel;
    }

    public boolean filter(Object object)
    {
        // Anything that is not a ModelObject, null included, is rejected before the cast.
        if (!(object instanceof ModelObject))
        {
            return false;
        }
        // The decision is left to the class condition, which gets the class model so it can judge
        // the type against it.
        return getClassCondition().isIn(((ModelObject) object).getType(), getClassModel());
    }

    private ElementClassCondition getClassCondition()
    {
        return _classCondition;
    }

    private CmdbClassModel getClassModel()
    {
        return _classModel;
    }
}
