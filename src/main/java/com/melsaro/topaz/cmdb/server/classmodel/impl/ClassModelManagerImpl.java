/*
 * Keeps one committed class model, its definition and a modifiable clone, and commit replaces all
 * three together. Both startUp and commitUpdatesWithoutSavingToPersistency hand a definition to
 * commit, which resolves it, deploys it, stores it and then calls rollBackUpdates to build the
 * clone from the stored definition. A roll back on its own replaces only the clone, leaving the
 * committed model untouched. The synchronized view is built once at construction and handed out by
 * getSynchronizedClassModel.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;

/**
 * The class model manager of one customer, run by the class model task. The class model is read
 * from the class model DAO at start up and deployed through the deployer DAO whenever committed.
 * Updates change a modifiable clone; the committed class model is replaced only on commit, so
 * every question asked meanwhile (by the update's own validation too) sees the class model as it
 * was before the update.
 */
class ClassModelManagerImpl extends AbstractSubsystemManager implements ClassModelManager {

    private CmdbDalClassModelDAO _classModelDAO;
    private CmdbDalClassModelDeployerDAO _classModelDeployerDAO;
    /**
     * The definition of the committed model; rollBackUpdates copies it, so it has to be set before
     * any clone is made.
     */
    private CmdbClassModelDefinition _classModelDefinition;
    /**
     * Volatile, so a thread calling getClassModel sees the model of the latest commit once
     * setClassModel has returned.
     */
    private volatile CmdbClassModel _classModel;
    /**
     * Replaced, never edited, by this class: each commit and roll back puts in a fresh clone with
     * an empty change list.
     */
    private CmdbModifiableClassModel _classModelClone;
    private CmdbClassModel _synchronizedClassModel;

    ClassModelManagerImpl(LocalEnvironment localEnvironment, CmdbDalClassModelDAO classModelDAO,
                          CmdbDalClassModelDeployerDAO classModelDeployerDAO) {
        super(localEnvironment);
        setClassModelDAO(classModelDAO);
        setClassModelDeployerDAO(classModelDeployerDAO);
        // Created once; commits do not replace it.
        setSynchronizedClassModel(new SynchronizedClassModelImpl(this));
    }

    /**
     * (Re)reads the class model from the class model DAO, dropping the clone's changes. A DAO that
     * keeps no class model (the mock) gives an empty one.
     */
    public void startUp() {
        CmdbClassModelDefinition classModelDefinition = getClassModelDAO().getClassModelDefinition();
        if (classModelDefinition == null) {
            // The empty modifiable definition becomes a plain read only one, the same kind commit
            // gets from a clone.
            classModelDefinition = (CmdbClassModelDefinition) CmdbModifiableClassModelFactory.createClassModelDefinition().getDeepReadOnlyCopy();
        }
        commit(classModelDefinition);
        CmdbLogFactory.getCMDBInfoLog().info("ClassModelManager is started up properly !!!");
    }

    public void shutdown() {
        CmdbLogFactory.getCMDBInfoLog().info("ClassModelManager is shutdown properly !!!");
    }

    public CmdbClassModel getClassModel() {
        return _classModel;
    }

    /**
     * Answered here and not through a class model query, which would have to run on the class
     * model task this manager already runs on.
     */
    public CmdbClassModel getSynchronizedClassModel() {
        return _synchronizedClassModel;
    }

    public CmdbModifiableClassModel getClassModelClone() {
        return _classModelClone;
    }

    /**
     * The clone hands back a deep read only copy of its definition, so the committed definition
     * shares no container with the clone that rollBackUpdates builds next.
     */
    public void commitUpdatesWithoutSavingToPersistency() {
        commit(getClassModelClone().getClassModelDefinition());
    }

    public void rollBackUpdates() {
        // The new clone copies the committed definition through CmdbModifiableClassModelFactory,
        // so its edits go to its own copy.
        setClassModelClone(CmdbModifiableClassModelFactory.createClassModel(getClassModelDefinition()));
    }

    /**
     * The definition becomes the committed class model, and a clone of it the working copy. The
     * class model is deployed first, so the data store can hold instances of every class of the
     * class model once it is committed.
     */
    private void commit(CmdbClassModelDefinition classModelDefinition) {
        // If resolving or deploying throws, no field has been set yet, so the manager keeps its
        // previous model, definition and clone.
        CmdbClassModel classModel = CmdbClassModelFactory.createClassModel(classModelDefinition);
        getClassModelDeployerDAO().deployClassModel(classModel);
        // Must come before rollBackUpdates, which builds the clone from getClassModelDefinition;
        // in the other order the clone would copy the previous definition.
        setClassModelDefinition(classModelDefinition);
        setClassModel(classModel);
        rollBackUpdates();
    }

    public CmdbDalClassModelDAO getClassModelDAO() {
        return _classModelDAO;
    }

    private void setClassModelDAO(CmdbDalClassModelDAO classModelDAO) {
        // Rejected at construction, so startUp and getClassModelDAO never meet a null DAO.
        if (classModelDAO == null) {
            throw new IllegalArgumentException("classModelDAO was null");
        }
        _classModelDAO = classModelDAO;
    }

    private CmdbDalClassModelDeployerDAO getClassModelDeployerDAO() {
        return _classModelDeployerDAO;
    }

    private void setClassModelDeployerDAO(CmdbDalClassModelDeployerDAO classModelDeployerDAO) {
        if (classModelDeployerDAO == null) {
            throw new IllegalArgumentException("classModelDeployerDAO was null");
        }
        _classModelDeployerDAO = classModelDeployerDAO;
    }

    private CmdbClassModelDefinition getClassModelDefinition() {
        return _classModelDefinition;
    }

    private void setClassModelDefinition(CmdbClassModelDefinition classModelDefinition) {
        _classModelDefinition = classModelDefinition;
    }

    private void setClassModel(CmdbClassModel classModel) {
        _classModel = classModel;
    }

    private void setClassModelClone(CmdbModifiableClassModel classModelClone) {
        _classModelClone = classModelClone;
    }

    private void setSynchronizedClassModel(CmdbClassModel synchronizedClassModel) {
        _synchronizedClassModel = synchronizedClassModel;
    }

    public String toString() {
        return "ClassModelManager of customer " + getCustomerID();
    }
}
