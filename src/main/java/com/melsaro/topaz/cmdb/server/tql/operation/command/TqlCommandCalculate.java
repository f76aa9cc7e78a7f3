/*
 * Extends TqlCommand with read access to a calculation's outcome: the full result plus three
 * change sets, each a TqlResultChange.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * A calculation of a pattern's result. Once executed it holds the new result and what was added,
 * removed and updated against the previous one.
 */
public interface TqlCommandCalculate extends TqlCommand
{
    TqlResult getResult();

    TqlResultChange getAdded();

    TqlResultChange getRemoved();

    TqlResultChange getUpdated();
}
