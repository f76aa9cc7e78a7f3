/*
 * Static entry points that build the version read and update commands. Each one passes its
 * arguments straight to the matching constructor and returns the command typed as CmdbDalCommand,
 * with no validation or execution done here.
 */
package com.melsaro.topaz.cmdb.server.dal.command.util.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;

public class CmdbDalUtilCommandFactory extends CmdbDalCommandFactory
{

    /**
     * The version argument comes before the subsystem name, which is the same order the update
     * constructor takes.
     */
    public static CmdbDalCommand createUpdateCmdbVersionComplexCommand(
            final String iVersion,
            final String iUpgradableName,
            final CmdbDalCommandSession iCommandSession)
    {
        return new CmdbDalUpdateCmdbVersionComplexCommand(iVersion, iUpgradableName, iCommandSession);
    }

    /**
     * The command built here returns the stored version string, or "" when none exists.
     */
    public static CmdbDalCommand createGetCmdbVersionComplexCommand(
            final String iUpgradableName,
            final CmdbDalCommandSession iCommandSession)
    {
        return new CmdbDalGetCmdbVersionComplexCommand(iUpgradableName, iCommandSession);
    }
}
