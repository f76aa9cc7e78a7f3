/*
 * Holds the input objects and links for model updates whose input is worked out during preparation
 * rather than given up front. updatePreparation runs the parent's preparation and then the
 * subclass hook initializeObjectsAndLinksInput, whose results the setters store. The has-input
 * checks and getters read those fields afterwards.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;

public abstract class AbstractModelUpdateByCondition extends AbstractExternalModelUpdate
{
	private CmdbObjects _inputObjects;
	private CmdbLinks _inputLinks;

	public AbstractModelUpdateByCondition(Changer changer)
	{
		super(changer);
	}

	public void updatePreparation(SubsystemManager manager)
	{
	    // The parent's preparation runs first, so the subclass hook always runs after it.
	    super.updatePreparation(manager);
		initializeObjectsAndLinksInput(manager);
	}
    
    protected abstract void initializeObjectsAndLinksInput(SubsystemManager manager);

	public void updateValidation()
	{
	}

	protected boolean hasInputObjects()
	{
		return hasObjects(getInputObjects());
	}

	protected boolean hasInputLinks()
	{
		return hasCmdbLinks(getInputLinks());
	}
    
    /**
     * Null until a subclass calls setInputObjects; the setters refuse null, so once set these
     * fields stay non-null.
     */
    protected CmdbObjects getInputObjects()
    {
        return _inputObjects;
    }
    
    protected void setInputObjects(CmdbObjects objects)
    {
        if (objects == null)
        {
            throw new IllegalArgumentException("input objects is null");
        }
        _inputObjects = objects;
    }
    protected CmdbLinks getInputLinks()
    {
        return _inputLinks;
    }
    
    protected void setInputLinks(CmdbLinks links)
    {
        if (links == null)
        {
            throw new IllegalArgumentException("input links is null");
        }
        _inputLinks = links;
    }
}
