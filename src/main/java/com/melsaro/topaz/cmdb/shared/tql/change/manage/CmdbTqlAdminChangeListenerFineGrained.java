/*
 * Callback contract for fine-grained TQL admin changes, with one call per kind of change to
 * pattern definitions and one per kind of change to result elements, each result batch arriving as
 * TqlNotificationData.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

/**
 * Receives the TQL changes one by one: pattern definitions added, removed and updated, and the
 * changes of pattern results.
 */
public interface CmdbTqlAdminChangeListenerFineGrained extends CmdbChangeListenerFineGrained
{
    void onAddPattern(Pattern pattern);

    void onRemovePattern(Pattern pattern);

    /**
     * The new definition comes first and the previous one second, so a listener can compare them.
     */
    void onUpdatePattern(Pattern pattern, Pattern previousPattern, CmdbPatternVersion version);

    void onAddResultElements(TqlNotificationData added);

    void onRemoveResultElements(TqlNotificationData removed);

    void onUpdateResultElements(TqlNotificationData updated);

    /**
     * The result changed too much to be sent element by element; only its pattern and version
     * come.
     */
    void onResultChunk(TqlNotificationData chunk);
}
