/*
 * Resolves a set of data IDs into restored objects and links, each carrying a property set chosen
 * for restore. A constructor fixes the IDs in one of three forms: alone, with one shared property
 * set, or as the keys of a map from each ID to its own property set. findInputData then runs a
 * topology query by those IDs through the subsystem manager and rebuilds each result with the
 * class model's data factory. The result getters return null until findInputData has finished,
 * after which both hold collections, possibly empty.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetModelDatasByIDs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.data.id.impl.CmdbDataIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbIDsCollectionFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.Map;

public class ModelUpdateByIDsManager
{
    private CmdbObjects _resultObjects;
    private CmdbLinks _resultLinks;
    private CmdbProperties _propertiesForRestore;
    private CmdbIDsCollection _inputIDs;
    /**
     * Per-ID property sets; set only by the map constructor, and consulted before the shared set.
     */
    private Map _inputIDsToPropertiesForRestore;

    public ModelUpdateByIDsManager(CmdbIDsCollection IDs)
    {
        setInputIDs(IDs);
    }

    public ModelUpdateByIDsManager(CmdbIDsCollection IDs, CmdbProperties propertiesForRestore)
    {
        setInputIDs(IDs);
        setPropertiesForRestore(propertiesForRestore);
    }
    
    /**
     * Copies the map's keys into a new ID collection; each key must be a CmdbDataID or the cast
     * throws ClassCastException. The map is validated first, so an empty map is rejected before
     * any iteration. No shared property set is stored, so any ID missing from the map restores
     * with null properties.
     */
    public ModelUpdateByIDsManager(Map IDsToPropertiesForRestore)
    {
        setInputIDsToPropertiesForRestore(IDsToPropertiesForRestore);
        Iterator it = getInputIDsToPropertiesForRestore().keySet().iterator();
        CmdbDataIDs IDs = CmdbDataIdsFactory.create();
        while (it.hasNext())
        {
            IDs.add((CmdbDataID)it.next());
        }
        setInputIDs(CmdbIDsCollectionFactory.create(IDs));
    }

    public void findInputData(SubsystemManager manager)
    {
        // The factory is built from the synchronized class model, and both restore loops below use
        // it.
        DataFactory dataFactory = DataFactoryCreator.create(manager.getSynchronizedClassModel());
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        CmdbLinks links = CmdbLinkFactory.createLinks();
        ModelTopologyQueryGetModelDatasByIDs queryModel = new ModelTopologyQueryGetModelDatasByIDs(getInputIDs());
        manager.executeOperation(queryModel);

        ModelObjects mobjs = queryModel.getResultObjects();
        // A null result set is skipped rather than failing, which leaves the matching collection
        // empty.
        if (mobjs != null)
        {
            ReadOnlyIterator modelObjectsIterator = mobjs.getObjectsIterator();
            while (modelObjectsIterator.hasNext())
            {
                ModelObject curMobj = (ModelObject) modelObjectsIterator.next();
                CmdbObject o =
                    dataFactory.restoreObject(curMobj.toCmdbObjectID(), curMobj.getType(), getPropertiesForRestore(curMobj.toCmdbObjectID()));
                objects.add(o);
            }
        }

        ModelLinks modelLs = queryModel.getResultLinks();
        if (modelLs != null)
        {
            ReadOnlyIterator it = modelLs.getLinksIterator();
            while (it.hasNext())
            {
                ModelLink curMlnk = (ModelLink) it.next();
                // Links are rebuilt from their own ID, their type and the object IDs of both ends,
                // with properties looked up by the link ID just as objects use theirs.
                CmdbLink l =
                    dataFactory.restoreLink(curMlnk.getID(), curMlnk.getType(), curMlnk.getEnd1().toCmdbObjectID(),
                        curMlnk.getEnd2().toCmdbObjectID(), getPropertiesForRestore(curMlnk.getID()));
                links.add(l);
            }
        }

        // Results are stored only after both passes complete; if a restore throws, the fields keep
        // their earlier values, or null.
        setResultObjects(objects); 
        setResultLinks(links); 

    }

	/**
	 * Per-ID properties take priority over the shared set. With a map {A -> p1} and no shared set,
	 * object A restores with p1, while any ID not in the map gets null. containsKey is used so
	 * that an ID mapped to null yields null rather than falling back to the shared set.
	 */
	private CmdbProperties getPropertiesForRestore(CmdbDataID dataID)
	{
        if (getInputIDsToPropertiesForRestore() != null && getInputIDsToPropertiesForRestore().containsKey(dataID))
        {
            return (CmdbProperties)getInputIDsToPropertiesForRestore().get(dataID);
        }
        else
        {
            return getPropertiesForRestore();
        }
	}

    public CmdbLinks getResultLinks()
    {
        return _resultLinks;
    }

    private void setResultLinks(CmdbLinks resultLinks)
    {
        if (resultLinks == null)
        {
            throw new IllegalArgumentException("result links is null");
        }
        _resultLinks = resultLinks;
    }

    public CmdbObjects getResultObjects()
    {
        return _resultObjects;
    }

    private void setResultObjects(CmdbObjects resultObjects)
    {
        if (resultObjects == null)
        {
            throw new IllegalArgumentException("result objects is null");
        }
        _resultObjects = resultObjects;
    }

    private CmdbProperties getPropertiesForRestore()
    {
        return _propertiesForRestore;
    }

    private void setPropertiesForRestore(CmdbProperties propertiesForRestore)
    {
        this._propertiesForRestore = propertiesForRestore;
    }

    private CmdbIDsCollection getInputIDs()
    {
        return _inputIDs;
    }

    /**
     * Rejects null and empty collections, so every manager has at least one ID to query.
     */
    private void setInputIDs(CmdbIDsCollection IDs)
    {
        if (IDs == null || IDs.size() == 0)
        {
            throw new IllegalArgumentException("input IDs is null or empty");
        }
        _inputIDs = IDs;
    }

    private Map getInputIDsToPropertiesForRestore()
    {
        return _inputIDsToPropertiesForRestore;
    }

    private void setInputIDsToPropertiesForRestore(Map IDsToPropertiesForRestore)
    {
        if (IDsToPropertiesForRestore == null || IDsToPropertiesForRestore.size()== 0)
        {
            throw new IllegalArgumentException("input IDs To Properties For Restore Map is null or empty");
        }
        _inputIDsToPropertiesForRestore = IDsToPropertiesForRestore;
    }
}
