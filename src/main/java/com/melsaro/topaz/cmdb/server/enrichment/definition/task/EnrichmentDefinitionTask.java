/*
 * Defines the enrichment definition work as a named many-read-one-write worker task whose thread
 * pool size comes from settings; its init and shutdown hooks do nothing.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class EnrichmentDefinitionTask extends AbstractManyReadOneWriteWorkerTask {
    public static final String NAME = "Enrichment Definition Task";

    public EnrichmentDefinitionTask(GlobalEnvironment globalEnvironment) {
        // The pool size is read from task.threads.pool.size.enrichmentdefinition, with 6 given to
        // getInt as the default.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.enrichmentdefinition", 0x6), globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public void init() {
    }

    public void shutdown() {
    }

    public String getName() {
        return NAME;
    }
}
