/*
 * Base class for DAO subsystems: the constructor logs each created instance, startUp runs the
 * overridable init hook and logs success or failure with the customer ID, and shutdown here only
 * logs. Any exception from init is logged and rethrown wrapped in CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

abstract class CmdbDalAbstractDAO extends AbstractSubsystemManager implements CmdbDalDAO {
    // The logger class is looked up lazily by name and cached in logClass
    private static Log _logger = LogFactory.getEasyLog(CmdbDalAbstractDAO.logClass == null ? (CmdbDalAbstractDAO.logClass = loadClass("com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalAbstractDAO")) : CmdbDalAbstractDAO.logClass);
    /**
     * logClass is still null when the _logger initializer above runs, because it has no
     * initializer of its own, so loadClass is always invoked once.
     */
    static Class logClass;

    protected CmdbDalAbstractDAO(LocalEnvironment localEnvironment) {
        super(localEnvironment);
        _logger.info(new StringBuffer().append("Create dao [").append(this.getClass()).append("]").toString());
    }

    @Override
    public void startUp() {
        try {
            // init runs inside the try so that its failures reach the catch below.
            this.init();
            CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("Customer [").append(this.getCustomerID()).append("]: DAO [").append(this.getClass()).append("] is started up properly !!!").toString());
        }
        catch (Exception exp) {
            CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("Customer [").append(this.getCustomerID()).append("]: DAO [").append(this.getClass()).append("] didn't start up properly due to exception: ").append(exp).toString());
            // Callers receive a CmdbDalException whatever the original exception type was.
            throw new CmdbDalException(exp);
        }
    }

    /**
     * No-op by default; subclasses put their setup here, and startUp calls it.
     */
    protected void init() {
    }

    @Override
    public void shutdown() {
        CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("Customer [").append(this.getCustomerID()).append("]: DAO [").append(this.getClass()).append("] is shutdown properly !!!").toString());
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException) {
            // Turning the checked exception into an Error lets the static initializer call this
            // method without a throws clause.
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
