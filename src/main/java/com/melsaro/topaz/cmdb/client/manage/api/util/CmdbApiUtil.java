/*
 * Per-thread storage with one setter and one getter: a thread sees only the list it stored itself,
 * and the getter never returns null.
 */
package com.melsaro.topaz.cmdb.client.manage.api.util;

import java.util.Collections;
import java.util.List;

/**
 * Holds, per thread, the execution trace of the operation the thread is running. A task sets it
 * when it takes an operation from its queue; operations created on that thread start from it.
 */
public class CmdbApiUtil
{
    /**
     * A raw ThreadLocal, so values are Lists by convention only, and the getter casts them.
     */
    private static final ThreadLocal _currentStackTrace = new ThreadLocal();

    private CmdbApiUtil()
    {
    }

    public static void setCurrentStackTrace(List stackTrace)
    {
        // The list is stored as given; storing null makes later reads return the empty list again.
        _currentStackTrace.set(stackTrace);
    }

    /**
     * An empty list on a thread that runs no operation.
     */
    public static List getCurrentStackTrace()
    {
        List stackTrace = (List) _currentStackTrace.get();
        return stackTrace == null ? Collections.EMPTY_LIST : stackTrace;
    }
}
