package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

/**
 * A calculation process of one pattern, run on the pattern calc process task.
 */
public interface TqlCommandProcess extends TqlCommand {

    /**
     * The pattern the process calculates.
     */
    public Pattern getCalculatedPattern();
}
