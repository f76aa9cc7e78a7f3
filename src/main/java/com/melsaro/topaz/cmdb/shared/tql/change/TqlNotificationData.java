/*
 * Read side of a pattern result change, delivered to TQL listeners as a CmdbChange. Added, removed
 * and updated elements reach the listener through their own methods, and so does the chunk case,
 * so a listener knows from the method it is in whether getChanges can be called.
 */
package com.melsaro.topaz.cmdb.shared.tql.change;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * A change in the result of a pattern: the objects and links added, removed or updated, keyed by
 * element number, with the result version they lead to.
 */
public interface TqlNotificationData extends CmdbChange
{
    Pattern getPattern();

    CmdbVersion getVersion();

    /**
     * @throws UnsupportedOperationException for a chunk notification, which tells only that the
     *         result changed too much to be sent and must be read again
     */
    TqlResultMap getChanges();
}
