/*
 * Builds the connections pool manager for the class model database by passing the LocalEnvironment
 * to CmdbDalConnectionsPoolManager. It supplies the configuration keys for database type, host,
 * database name, user, password, server, SID and port, all under the dal.datamodel prefix.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class CmdbDalClassModelConnectionsPoolManager
  extends CmdbDalConnectionsPoolManager
{
  private static final String CLASS_MODEL_DB_TYPE = "dal.datamodel.db.type";
  private static final String CLASS_MODEL_HOST_NAME = "dal.datamodel.host.name";
  private static final String CLASS_MODEL_DB_NAME = "dal.datamodel.db.name";
  private static final String CLASS_MODEL_USER_NAME = "dal.datamodel.user.name";
  private static final String CLASS_MODEL_PASSWORD = "dal.datamodel.password";
  private static final String CLASS_MODEL_SERVER = "dal.datamodel.server";
  private static final String CLASS_MODEL_SID = "dal.datamodel.sid";
  private static final String CLASS_MODEL_PORT = "dal.datamodel.port";
  
  public CmdbDalClassModelConnectionsPoolManager(LocalEnvironment localEnvironment)
  {
    super(localEnvironment);
  }
  
  /**
   * Returns the base type, and each call builds a new instance.
   */
  public static CmdbDalConnectionsPoolManager create(LocalEnvironment localEnvironment)
  {
    return new CmdbDalClassModelConnectionsPoolManager(localEnvironment);
  }
  
  /**
   * The key getters return string literals equal to the constants above rather than the constants
   * themselves, so a key change must be made in both places.
   */
  protected String getDbTypeKey()
  {
    return "dal.datamodel.db.type";
  }
  
  protected String getHostNameKey()
  {
    return "dal.datamodel.host.name";
  }
  
  protected String getDbNameKey()
  {
    return "dal.datamodel.db.name";
  }
  
  protected String getUserNameKey()
  {
    return "dal.datamodel.user.name";
  }
  
  protected String getPasswordKey()
  {
    return "dal.datamodel.password";
  }
  
  protected String getServerKey()
  {
    return "dal.datamodel.server";
  }
  
  protected String getSidKey()
  {
    return "dal.datamodel.sid";
  }
  
  protected String getPortKey()
  {
    return "dal.datamodel.port";
  }
}
