package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeAddLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class are responsible for add links to cmdb.
 * 
 */
public abstract class AbstractModelUpdateAddLinks extends AbstractExternalModelUpdate
{
	/**
	 * the standard Log
	 */
	private static Log _logger = LogFactory.getEasyLog(AbstractModelUpdateAddLinks.class);

	/**
	 * Arbitrary set of CI links. Not null
	 */
	private CmdbLinks _givenLinks;

	/**
	 * Existing links which should be updated.
	 */
	private CmdbLinks _linksForUpdate;

	/**
	 * Existing links which exists in the model. Not null
	 */
	private CmdbLinks _existingLinks;

	/**
	 * Links for add operation.
	 */
	private CmdbLinks _linksForAdd;

	/**
	 * Links for which one or more of the ends are missing from cmdb.
	 */
	private CmdbLinks _invalidLinks;

	/**
	 * Links which doesn't match the class model link rules.
	 */
	private CmdbLinks _invalidClassModelLinks;

	/**
	 * Ends of the invalid links, which doesn't exist in cmdb
	 */
	private CmdbObjectIds _notExistingEndsIds;

	/**
	 * The class model.
	 */
	private CmdbClassModel _classModel;

	/**
	 * Map contains all the link ends types from all valid links CmdbObjectID =>
	 * type
	 */
	private Map _endIDsToType;

	/**
	 * The links cache for valid links, created on first use.
	 * Contains: link type+end1 type+end2 type => is link valid according to class model
	 */
	private Map _validLinksCache;

	/**
	 * Ctor
	 * 
	 * @param links Set of links. Doesn't accept null set.
	 * @param aChanger
	 * @throws IllegalArgumentException
	 *             links set is <code>null</code> or empty
	 */
	public AbstractModelUpdateAddLinks(CmdbLinks links, Changer aChanger)
	{
		// setGivenLinks throws IllegalArgumentException on a null or empty set, so every instance
		// holds at least one given link.
		super(aChanger);
		setGivenLinks(links);
	}

	/**
	 * Ctor
	 * 
	 * @param link not null object to add
	 * @param aChanger
	 */
	protected AbstractModelUpdateAddLinks(CmdbLink link, Changer aChanger)
	{
		super(aChanger);
		// A single link is wrapped in a one-element set, so every later step works on a set of
		// links.
		CmdbLinks links = CmdbLinkFactory.createLinks();
		links.add(link);
		setGivenLinks(links);
	}

	/**
	 * Ctor
	 * 
	 * @param links Set of links. Doesn't accept null set.
	 * @throws IllegalArgumentException
	 *             links set is <code>null</code>
	 */
	public AbstractModelUpdateAddLinks(CmdbLinks links)
	{
		this(links, Changer.EMPTY_CHANGER);
	}

	/**
	 * Ctor
	 * 
	 * @param link not null object to add
	 */
	protected AbstractModelUpdateAddLinks(CmdbLink link)
	{
		this(link, Changer.EMPTY_CHANGER);
	}

	/**
	 * @see ModelUpdate#updatePreparation(SubsystemManager)
	 */
	public void updatePreparation(SubsystemManager aSbm)
	{
		// The analysis query splits the given links into existing links, not-existing links (to
		// add) and invalid links (an end missing from CMDB). It also reports the type of each link
		// end.
		ModelTopologyQueryAnalyzeAddLinks aOperation = new ModelTopologyQueryAnalyzeAddLinks(getGivenLinks());
		aSbm.executeOperation(aOperation);
		// Existing links are kept twice: as returned, for update, and copied into a fresh set
		// below.
		setLinksForUpdate(aOperation.getExistingLinks());
		CmdbLinks theExistingLinks = CmdbLinkFactory.createLinks();
		// The query may return null here. The fresh set means the existing links field is never
		// null.
		if (aOperation.getExistingLinks() != null)
		{
			for (ReadOnlyIterator it = aOperation.getExistingLinks().getLinksIterator(); it.hasNext();)
			{
				theExistingLinks.add((CmdbLink) it.next());
			}
		}

		setExistingLinks(theExistingLinks);
		setLinksForAdd(aOperation.getNotExistingLinks());
		setInvalidLinks(aOperation.getInvalidLinks());
		setNotExistingEndsIds(aOperation.getNotExistingEndsIds());
		// This must run after setLinksForAdd, because it removes class-model-invalid links from
		// that set.
		filterAddedLinks(aSbm.getSynchronizedClassModel(), aOperation.getEndIDsToType());
	}

	/**
	 * Filters and adds links which are not link rules compliant to the invalidClassModelLinks
	 * @param aClassModel
	 * @param aEndIDsToType
	 */
	private void filterAddedLinks(CmdbClassModel aClassModel, Map aEndIDsToType)
	{
		// This is always reset to an empty set, so hasInvalidClassModelLinks and the bulk
		// validation can add to it even when nothing is filtered.
		setInvalidClassModelLinks(CmdbLinkFactory.createLinks());

		// End types and the class model are also kept when only invalid links exist, because
		// bulkUpdateValidation may revalidate those links later with them.
		if (hasLinksToAdd() || hasInvalidLinks())
		{
			setEndIDsToType(aEndIDsToType);
			setClassModel(aClassModel);

			if (hasLinksToAdd())
			{
				ReadOnlyIterator it;
				for (it = getLinksForAdd().getLinksIterator(); it.hasNext();)
				{
					CmdbLink curLink = (CmdbLink) it.next();
					if (!isLinkValid(curLink))
					{
						getInvalidClassModelLinks().add(curLink);
					}
				}

				// Removal happens in a second loop, so links for add is not changed while it is
				// being iterated.
				for (it = getInvalidClassModelLinks().getLinksIterator(); it.hasNext();)
				{
					CmdbLink curLink = (CmdbLink) it.next();
					getLinksForAdd().remove(curLink.getID());
				}
			}
		}
	}

	/**
	 * Tests validity of the given link
	 * 
	 * @param aLink
	 * @return boolean
	 */
	private boolean isLinkValid(CmdbLink aLink)
	{
		// An end absent from the map gives a null type. The link then counts as invalid without
		// asking the class model.
		String end1Type = (String) getEndIDsToType().get(aLink.getEnd1());
		String end2Type = (String) getEndIDsToType().get(aLink.getEnd2());
		//checking the validity against class model according to type
		String linkKey = new StringBuffer(30).append(aLink.getType()).append("@").append(end1Type).append("@").append(end2Type).toString();
		boolean isLinkValid = false;
		if (end1Type != null && end2Type != null)
		{
			if (getValidLinksCache().containsKey(linkKey))
				isLinkValid = ((Boolean) getValidLinksCache().get(linkKey)).booleanValue();
			else
			{
				isLinkValid = getClassModel().isLinkValid(aLink.getType(), end1Type, end2Type);
				getValidLinksCache().put(linkKey, isLinkValid);
			}
		}

		// Every invalid link is logged at error level, whether its verdict came from the cache or
		// the class model.
		if (!isLinkValid)
		{
			_logger.error(new StringBuffer().append("Trying to add a link from type: ").append(aLink.getType()).append(" between end1: ").append(end1Type).append(" and end2: ").append(end2Type).append(" when there is no valid link in the class model that matches. link: ").append(aLink).toString());
		}

		return isLinkValid;
	}

	/**
	 * @see ModelUpdate#updateValidation()
	 */
	public void updateValidation()
	{
	}

	/**
	 * Adds the links to add into CMDB Model (Not topology). Existing links
	 * are not updated here. Nothing is written if there are no links to add.
	 * 
	 * @param aDM Data model to use
	 */
	public void updatePersistency(CmdbDalDataModelDAO aDM)
	{
		if (hasLinksToAdd())
		{
			aDM.addLinks(getLinksForAdd());
		}
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate#addModelUpdateInfo(com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo)
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo aSummaryInfo)
	{
		if (getGivenLinks().size() == 0)
			return;

		//insert information about the input links
		ReadOnlyIterator givenLinkItr = getGivenLinks().getLinksIterator();
		while (givenLinkItr.hasNext())
		{
			CmdbLink link = (CmdbLink) givenLinkItr.next();
			// Input counts cover every given link by type, including existing and invalid ones.
			// Added counts below cover only the links left to add.
			aSummaryInfo.increaseInputLinksCount(link.getType(), 1);
		}

		//insert information about the output links
		if (!hasLinksToAdd())
			return;

		ReadOnlyIterator linkItr = getLinksForAdd().getLinksIterator();
		while (linkItr.hasNext())
		{
			CmdbLink link = (CmdbLink) linkItr.next();
			aSummaryInfo.increaseAddedLinksCount(link.getType(), 1);
		}
	}

	/**
	 * affects local topology
	 * 
	 * @param aSbm
	 */
	public void updateTopology(SubsystemManager aSbm)
	{
		if (hasLinksToAdd())
		{
			aSbm.executeOperation(new ModelTopologyUpdateAddLinks(getLinksForAdd()));
		}
	}

	/**
	 * @see ModelUpdate#updateAgingTimes(CmdbDalDataModelDAO,
	 *      SettingsReader reader, CmdbClassModel)
	 */
	public void updateAgingTimes(CmdbDalDataModelDAO aDM, SettingsReader reader, CmdbClassModel aClsModel)
	{
		if (getGivenLinks().size() == 0)
			return;

		// Aging times are set for all given links, not only those being added.
		createAndUpdateTimes(getGivenLinks(), aDM, reader, aClsModel);
	}

	/**
	 * updates the cache
	 * 
	 * @param aSbm
	 */
	public void updateCache(SubsystemManager aSbm)
	{
		if (hasLinksToAdd())
		{
			aSbm.executeOperation(new ModelCacheUpdateUpdateLinks(getLinksForAdd()));
		}
	}

	/**
	 * @see ModelUpdate#toCmdbChange()
	 */
	public CmdbChange toCmdbChange()
	{
		if (hasLinksToAdd())
		{
			return ModelChangesFactory.createAddLinksChange(getLinksForAdd());
		}
		// Null means this update produced no change to report.
		return null;
	}

	/**
	 * @see ModelUpdate#isValidModelUpdate()
	 */
	public boolean isValidModelUpdate()
	{
		// The update is valid only if no given link already existed, every end existed, and every
		// link to add matched the class model rules.
		return !hasExistingLink() && !hasInvalidLinks() && !hasInvalidClassModelLinks();
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#bulkUpdateValidation(com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk)
	 */
	public void bulkUpdateValidation(ModelUpdateBulk aModelUpdateBulk)
	{
		//if the data doesnt have existing entities or invalid objects,
		//we dont need to check the bulk info
		if (isValidModelUpdate())
		{
			//nothing to add / bulk cant add anything -> short-circuit
			return;
		}

		// Invalid links whose ends were added by earlier bulk content are not rejected outright.
		// They are revalidated against the class model and moved to the add or invalid-class-model
		// set.
		if (hasInvalidLinks())
		{
			CmdbLinks realyInvalidLinks = CmdbLinkFactory.createLinks();
			for (ReadOnlyIterator iterator = getInvalidLinks().getLinksIterator(); iterator.hasNext();)
			{
				CmdbLink link = (CmdbLink) iterator.next();
				//is the ends of the link added in this bulk ?
				if (isEndExist(link.getEnd1(), aModelUpdateBulk) && isEndExist(link.getEnd2(), aModelUpdateBulk))
				{
					//the invalid objects were actually added.
					//try to validate the link between them
					CmdbObject end1 = aModelUpdateBulk.getAddedObject(link.getEnd1());
					CmdbObject end2 = aModelUpdateBulk.getAddedObject(link.getEnd2());
					if (end1 != null)
					{
						// Types already known from the analysis are kept. Only ends missing from
						// the map take the type of the object the bulk added.
						if (!getEndIDsToType().containsKey(end1.getID()))
						{
							getEndIDsToType().put(end1.getID(), end1.getType());
						}
					}
					if (end2 != null)
					{
						if (!getEndIDsToType().containsKey(end2.getID()))
						{
							getEndIDsToType().put(end2.getID(), end2.getType());
						}
					}
					if (isLinkValid(link))
					{
						getLinksForAdd().add(link);
					}
					else
					{
						getInvalidClassModelLinks().add(link);
					}
					//remove the link from the invalid ,link add was done in this method
				}
				else
				{
					//really invalid link , add it again for the invalid links (non-existing ends)
					realyInvalidLinks.add(link);
				}
			}
			//can't set directly invaidLinks , the loop is using it!
			setInvalidLinks(realyInvalidLinks);
		}
		//validate the actual update - existing links or different properties / attributes
		concreteValidation(aModelUpdateBulk);
	}

	/**
	 * return true if the obj is not in the notExist list or it was added in the bulk
	 * @param aObjID
	 * @param aModelUpdateBulk
	 * @return True if the obj exists as a result of merge previous bulks
	 */
	private boolean isEndExist(CmdbObjectID aObjID, ModelUpdateBulk aModelUpdateBulk)
	{
		// An end counts as present if the analysis did not report it missing, or if the bulk has
		// added it.
		return !getNotExistingEndsIds().contains(aObjID) || aModelUpdateBulk.isObjectAdded(aObjID);
	}

	/**
	 * Method called when bulk result has added a link which exists in this update.
	 * @param link
	 * @param bulk
	 */
	protected abstract void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk);

	/**
	 * @param aModelUpdateBulk
	 */
	protected abstract void concreteValidation(ModelUpdateBulk aModelUpdateBulk);

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate#addModelUpdateOperation(com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk, com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo)
	 */
	public void addModelUpdateOperation(ModelUpdateBulk aModelUpdateBulk, BulkInitialInfo aInitialInfo)
	{
		// Every given link is offered to the bulk, not only links for add. Placement depends on
		// the bulk's own state.
		for (ReadOnlyIterator iterator = getAddedLinksIterator(); iterator.hasNext();)
		{
			CmdbLink link = (CmdbLink) iterator.next();
			aInitialInfo.increaseInputInfo(link.getType());
			addAddedLinkToBulk(aModelUpdateBulk, link);
		}
	}

	/**
	 * This method is an extension point of the add links update, to decide
	 * which links by which bulks should be added.
	 * 
	 * @param aModelUpdateBulk
	 * @param link
	 */
	protected void addAddedLinkToBulk(ModelUpdateBulk aModelUpdateBulk, CmdbLink link)
	{
		// A link already added or updated in this bulk goes to the subclass hook instead of being
		// added a second time.
		if (aModelUpdateBulk.isLinkAdded(link) || aModelUpdateBulk.isLinkUpdated(link))
		{
			onAppendingExistingLink(link, aModelUpdateBulk);
		}
		else if (aModelUpdateBulk.isLinkRemoved(link) || aModelUpdateBulk.isObjectRemoved(link.getEnd1()) || aModelUpdateBulk.isObjectRemoved(link.getEnd2()))
		{
			//the bulk contains removed link / one of its ends - move to the next 
			if (!aModelUpdateBulk.hasNextBulk())
			{
				if (!isNewBulkAllowed(aModelUpdateBulk))
				{
					_logger.debug(new StringBuffer().append("Error while trying to add operation of add link ").append(link).append(" to bulk. The bulk operation contains more than ").append(MAX_BULKS_ALLOWED).append(" bulks").toString());
				}
				aModelUpdateBulk.addNextBulk();
			}
			// A link that clashes with a removed link, or a removed end, in this bulk is retried
			// in the next bulk. This recurses until a bulk without such a clash takes it, so the
			// removal comes first.
			addAddedLinkToBulk(aModelUpdateBulk.getNextBulk(), link);
		}
		else
		{
			appendAddedLinkToBulk(aModelUpdateBulk, link);
		}
	}

	/**
	 * Appends the added link to the bulk. This method is called when the link
	 * is valid (doesnt exists and isn't updated) and doesnt appear in one of
	 * the previous bulks (not removed not added in previous)
	 * @param aModelUpdateBulk
	 * @param link
	 */
	protected void appendAddedLinkToBulk(ModelUpdateBulk aModelUpdateBulk, CmdbLink link)
	{
		aModelUpdateBulk.addAddedLink(link);
	}

	/**
	 * Returns an iterator over all <cmdbLink> added as a result of the modelUpdate
	 * @return ReadonlyIteraotr
	 */
	protected ReadOnlyIterator getAddedLinksIterator()
	{
		// Falls back to the shared empty iterator when the given links hold none.
		return hasCmdbLinks(getGivenLinks()) ? getGivenLinks().getLinksIterator() : EmptyIterator.getInstance();
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation#getDetailedAuditMessage()
	 *      for override note
	 */
	public String getDetailedAuditMessage()
	{
		StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());

		if (hasLinksToAdd())
		{
			sb.append("\nThe CMDB links that were added: ").append(getLinksForAdd());
		}
		if (hasInvalidLinks())
		{
			sb.append("\nThe INVALID CMDB links that weren't added: ").append(getInvalidLinks());
		}
		if (hasInvalidClassModelLinks())
		{
			sb.append("\nThe INVALID Class Model CMDB links that weren't added: ").append(getInvalidClassModelLinks());
		}
		if (hasExistingLink())
		{
			// Existing links are reported from the set returned by the query, not from the copy
			// made in updatePreparation.
			sb.append("\nThe EXISTING CMDB links that weren't added are: ").append(getLinksForUpdate());
		}

		return sb.toString();
	}

	/**
	 * Test if there is at least one link to add
	 * 
	 * @return boolean
	 */
	protected boolean hasLinksToAdd()
	{
		return hasCmdbLinks(getLinksForAdd());
	}

	/**
	 * Test if there is at least one link to update
	 * 
	 * @return boolean
	 */
	protected boolean hasExistingLink()
	{
		return hasCmdbLinks(getLinksForUpdate());
	}

	/**
	 * Test if there is at least one invalid arguments link
	 * 
	 * @return boolean
	 */
	protected boolean hasInvalidLinks()
	{
		return hasCmdbLinks(getInvalidLinks());
	}

	/**
	 * Test if there is at least one invalid class model argument link
	 * 
	 * @return boolean
	 */
	protected boolean hasInvalidClassModelLinks()
	{
		return hasCmdbLinks(getInvalidClassModelLinks());
	}

	/**
	 * Getter
	 * 
	 * @return CmdbLinks
	 */
	protected CmdbLinks getGivenLinks()
	{
		return _givenLinks;
	}

	/**
	 * Setter : Given links field is <b>unmodifiable</b> once it has been set
	 * 
	 * @param linksToAdd CmdbLinks to add. Not null
	 * @throws IllegalArgumentException
	 *             Given links is <code>null</code> or empty
	 */
	private void setGivenLinks(CmdbLinks linksToAdd)
	{
		// Both null and empty sets are rejected, so later code may iterate the given links without
		// a null check.
		if (linksToAdd == null || linksToAdd.isEmpty())
		{
			throw new IllegalArgumentException(new StringBuffer().append("Couldn't add null/empty links=").append(linksToAdd).toString());
		}
		_givenLinks = linksToAdd;
	}

	/**
	 * Getter
	 * 
	 * @return CmdbLinks
	 */
	protected CmdbLinks getLinksForUpdate()
	{
		return _linksForUpdate;
	}

	/**
	 * Setter
	 * 
	 * @param linksForUpdate CmdbLinks to update
	 */
	protected void setLinksForUpdate(CmdbLinks linksForUpdate)
	{
		_linksForUpdate = linksForUpdate;
	}

	/**
	 * Getter
	 * 
	 * @return CmdbLinks
	 */
	protected CmdbLinks getLinksForAdd()
	{
		return _linksForAdd;
	}

	/**
	 * Setter
	 * 
	 * @param notExistingLinks CmdbLinks which doesn't exist in the model
	 */
	private void setLinksForAdd(CmdbLinks notExistingLinks)
	{
		_linksForAdd = notExistingLinks;
	}

	/**
	 * Getter
	 * 
	 * @return CmdbLinks
	 */
	protected CmdbLinks getInvalidLinks()
	{
		return _invalidLinks;
	}

	/**
	 * Setter
	 * 
	 * @param invalidLinks CmdbLinks
	 */
	private void setInvalidLinks(CmdbLinks invalidLinks)
	{
		_invalidLinks = invalidLinks;
	}

	/**
	 * Getter
	 * 
	 * @return CmdbObjectIds
	 */
	protected CmdbObjectIds getNotExistingEndsIds()
	{
		return _notExistingEndsIds;
	}

	/**
	 * Setter
	 * 
	 * @param notExistingEndsIds CmdbObjectIds
	 */
	private void setNotExistingEndsIds(CmdbObjectIds notExistingEndsIds)
	{
		_notExistingEndsIds = notExistingEndsIds;
	}

	/**
	 * Getter
	 * 
	 * @return CmdbLinks
	 */
	protected CmdbLinks getExistingLinks()
	{
		return _existingLinks;
	}

	/**
	 * Setter
	 * 
	 * @param existingLinks CmdbLinks which exists in the model
	 */
	protected void setExistingLinks(CmdbLinks existingLinks)
	{
		_existingLinks = existingLinks;
	}

	/**
	 * Getter
	 * 
	 * @return CmdbClassModel
	 */
	private CmdbClassModel getClassModel()
	{
		return _classModel;
	}

	/**
	 * Setter
	 * 
	 * @param classModel CmdbClassModel
	 */
	private void setClassModel(CmdbClassModel classModel)
	{
		_classModel = classModel;
	}

	/**
	 * Getter
	 * 
	 * @return Map
	 */
	private Map getEndIDsToType()
	{
		return _endIDsToType;
	}

	/**
	 * Setter
	 * 
	 * @param endIDsToType Map
	 */
	private void setEndIDsToType(Map endIDsToType)
	{
		_endIDsToType = endIDsToType;
	}

	/**
	 * Getter
	 * 
	 * @return CmdbLinks
	 */
	protected CmdbLinks getInvalidClassModelLinks()
	{
		return _invalidClassModelLinks;
	}

	/**
	 * Setter
	 * 
	 * @param invalidClassModelLinks CmdbLinks
	 */
	private void setInvalidClassModelLinks(CmdbLinks invalidClassModelLinks)
	{
		_invalidClassModelLinks = invalidClassModelLinks;
	}

	/**
	 * Getter
	 * 
	 * @return Map
	 */
	private Map getValidLinksCache()
	{
		if (_validLinksCache == null)
		{
			// Created on first use, so each update has its own cache and none is built if no link
			// is ever checked.
			setValidLinksCache(new HashMap());
		}
		return _validLinksCache;
	}

	/**
	 * Setter
	 * 
	 * @param validLinksCache Map
	 */
	private void setValidLinksCache(Map validLinksCache)
	{
		_validLinksCache = validLinksCache;
	}
}
