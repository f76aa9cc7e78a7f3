package com.melsaro.topaz.cmdb.history.server.manager;

/**
 * The manager of the history queries of a customer: it reads the history through the history
 * data access object.
 */
public interface HistoryQueryManager extends HistoryManager
{
}
