/*
 * Package-private, so only code in this package creates chunk notifications. It passes a null map
 * to the base, which is what makes getChanges throw, and executing it calls onResultChunk so the
 * listener learns that the result must be read again.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * Tells that a pattern's result reached a new version with too many changes to send; it carries
 * no elements, and getChanges throws.
 */
class TqlChangeChunkNotification extends AbstractTqlElementsChange
{
    TqlChangeChunkNotification(Pattern pattern, CmdbVersion version)
    {
        super(pattern, null, version);
    }

    protected void executeTqlChange(CmdbTqlAdminChangeListenerFineGrained changeListener)
    {
        changeListener.onResultChunk(this);
    }
}
