/*
 * Declares a unit of database work that is run in two steps: whoever runs it first supplies a
 * session with setSession, then calls execute, which returns a CmdbDalCommandResult.
 */
package com.melsaro.topaz.cmdb.server.dal.command;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandResult;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;

/**
 * A unit of work against the CMDB database. The session (connections, class model) is given by
 * whoever runs the command: a DAO, a transaction or a complex command.
 */
public interface CmdbDalCommand
{
    void setSession(CmdbDalCommandSession session);

    /**
     * Validates the command's input, then performs it.
     *
     * @throws com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException if the input is invalid or the work fails
     */
    CmdbDalCommandResult execute();
}
