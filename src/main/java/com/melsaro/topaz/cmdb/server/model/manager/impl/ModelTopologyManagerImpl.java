/*
 * Owns the model graph for its subsystem. startUp loads the graph from the data model DAO and
 * wraps it in a data source whose query runs through this manager; the update methods then change
 * that same graph in place. Every method other than the constructor and shutdown depends on
 * startUp having run, because the graph and the data source stay null until then.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Keeps the model graph loaded from the data model DAO at startUp. Its data source traverses that
 * graph and answers queries by running model operations through this manager.
 */
class ModelTopologyManagerImpl extends AbstractSubsystemManager implements ModelTopologyManager
{
  /**
   * Set in the constructor with no null check, so a null DAO first fails in startUp, with a
   * NullPointerException.
   */
  private CmdbDalDataModelDAO _dataModelDAO;
  /**
   * The same object serves as the data source's traverser, so updates made here are visible to
   * later topology queries.
   */
  private ModelGraph _modelGraph;
  private ModelDataSource _modelDataSource;

  public ModelTopologyManagerImpl(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO)
  {
    super(localEnvironment);
    setDataModelDAO(dataModelDAO);
  }

  public void startUp()
  {
    // The topology is read once; from here on only the topology updates change it.
    setModelGraph(getDataModelDAO().loadModelTopology());
    // The graph must be set first: it is read back here as the traverser, and the data source
    // rejects a null traverser.
    setModelDataSource(ModelDataSourceFactory.create(getModelGraph(), ModelDataSourceQueryFactory.create(this)));

    // The counts describe the topology as just loaded; for an empty model, this logs objects=0 and
    // links=0.
    CmdbLogFactory.getCMDBInfoLog().info("ModelTopologyManager is started up properly !!! [objects=" + getModelGraph().getObjectsAmount() + "] [links=" + getModelGraph().getLinksAmount() + "]");
  }

  public void shutdown()
  {
    CmdbLogFactory.getCMDBInfoLog().info("ModelTopologyManager is shutdown properly !!!");
  }

  public ModelDataSource getModelDataSource()
  {
    return _modelDataSource;
  }

  public void addObjects(CmdbObjects objects)
  {
    getModelGraph().addObjects(objects);
  }

  public void removeObjects(CmdbObjects objects)
  {
    getModelGraph().removeObjects(objects);
  }

  public void addLinks(CmdbLinks links)
  {
    getModelGraph().addLinks(links);
  }

  public void removeLinks(CmdbLinks links)
  {
    getModelGraph().removeLinks(links);
  }

  private void setModelDataSource(ModelDataSource modelDataSource)
  {
    _modelDataSource = modelDataSource;
  }

  private ModelGraph getModelGraph()
  {
    return _modelGraph;
  }

  /**
   * Throwing when the DAO returns no topology aborts startUp before the data source is built.
   */
  private void setModelGraph(ModelGraph modelGraph)
  {
    if (modelGraph == null)
    {
      throw new IllegalArgumentException("Model topology was not loaded: the data model DAO returned null");
    }
    _modelGraph = modelGraph;
  }

  private CmdbDalDataModelDAO getDataModelDAO()
  {
    return _dataModelDAO;
  }

  private void setDataModelDAO(CmdbDalDataModelDAO dataModelDAO)
  {
    _dataModelDAO = dataModelDAO;
  }
}
