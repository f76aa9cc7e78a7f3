/*
 * Base for subsystem managers tied to one local environment, whose customer ID it hands to the
 * common superclass and whose settings it exposes. The whole class model is fetched lazily through
 * executeOperation on first request and then cached. The data factory is built lazily from that
 * cached model, so asking for the factory can trigger the class model query. Both caches are
 * filled by setters that reject null, so a cache stays empty only until a fetch succeeds.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public abstract class AbstractSubsystemManager extends AbstractCommonSubsystemManager implements SubsystemManager
{
    private LocalEnvironment _localEnvironment;
    private CmdbClassModel _classModel;
    private DataFactory _dataFactory;

    public AbstractSubsystemManager(LocalEnvironment localEnvironment)
    {
        super(localEnvironment.getCustomerID());
        setLocalEnvironment(localEnvironment);
    }

    /**
     * Returns the cached model; on the first call it runs a whole-model query and stores the
     * result. If the query yields null, the setter throws, the cache stays empty, and the next
     * call retries.
     */
    public CmdbClassModel getSynchronizedClassModel()
    {
        if (getClassModel() == null) {
            ClassModelQueryGetWholeClassModel getClassModel = new ClassModelQueryGetWholeClassModel(true);
            executeOperation(getClassModel);
            setClassModel(getClassModel.getClassModel());
        }

        return getClassModel();
    }

    protected DataFactory getDataFactory()
    {
        if (_dataFactory == null) {
            setDataFactory(DataFactoryCreator.create(getSynchronizedClassModel()));
        }
        return _dataFactory;
    }

    public LocalEnvironment getLocalEnvironment()
    {
        return _localEnvironment;
    }

    private void setLocalEnvironment(LocalEnvironment localEnvironment)
    {
        if (localEnvironment == null) {
            throw new IllegalArgumentException("Attempt to set 'null' localEnvironment");
        }
        _localEnvironment = localEnvironment;
    }

    /**
     * Read from the environment on each call rather than stored here.
     */
    public CmdbCustomerID getCustomerID()
    {
        return getLocalEnvironment().getCustomerID();
    }

    private CmdbClassModel getClassModel()
    {
        return _classModel;
    }

    public SettingsReader getLocalSettings()
    {
        return getLocalEnvironment().getSettingsReader();
    }

    private void setClassModel(CmdbClassModel classModel)
    {
        if (classModel == null)
            throw new IllegalArgumentException("Class model was null.");
        _classModel = classModel;
    }

    private void setDataFactory(DataFactory dataFactory)
    {
        if (dataFactory == null)
            throw new IllegalArgumentException("Data factory is null.");
        _dataFactory = dataFactory;
    }
}
