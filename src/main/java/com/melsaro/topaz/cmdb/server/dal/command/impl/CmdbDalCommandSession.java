/*
 * Holds the state for one data-access command: the local environment, both connection pool
 * managers, the synchronized class model, the data factory, a regular connection, an optional
 * management connection, and which connection is active. The constructor fills every field through
 * its setter, leaves the management connection null and makes the regular connection active. A
 * string-keyed property map and a stack-trace list give callers shared scratch space for the
 * session. The map is reachable only through addProperty, removeProperty and getProperty, while
 * the list is handed out as is. getActiveConnection falls back to the regular connection whenever
 * no active one is set.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalManagementConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmdbDalCommandSession {
   private LocalEnvironment _localEnvironment;
   private CmdbDalConnectionsPoolManager _connectionsPoolManager;
   private CmdbDalManagementConnectionsPoolManager _managementConnectionsPoolManager;
   private CmdbClassModel _synchronizedClassModel;
   private DataFactory _dataFactory;

   private CmdbDalConnection _connection;
   private CmdbDalConnection _managementConnection;
   /**
    * Set through setActiveConnection; a null value here makes getActiveConnection fall back to
    * _connection and store it.
    */
   private CmdbDalConnection _activeConnection;
   /**
    * Raw HashMap, so null keys and null values are accepted and a missing key reads back as null.
    */
   private Map _properties;
   /**
    * Raw list returned by getStackTrace itself, so entries added by one caller are visible to
    * every holder of this session.
    */
   private List _stackTrace;

   /**
    * Constructor.
    *
    * @param localEnvironment the LocalEnvironment to retrieve
    * @param connectionsPoolManager the CmdbDalConnectionsPoolManager to retrieve
    * @param managementConnectionsPoolManager the CmdbDalManagementConnectionsPoolManager to retrieve
    * @param synchronizedClassModel the CmdbClassModel to retrieve
    * @param dataFactory the DataFactory to retrieve
    * @param connection the CmdbDalConnection to retrieve
    */
   public CmdbDalCommandSession(LocalEnvironment localEnvironment, CmdbDalConnectionsPoolManager connectionsPoolManager,
      CmdbDalManagementConnectionsPoolManager managementConnectionsPoolManager, CmdbClassModel synchronizedClassModel,
      DataFactory dataFactory, CmdbDalConnection connection) {

      setLocalEnvironment(localEnvironment);
      setConnectionsPoolManager(connectionsPoolManager);
      setManagementConnectionsPoolManager(managementConnectionsPoolManager);
      setSynchronizedClassModel(synchronizedClassModel);
      setDataFactory(dataFactory);
      setConnection(connection);
      // A new session has no management connection; it stays null until setManagementConnection is
      // called.
      setManagementConnection(null);
      // The active connection starts as the very same object as _connection.
      setActiveConnection(connection);
      setProperties(new HashMap());
      setStackTrace(new ArrayList());
   }

   /**
    * Adds a property according to the key and value specified.
    *
    * @param key   	the Key of the property
    * @param value  the value to be added
    */
   public void addProperty(String key, Object value) {
      // A second put with the same key replaces the earlier value.
      getProperties().put(key, value);
   }

   /**
    * Removes the property according to the key.
    *
    * @param key  the key of the property to delete
    */
   public void removeProperty(String key) {
      // Removing a key that is absent leaves the map unchanged.
      getProperties().remove(key);
   }

   /**
    * Gets the property according to the key.
    *
    * @param key the Key of the property to be retrieved
    */
   public Object getProperty(String key) {
      // Returns null both for a missing key and for a key stored with a null value, so callers
      // cannot tell the two apart.
      return getProperties().get(key);
   }

   public LocalEnvironment getLocalEnvironment() {
      return _localEnvironment;
   }

   public void setLocalEnvironment(LocalEnvironment localEnvironment) {
      _localEnvironment = localEnvironment;
   }

   public CmdbDalConnectionsPoolManager getConnectionsPoolManager() {
      return _connectionsPoolManager;
   }

   public void setConnectionsPoolManager(CmdbDalConnectionsPoolManager connectionsPoolManager) {
      _connectionsPoolManager = connectionsPoolManager;
   }

   public CmdbDalManagementConnectionsPoolManager getManagementConnectionsPoolManager() {
      return _managementConnectionsPoolManager;
   }

   public void setManagementConnectionsPoolManager(
      CmdbDalManagementConnectionsPoolManager managementConnectionsPoolManager) {

      _managementConnectionsPoolManager = managementConnectionsPoolManager;
   }

   public CmdbClassModel getSynchronizedClassModel() {
      return _synchronizedClassModel;
   }

   public void setSynchronizedClassModel(CmdbClassModel classModel) {
      _synchronizedClassModel = classModel;
   }

   public DataFactory getDataFactory() {
      return _dataFactory;
   }

   public void setDataFactory(DataFactory dataFactory) {
      _dataFactory = dataFactory;
   }

   public CmdbDalConnection getConnection() {
      return _connection;
   }

   public void setConnection(CmdbDalConnection connection) {
      _connection = connection;
   }

   public CmdbDalConnection getManagementConnection() {
      return _managementConnection;
   }

   public void setManagementConnection(CmdbDalConnection managementConnection) {
      _managementConnection = managementConnection;
   }

   public CmdbDalConnection getActiveConnection() {
      // Example: after setActiveConnection(null), the first call stores getConnection() here, so a
      // later setConnection(other) no longer changes what this returns until setActiveConnection
      // is called again.
      if (_activeConnection == null) {
         _activeConnection = getConnection();
      }
      return _activeConnection;
   }

   public void setActiveConnection(CmdbDalConnection activeConnection) {
      _activeConnection = activeConnection;
   }

   private Map getProperties() {
      return _properties;
   }

   private void setProperties(Map properties) {
      _properties = properties;
   }

   /**
    * Returns the session's own list, not a copy.
    */
   public List getStackTrace() {
      return _stackTrace;
   }

   private void setStackTrace(List stackTrace) {
      _stackTrace = stackTrace;
   }
}
