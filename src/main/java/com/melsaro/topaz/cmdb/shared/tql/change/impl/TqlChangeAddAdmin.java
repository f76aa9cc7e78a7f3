/*
 * A pattern definition added: executing it calls onAddPattern on the TQL admin listener with the
 * new pattern, and toString prints its name, e.g. "Pattern added: p1".
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class TqlChangeAddAdmin extends AbstractAdminTqlChange
{
    public TqlChangeAddAdmin(Pattern pattern)
    {
        super(pattern);
    }

    protected void executeTqlAdminChange(CmdbTqlAdminChangeListenerFineGrained changeListener)
    {
        changeListener.onAddPattern(getPattern());
    }

    public String toString()
    {
        return "Pattern added: " + getPattern().getName();
    }
}
