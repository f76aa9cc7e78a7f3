/*
 * A named worker task for enrichment administration, built on the one-write-one-read worker base
 * with a thread pool sized from settings; its init and shutdown hooks do nothing.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class EnrichmentAdminTask extends AbstractOneWriteOneReadWorkerTask {

    public static final String NAME = "Enrichment Admin Task";

    public EnrichmentAdminTask(GlobalEnvironment globalEnvironment) {
        // Pool size is read from the enrichmentadmin settings key, with 6 passed as the default
        // argument; the same settings reader also goes to TaskConfig.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.enrichmentadmin", 6), globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName() {
        return NAME;
    }

    public void init() {
    }

    public void shutdown() {
    }

}
