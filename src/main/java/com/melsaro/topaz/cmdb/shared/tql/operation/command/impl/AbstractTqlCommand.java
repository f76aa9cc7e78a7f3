package com.melsaro.topaz.cmdb.shared.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.impl.AbstractTqlOperation;

/**
 * Base of the TQL commands; each names its task and does its work in tqlExecute.
 */
public abstract class AbstractTqlCommand extends AbstractTqlOperation implements TqlCommand
{
}
