package com.melsaro.topaz.cmdb.shared.tql.operation.command;

import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperation;

/**
 * A TQL operation that acts (calculates, notifies, schedules) rather than answers.
 */
public interface TqlCommand extends TqlOperation
{
}
