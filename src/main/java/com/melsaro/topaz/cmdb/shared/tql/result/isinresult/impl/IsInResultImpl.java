/*
 * Answers membership questions from its own copy of a map from checked ID to Boolean, which the
 * constructor fills once.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.isinresult.impl;

import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;

import java.util.HashMap;
import java.util.Map;

class IsInResultImpl implements IsInResult
{
    // key: CmdbObjectID or CmdbLinkID, value: Boolean
    private Map _isInMap;

    IsInResultImpl(Map isInMap)
    {
        setIsInMap(isInMap);
    }

    public boolean isInResult(CmdbDataID id)
    {
        Boolean isIn = (Boolean)getIsInMap().get(id);
        // A missing key and a key mapped to null both end up here, so the map must hold a Boolean
        // for every checked ID.
        if (isIn == null)
        {
            throw new IllegalArgumentException("ID [" + id + "] was not checked.");
        }
        return isIn.booleanValue();
    }

    private Map getIsInMap()
    {
        return _isInMap;
    }

    private void setIsInMap(Map isInMap)
    {
        // Checked first, because copying a null map would fail with a less clear
        // NullPointerException.
        if (isInMap == null)
        {
            throw new IllegalArgumentException("isInMap was null.");
        }
        // a copy, so later changes to the caller's map do not show here
        _isInMap = new HashMap(isInMap);
    }

    public String toString()
    {
        return getIsInMap().toString();
    }
}
