/*
 * Lifecycle hooks of a subsystem manager built on a local environment that do no work beyond
 * writing an info-level message when started up and when shut down.
 */
package com.melsaro.topaz.cmdb.server.plugins.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.plugins.PluginsManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

class PluginsManagerImpl extends AbstractSubsystemManager implements PluginsManager{

    PluginsManagerImpl(LocalEnvironment env) {
        super(env);
    }

    public void startUp() {
        // The isInfoEnabled check skips the log call when info logging is off, leaving start-up
        // with no effect at all.
        if (CmdbLogFactory.getCMDBInfoLog().isInfoEnabled()) {
            CmdbLogFactory.getCMDBInfoLog().info("PluginsManager was startup properly!!!");
        }
    }

    public void shutdown() {
        if (CmdbLogFactory.getCMDBInfoLog().isInfoEnabled()) {
            CmdbLogFactory.getCMDBInfoLog().info("PluginsManager was shutdown properly!!!");
        }
    }

}
