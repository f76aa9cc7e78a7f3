package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;

/**
 * TQL condition on ids (of link or cmdb) objects.
 * The user can instruct TQL to search only for specific object of logical cmdb link.
 */
public class ElementIdsConditionImpl extends CmdbBean implements ElementIdsCondition
{

	/**
	 * Exactly one of these two is set. Each constructor fills only one of them, and the setters
	 * are private and reject null.
	 */
	CmdbObjectIds _objectIds = null;
	CmdbLinkIds _linkIds = null;

	/**
	 * Class Constructor.
	 * @param ids The IDs of the cmdb objects.
	 * @throws IllegalArgumentException in case of illegal values
	 */
	public ElementIdsConditionImpl(CmdbObjectIds ids)
	{
		setObjectIds(ids);
	}

	/**
	 * Class Constructor.
	 * @param linkIds The IDs of the cmdb links.
	 * @throws IllegalArgumentException in case of illegal values
	 */
	public ElementIdsConditionImpl(CmdbLinkIds linkIds)
	{
		setLinkIds(linkIds);
	}

	/**
	 * Sets the cmdb object IDs.
	 * @param objectIds the cmdb objects IDs.
	 * @throws IllegalArgumentException case of null
	 */
	private void setObjectIds(CmdbObjectIds objectIds)
	{
		if (objectIds == null)
			throw new IllegalArgumentException("Received null");
		this._objectIds = objectIds;
	}
	/**
	 * Sets the cmdb link IDs.
	 * @param linkIds the cmdb links IDs.
	 * @throws IllegalArgumentException case of null
	 */
	private void setLinkIds(CmdbLinkIds linkIds)
	{
		if (linkIds == null)
			throw new IllegalArgumentException("Received null");
		_linkIds = linkIds;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition#getIds()
	 */
	public CmdbObjectIds getIds()
	{
		return _objectIds;
	}
	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition#getLinkIds()
	 */
	public CmdbLinkIds getLinkIds()
	{
		return _linkIds;
	}
	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition#isIdsOfCmdbObjects()
	 */
	public boolean isIdsOfCmdbObjects()
	{
		// False means the condition holds link ids. equals and hashCode rely on that to pick the
		// non-null set.
		return getIds() != null;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition#isIn(com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID)
	 */
	public boolean isIn(CmdbLinkID linkId)
	{
		// A condition on object ids never contains a link id.
		return getLinkIds() == null ? false : getLinkIds().contains(linkId);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition#isIn(com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)
	 */
	public boolean isIn(CmdbObjectID id)
	{
		// A condition on link ids never contains an object id.
		return getIds() == null ? false : getIds().contains(id);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null)
			return false;

		if (!(o instanceof ElementIdsCondition))
			return false;

		ElementIdsCondition other = (ElementIdsCondition)o;
		// An object-id condition never equals a link-id condition, even when both sets are empty.
		if ( isIdsOfCmdbObjects() != other.isIdsOfCmdbObjects() )
			return false;
		
		// Only the set matching the kind is compared, so the null one is never dereferenced.
		return isIdsOfCmdbObjects() ? getIds().equals( other.getIds() ) : getLinkIds().equals( other.getLinkIds() );
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int result = 17;
		// The kind flag is mixed in first, so equal-looking sets of different kinds still tend to
		// hash apart.
		result = 37 * result + ( isIdsOfCmdbObjects() ? 1 : 0 );		 
		result = 37 * result + ( isIdsOfCmdbObjects() ?  getIds().hashCode() : getLinkIds().hashCode() );
		return result;
	}

	/**
	 * Not used in TQL.
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition#getDigest()
	 */
	public CmdbDigest getDigest()
	{
		throw new UnsupportedOperationException();
	}


}
