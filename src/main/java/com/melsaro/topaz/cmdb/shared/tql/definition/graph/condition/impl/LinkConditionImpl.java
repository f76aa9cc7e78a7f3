/*
 * Element condition for a link pattern element that also carries an allowed-links type limited to
 * 0, 1 or 2. Construction copies the class, properties and ids conditions from an existing element
 * condition, refuses an ids condition over CMDB objects, and checks the type. cloneLinkCondition
 * rebuilds an equivalent condition through PatternConditionFactory.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;

public class LinkConditionImpl extends ElementConditionImpl implements LinkCondition
{
    LinkConditionImpl(ElementCondition elementCondition, int allowedLinksType)
    {
        super(elementCondition.getClassCondition(), elementCondition.getPropertiesCondition(), elementCondition
                .getIdsCondition());
        // Accepts a null ids condition and refuses only one that holds ids of CMDB objects.
        if (!isIdsConditionValid(elementCondition.getIdsCondition()))
        {
            throw new IllegalArgumentException("Trying to instantiate LinkConditionImpl"
                    + " object with CmdbObjectIds in ElementIdsCondition");
        }
        setAllowedLinksType(allowedLinksType);
    }

    LinkConditionImpl(ElementCondition elementCondition)
    {
        // Uses allowed links type 0.
        this(elementCondition, 0);
    }

    public LinkCondition cloneLinkCondition()
    {
        // Passes the current type so the clone keeps it.
        return PatternConditionFactory.createLinkCondition(this, getAllowedLinksType());
    }

    public String toString()
    {
        return super.toString() + " , Allowed Links Type:" + getAllowedLinksType();
    }

    /**
     * Static so a value can be checked before a condition is built; anything other than 0, 1 or 2
     * gives false.
     */
    public static boolean isAllowedLinksTypeValid(int allowedLinksType)
    {
        if (allowedLinksType == 0)
        {
            return true;
        }
        if (allowedLinksType == 1)
        {
            return true;
        }
        if (allowedLinksType == 2)
        {
            return true;
        }
        return false;
    }

    private boolean isIdsConditionValid(ElementIdsCondition idsCondition)
    {
        return idsCondition == null || !idsCondition.isIdsOfCmdbObjects();
    }

    public int getAllowedLinksType()
    {
        return this._allowedLinksType;
    }

    private void setAllowedLinksType(int allowedLinksType)
    {
        if (!isAllowedLinksTypeValid(allowedLinksType))
        {
            throw new IllegalArgumentException("Received non valid allowed links type:" + allowedLinksType
                    + " , Valid = {0,1,2}");
        }
        this._allowedLinksType = allowedLinksType;
    }

    private int _allowedLinksType;
}
