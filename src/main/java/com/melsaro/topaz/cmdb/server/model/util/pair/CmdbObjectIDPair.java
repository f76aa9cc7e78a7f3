/*
 * Holds two object IDs in a fixed order, set once by the constructor; only the getters are public.
 */
package com.melsaro.topaz.cmdb.server.model.util.pair;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Two object IDs taken together, such as the two ends of a join link.
 */
public class CmdbObjectIDPair
{
    private CmdbObjectID _firstID;
    private CmdbObjectID _secondID;

    /**
     * Neither ID is checked, so either may be null.
     */
    public CmdbObjectIDPair(CmdbObjectID firstID, CmdbObjectID secondID)
    {
        setFirstID(firstID);
        setSecondID(secondID);
    }

    public CmdbObjectID getFirstID()
    {
        return _firstID;
    }

    private void setFirstID(CmdbObjectID firstID)
    {
        _firstID = firstID;
    }

    public CmdbObjectID getSecondID()
    {
        return _secondID;
    }

    private void setSecondID(CmdbObjectID secondID)
    {
        _secondID = secondID;
    }

    public String toString()
    {
        // For example, IDs a and b print as (a, b); a null ID prints as null.
        return "(" + getFirstID() + ", " + getSecondID() + ")";
    }
}
