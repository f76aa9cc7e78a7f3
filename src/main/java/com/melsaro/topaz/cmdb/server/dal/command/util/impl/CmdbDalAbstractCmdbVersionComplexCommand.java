/*
 * Base for commands that read or write the version stored for a named upgradable subsystem of the
 * session's customer. It holds that name and rejects a null one during input validation. It also
 * supplies the table, column and sequence names that both subclasses use to build their SQL
 * against one row per subsystem and customer.
 */
package com.melsaro.topaz.cmdb.server.dal.command.util.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalComplexCommand;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;

public abstract class CmdbDalAbstractCmdbVersionComplexCommand extends CmdbDalComplexCommand
{
    /**
     * Set once by the constructor and never changed. The subclasses bind it as the subsystem key
     * in every statement.
     */
    private String _upgradableName = null;

    public CmdbDalAbstractCmdbVersionComplexCommand(String iUpgradableName, CmdbDalCommandSession iCommandSession)
    {
        super(iCommandSession);
        setUpgradableName(iUpgradableName);
    }

    @Override
    protected void validateInput()
    {
        // Only null is rejected here; subclasses that add inputs call this first and then check
        // their own.
        if (getUpgradableName() == null)
        {
            throw new CmdbDalValidationException("Error handle cmdb version, due to null upgradable as input !!!");
        }
    }

    protected String getUpgradableName()
    {
        return _upgradableName;
    }

    private void setUpgradableName(String iUpgradableName)
    {
        _upgradableName = iUpgradableName;
    }

    /**
     * Each row maps a subsystem and a customer id to a version string, with CSV_ID as its
     * generated key.
     */
    protected static final String SUBSYSTEMS_VERSIONS_TABLE_NAME = "CMDB_SYS_VER";
    protected static final String CSV_ID_COLUMN_NAME = "CSV_ID";
    protected static final String CSV_CUSTOMER_ID_COLUMN_NAME = "CSV_CUSTOMER_ID";
    protected static final String CSV_SUBSYSTEM_COLUMN_NAME = "CSV_SUBSYSTEM";
    protected static final String CSV_VERSION_COLUMN_NAME = "CSV_VERSION";

    /**
     * Name passed to the management sequence generator when a new row id is needed on insert.
     */
    protected static final String CMDB_VERSION_SEQUENCE_GENERATOR_NAME = "cmdbVersionSeq";
}
