/*
 * Runs on the calculator task and asks the calculator's condition statistics manager to update its
 * type counts.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;

/**
 * Periodic command that counts again the model objects of the classes whose counts the calculator
 * keeps for choosing start points.
 */
public class TqlCommandUpdateConditionStatistics extends AbstractTqlCommand {

    public String getOperationName() {
        return "Tql Command: Update Condition Statistics";
    }

    public String getExecutionTaskQueueName() {
        return "Tql Calculator Task";
    }

    /**
     * A manager of any other type makes this cast throw ClassCastException.
     */
    public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
        ((TqlCalculatorManager) manager).getConditionStatisticsManager().updateTypeCounts();
    }
}
