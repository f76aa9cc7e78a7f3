/*
 * Executing it hands this change to onUpdateResultElements, so the listener gets the pattern, the
 * updated objects and links, and the new result version from one object.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * The objects and links updated in a pattern's result.
 */
public class TqlChangeUpdateElement extends AbstractTqlElementsChange
{
    public TqlChangeUpdateElement(Pattern pattern, TqlResultMap changes, CmdbVersion version)
    {
        super(pattern, changes, version);
    }

    protected void executeTqlChange(CmdbTqlAdminChangeListenerFineGrained changeListener)
    {
        changeListener.onUpdateResultElements(this);
    }
}
