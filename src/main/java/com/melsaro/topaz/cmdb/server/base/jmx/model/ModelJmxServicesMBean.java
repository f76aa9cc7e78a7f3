/*
 * Declares JMX management operations over stored objects and links, each taking a customer id
 * first, for deleting, removing, reading properties and counting by class type.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.model;

public interface ModelJmxServicesMBean
{
  int deleteByClassType(int customerId, String classType, boolean includeSubclasses)
    throws Exception;

  void removeCMDBObject(int customerId, String objectId);

  /**
   * Unlike the other throwing operations, declares only the unchecked IllegalArgumentException.
   */
  void removeCMDBLink(int customerId, String end1Id, String end2Id)
    throws IllegalArgumentException;

  String retriveObjectProperties(int customerId, String objectId)
    throws Exception;

  int retriveObjectCounts(int customerId, String classType, boolean includeSubclasses)
    throws Exception;
}
