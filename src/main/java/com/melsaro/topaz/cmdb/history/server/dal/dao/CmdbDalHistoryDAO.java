/*
 * Contract of the history store: six recording methods, one for each add, update or remove of
 * objects or links, plus cleanTables. Each recording method takes who made the change, when it
 * happened, and the changed set; the JDBC implementation's add-change commands reject a null
 * changer or date.
 */
package com.melsaro.topaz.cmdb.history.server.dal.dao;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDAO;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Date;

/**
 * The history database: the changes of objects and links as they happened. Starting up creates
 * the history tables when missing and upgrades them.
 */
public interface CmdbDalHistoryDAO extends CmdbDalDAO
{
    void addObjects(Changer changer, Date changeDate, CmdbObjects objects);

    void updateObjects(Changer changer, Date changeDate, CmdbObjects objects);

    void removeObjects(Changer changer, Date changeDate, CmdbObjects objects);

    void addLinks(Changer changer, Date changeDate, CmdbLinks links);

    void updateLinks(Changer changer, Date changeDate, CmdbLinks links);

    void removeLinks(Changer changer, Date changeDate, CmdbLinks links);

    /**
     * Deletes the customer's history.
     */
    void cleanTables();
}
