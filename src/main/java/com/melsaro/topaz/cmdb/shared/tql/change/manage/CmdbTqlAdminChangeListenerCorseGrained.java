package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;

/**
 * Receives the TQL changes, pattern definitions or pattern results, as whole sets.
 */
public interface CmdbTqlAdminChangeListenerCorseGrained extends CmdbChangeListenerCorseGrained
{
}
