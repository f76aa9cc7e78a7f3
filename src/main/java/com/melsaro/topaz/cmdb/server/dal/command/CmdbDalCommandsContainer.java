package com.melsaro.topaz.cmdb.server.dal.command;

import java.util.Iterator;

/**
 * The commands a transaction complex command runs, in order.
 */
public interface CmdbDalCommandsContainer
{
    /**
     * @return iterator of CmdbDalCommand
     */
    Iterator getCommandsIterator();
}
