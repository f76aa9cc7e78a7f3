/*
 * Turns data-model edits into complex commands built by CmdbDalDataModelCommandFactory and passes
 * each one to the inherited executeCommand. The edits are adding, removing and updating objects
 * and links. Single-item methods wrap their argument in a new one-element collection and delegate
 * to the batch method, so each call builds exactly one command. Add and update commands receive
 * this transaction's command session, while remove commands and the class-property update receive
 * null in that position. Removing an object by ID alone is refused with an exception.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl.CmdbDalDataModelCommandFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

class CmdbDalDataModelTransactionImpl extends CmdbDalAbstractTransaction implements CmdbDalDataModelTransaction {
   /**
    * The session is handed to the superclass, and getCommandSession later reads it back for the
    * add and update commands.
    */
   CmdbDalDataModelTransactionImpl(CmdbDalCommandSession commandSession) {
      super(commandSession);
   }

   /**
    * Wrapping keeps a single code path: addObject(o) runs the same complex command as addObjects
    * with a collection of size one.
    */
   public void addObject(CmdbObject object) {
      CmdbObjects objects = CmdbObjectFactory.createObjects();
      objects.add(object);
      addObjects(objects);
   }

   public void addObjects(CmdbObjects objects) {
      executeCommand(CmdbDalDataModelCommandFactory.createAddObjectsComplexCommand(objects, getCommandSession()));
   }

   /**
    * Always throws UnsupportedOperationException, so callers must pass the CmdbObject itself to
    * removeObject.
    */
   public void removeObject(CmdbObjectID id) {
      throw new UnsupportedOperationException("You can only remove object with the object itself as input !!!");
   }

   public void removeObject(CmdbObject object) {
      CmdbObjects objects = CmdbObjectFactory.createObjects();
      objects.add(object);
      removeObjects(objects);
   }

   public void removeObjects(CmdbObjects objects) {
      // Unlike the add and update methods, this passes null where the command session would go.
      executeCommand(CmdbDalDataModelCommandFactory.createRemoveObjectsComplexCommand(objects, null));
   }

   public void addLink(CmdbLink link) {
      CmdbLinks links = CmdbLinkFactory.createLinks();
      links.add(link);
      addLinks(links);
   }

   public void addLinks(CmdbLinks links) {
      executeCommand(CmdbDalDataModelCommandFactory.createAddLinksComplexCommand(links, getCommandSession()));
   }

   public void removeLink(CmdbLink link) {
      CmdbLinks links = CmdbLinkFactory.createLinks();
      links.add(link);
      removeLinks(links);
   }

   public void removeLinks(CmdbLinks links) {
      // As with object removal, the session argument to the factory is null.
      executeCommand(CmdbDalDataModelCommandFactory.createRemoveLinksComplexCommand(links, null));
   }

   public void updateObjects(CmdbObjects objects) {
      executeCommand(CmdbDalDataModelCommandFactory.createUpdateObjectsComplexCommand(objects, getCommandSession()));
   }

    public void updateLinks(CmdbLinks links) {
        executeCommand(CmdbDalDataModelCommandFactory.createUpdateLinksComplexCommand(links, getCommandSession()));
    }

   public void updateElementsWithClassPropertiesAndNotUpdateUpdateTime(CmdbIDsCollection idsCollection,
                                                                       CmdbProperties properties, String className) {
      // The ids, properties and class name reach the factory unchanged, with null in the session
      // position.
      executeCommand(CmdbDalDataModelCommandFactory.createUpdateElementsWithClassPropertiesAndNotUpdateTimeComplexCommand(idsCollection, properties, className, null));
   }
}
