/*
 * Holds an objects collection and a layout, each created once per object and never replaced.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

/**
 * Starts with no objects and an empty layout; callers fill both.
 */
class ObjectsDBInfoImpl implements ObjectsDBInfo
{
    /**
     * getObjects always returns this instance, so callers add objects to it in place and see them
     * on the next call.
     */
    private CmdbObjects _objects = CmdbObjectFactory.createObjects();
    /**
     * The layout likewise starts empty and is filled in place through getLayout.
     */
    private ElementSimpleLayout _layout = PatternLayoutFactory.createElementSimpleLayout();

    public CmdbObjects getObjects()
    {
        return _objects;
    }

    public ElementSimpleLayout getLayout()
    {
        return _layout;
    }
}
