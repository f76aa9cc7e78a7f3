/*
 * Picks the implementation of each DAO from the customer's settings, read through the
 * LocalEnvironment's SettingsReader. Each create method reads its setting with a default, compares
 * it to the kinds it knows and throws CmdbDalException for any other value, so a caller never gets
 * null. The util DAO has no setting and is always the JDBC one.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

/**
 * Creates the DAOs of a customer, each of the kind its setting names (jdbc, xml or mock):
 * dal.datamodel.dao.type (jdbc or mock, default mock), dal.classmodel.dao.type (xml or mock,
 * default xml; the XML file is dal.classmodel.filesystem.file.name) and
 * dal.classmodel.deployment.dao.type (jdbc or mock, default mock).
 */
public class CmdbDalDAOFactory
{
    /**
     * Used when the class model file name setting is missing; it is a relative path.
     */
    private static final String DEFAULT_CLASS_MODEL_FILE_NAME = "cmdb-db/classmodel.xml";

    public static CmdbDalDataModelDAO createDataModelDAO(LocalEnvironment localEnvironment)
    {
        // An unset setting gives the mock; equals is case-sensitive, so a value that differs from
        // a constant only in letter case is refused.
        String daoType = getDaoType(localEnvironment, CmdbConstants.DAL.SettingsNames.DATAMODEL_DAO_TYPE, CmdbConstants.DAL.Values.DAO_TYPE_MOCk);
        if (CmdbConstants.DAL.Values.DAO_TYPE_JDBC.equals(daoType))
        {
            return new CmdbDalJdbcDataModelDAO(localEnvironment);
        }
        if (CmdbConstants.DAL.Values.DAO_TYPE_MOCk.equals(daoType))
        {
            return new CmdbDalMockDataModelDAO(localEnvironment);
        }
        // Example: the xml kind, valid for the class model, is refused here as an unknown data
        // model DAO type.
        throw unknownDaoType(CmdbConstants.DAL.SettingsNames.DATAMODEL_DAO_TYPE, daoType);
    }

    public static CmdbDalClassModelDAO createClassModelDAO(LocalEnvironment localEnvironment)
    {
        String daoType = getDaoType(localEnvironment, CmdbConstants.DAL.SettingsNames.CLASSMODEL_DAO_TYPE, CmdbConstants.DAL.Values.DAO_TYPE_XML);
        if (CmdbConstants.DAL.Values.DAO_TYPE_XML.equals(daoType))
        {
            // The file name is read only for the XML kind.
            String fileName = localEnvironment.getSettingsReader().getString(CmdbConstants.DAL.SettingsNames.CLASSMODEL_FILESYSTEM_FILE_NAME,
                    DEFAULT_CLASS_MODEL_FILE_NAME);
            return new CmdbDalXmlClassModelDAO(localEnvironment, fileName);
        }
        if (CmdbConstants.DAL.Values.DAO_TYPE_MOCk.equals(daoType))
        {
            return new CmdbDalMockClassModelDAO(localEnvironment);
        }
        // A jdbc value is refused here: the class model DAO has no JDBC kind.
        throw unknownDaoType(CmdbConstants.DAL.SettingsNames.CLASSMODEL_DAO_TYPE, daoType);
    }

    public static CmdbDalClassModelDeployerDAO createClassModelDeployerDAO(LocalEnvironment localEnvironment)
    {
        String daoType = getDaoType(localEnvironment, CmdbConstants.DAL.SettingsNames.CLASSMODEL_DEPLOYMENT_DAO_TYPE, CmdbConstants.DAL.Values.DAO_TYPE_MOCk);
        if (CmdbConstants.DAL.Values.DAO_TYPE_JDBC.equals(daoType))
        {
            return new CmdbDalJdbcClassModelDeployerDAO(localEnvironment);
        }
        if (CmdbConstants.DAL.Values.DAO_TYPE_MOCk.equals(daoType))
        {
            return new CmdbDalMockClassModelDeployerDAO(localEnvironment);
        }
        throw unknownDaoType(CmdbConstants.DAL.SettingsNames.CLASSMODEL_DEPLOYMENT_DAO_TYPE, daoType);
    }

    /**
     * The utilities work on the data model database.
     */
    public static CmdbDalUtilDAO createUtilDAO(LocalEnvironment localEnvironment)
    {
        // No setting is read: this is always the JDBC util DAO, built by its own create method.
        return CmdbDalJdbcUtilDAO.create(localEnvironment);
    }

    private static String getDaoType(LocalEnvironment localEnvironment, String settingName, String defaultType)
    {
        SettingsReader settingsReader = localEnvironment.getSettingsReader();
        return settingsReader.getString(settingName, defaultType);
    }

    /**
     * Returns the exception rather than throwing it, so each caller writes throw and the compiler
     * sees that the method ends there.
     */
    private static CmdbDalException unknownDaoType(String settingName, String daoType)
    {
        return new CmdbDalException("Unknown DAO type [" + daoType + "] in setting [" + settingName + "]");
    }
}
