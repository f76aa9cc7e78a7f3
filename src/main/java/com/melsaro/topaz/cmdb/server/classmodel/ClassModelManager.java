/*
 * Declares the per-customer class model manager. Readers use getClassModel, and updates change
 * getClassModelClone. Either commitUpdatesWithoutSavingToPersistency or rollBackUpdates then ends
 * the update and puts in a fresh clone, so the clone's changes are reset either way.
 */
package com.melsaro.topaz.cmdb.server.classmodel;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * Holds the class model of one customer and runs the class model operations on it. An update is
 * made on a modifiable clone of the class model; committing makes the clone the class model,
 * rolling back discards the clone's changes.
 */
public interface ClassModelManager extends SubsystemManager {

    /**
     * The committed class model, as it is now.
     */
    CmdbClassModel getClassModel();

    /**
     * The working copy that updates change; it holds the committed class model plus the changes
     * made since the last commit or roll back.
     */
    CmdbModifiableClassModel getClassModelClone();

    /**
     * Makes the clone the committed class model, with no write to the class model DAO (the
     * update wrote its diffs there already), and starts a new clone.
     */
    void commitUpdatesWithoutSavingToPersistency();

    /**
     * Discards the changes of the clone: a new clone of the committed class model replaces it.
     */
    void rollBackUpdates();

    /**
     * The DAO that startUp reads the stored class model definition from; a null reading from it
     * gives an empty class model.
     */
    CmdbDalClassModelDAO getClassModelDAO();
}
