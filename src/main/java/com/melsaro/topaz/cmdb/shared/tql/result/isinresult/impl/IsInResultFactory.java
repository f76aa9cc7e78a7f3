/*
 * Creates IsInResult answers from a map of checked IDs, keeping the package-private implementation
 * out of callers' view.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.isinresult.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;

import java.util.Map;

public class IsInResultFactory
{
    /**
     * @param isInMap CmdbObjectID or CmdbLinkID to Boolean
     */
    public static IsInResult create(Map isInMap)
    {
        return new IsInResultImpl(isInMap);
    }
}
