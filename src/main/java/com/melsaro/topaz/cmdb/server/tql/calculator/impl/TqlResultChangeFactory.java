/*
 * Overloads pick the implementation at compile time from the declared type of the argument, so a
 * result and a result map each get their own wrapper without any runtime type check.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

/**
 * Wraps a result as a result change: a server result of model objects and links, or a client
 * result map that already holds CMDB objects and links.
 */
public class TqlResultChangeFactory
{
    public static TqlResultChange create(TqlResult result)
    {
        return new TqlResultChangeImpl(result);
    }

    public static TqlResultChange create(TqlResultMap resultMap)
    {
        return new TqlResultMapChangeImpl(resultMap);
    }
}
