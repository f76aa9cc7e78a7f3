/*
 * A filter that keeps a model object only when its ID is in a fixed set of objects.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * Accepts only the model objects whose IDs are among the required objects.
 */
public class SelectorIDFilter implements CmdbFilter
{
    private ModelObjects _requiredObjects;

    public SelectorIDFilter(ModelObjects requiredObjects)
    {
        // Null is rejected at construction, so filter never meets a missing set.
        if (requiredObjects == null)
        {
            throw new IllegalArgumentException("Required objects was null.");
        }
        _requiredObjects = requiredObjects;
    }

    public boolean filter(Object object)
    {
        // Anything that is not a ModelObject, null included, is rejected before the cast.
        if (!(object instanceof ModelObject))
        {
            return false;
        }
        // Membership is tested by ID only, so a different instance with the same ID passes too.
        return getRequiredObjects().containsID(((ModelObject) object).getID());
    }

    private ModelObjects getRequiredObjects()
    {
        return _requiredObjects;
    }
}
