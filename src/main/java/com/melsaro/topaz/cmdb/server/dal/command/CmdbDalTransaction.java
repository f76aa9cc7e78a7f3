/*
 * Holds the two ways to finish a DAL transaction; CmdbDalDataModelTransaction adds its operations
 * on top.
 */
package com.melsaro.topaz.cmdb.server.dal.command;

/**
 * Commands added to a transaction run at once on one transactional connection; execute commits
 * them, rollback undoes them. Either ends the transaction.
 */
public interface CmdbDalTransaction
{
    void execute();

    void rollback();
}
