/*
 * A pattern definition removed: executing it calls onRemovePattern on the TQL admin listener with
 * the pattern, and toString prints its name, e.g. "Pattern removed: p1".
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class TqlChangeRemoveAdmin extends AbstractAdminTqlChange
{
    public TqlChangeRemoveAdmin(Pattern pattern)
    {
        super(pattern);
    }

    protected void executeTqlAdminChange(CmdbTqlAdminChangeListenerFineGrained changeListener)
    {
        changeListener.onRemovePattern(getPattern());
    }

    public String toString()
    {
        return "Pattern removed: " + getPattern().getName();
    }
}
