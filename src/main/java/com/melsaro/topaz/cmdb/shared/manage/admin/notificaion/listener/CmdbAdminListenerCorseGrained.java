package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.listener;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;

/**
 * Implements the lowest granularity for registered listeners to changes in Admins.
 */
public interface CmdbAdminListenerCorseGrained extends CmdbChangeListenerCorseGrained
{
}
