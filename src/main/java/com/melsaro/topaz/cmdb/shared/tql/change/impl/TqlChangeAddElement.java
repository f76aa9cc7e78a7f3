/*
 * Executing it passes the whole change, not just its map, to onAddResultElements, so the listener
 * can read the pattern and version along with the added objects and links.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * The objects and links added in a pattern's result.
 */
public class TqlChangeAddElement extends AbstractTqlElementsChange
{
    public TqlChangeAddElement(Pattern pattern, TqlResultMap changes, CmdbVersion version)
    {
        super(pattern, changes, version);
    }

    protected void executeTqlChange(CmdbTqlAdminChangeListenerFineGrained changeListener)
    {
        changeListener.onAddResultElements(this);
    }
}
