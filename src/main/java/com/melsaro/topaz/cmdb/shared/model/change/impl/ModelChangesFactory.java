/*
 * A static factory for the model change kinds. Each method wraps its argument in the matching
 * package-private change class and returns it as a CmdbChange, so callers never see the concrete
 * types. Nothing is validated or copied here.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Map;

/**
 * Creates the changes a model update publishes; each reaches the fine grained model listeners
 * through its own callback.
 */
public class ModelChangesFactory
{
    public static CmdbChange createAddObjectsChange(CmdbObjects objects)
    {
        return new ModelAddObjectsChange(objects);
    }

    public static CmdbChange createUpdateObjectsChange(CmdbObjects objects)
    {
        return new ModelUpdateObjectsChange(objects);
    }

    public static CmdbChange createRemoveObjectsChange(CmdbObjects objects)
    {
        return new ModelRemoveObjectsChange(objects);
    }

    public static CmdbChange createAddLinksChange(CmdbLinks links)
    {
        return new ModelAddLinksChange(links);
    }

    public static CmdbChange createUpdateLinksChange(CmdbLinks links)
    {
        return new ModelUpdateLinksChange(links);
    }

    /**
     * @param objectIDToClassName the class names of the links' ends, by object ID
     */
    public static CmdbChange createRemoveLinksChange(CmdbLinks links, Map objectIDToClassName)
    {
        // Removing links is the only kind that carries a second argument; the map goes unchanged
        // to onRemoveLinks(CmdbLinks, Map).
        return new ModelRemoveLinksChange(links, objectIDToClassName);
    }
}
