/*
 * Holds the count-handler list supplied at construction and exposes it through getCountHandlers.
 * The startUp and shutdown lifecycle methods do nothing, so the list is the only state.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCollectCountsManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractGlobalSubsystemManager;

import java.util.List;

public class QuotaCollectCountsManagerImpl extends AbstractGlobalSubsystemManager implements QuotaCollectCountsManager {
    private List _countHandlers;

    public QuotaCollectCountsManagerImpl(GlobalEnvironment globalEnvironment, List countHandlers) {
        super(globalEnvironment);
        setCountHandlers(countHandlers);
    }

    public void startUp() {
    }

    public void shutdown() {
    }

    /**
     * Returns the same list object given to the constructor, so changes made through it by any
     * caller are seen by all others.
     */
    public List getCountHandlers() {
        return _countHandlers;
    }

    private void setCountHandlers(List countHandlers) {
        _countHandlers = countHandlers;
    }
}
