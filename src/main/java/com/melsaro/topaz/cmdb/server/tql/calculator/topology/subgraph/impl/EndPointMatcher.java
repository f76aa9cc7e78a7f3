package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * A filter for model objects. It is initialized with a list of predefined objects, a pattern
 * node and the class model. If the predefined object list is not empty it accepts objects that
 * are part of it; otherwise it accepts objects whose type matches the node's class condition.
 */
class EndPointMatcher implements CmdbFilter {
   /** The end point objects for this filter */
   private ModelObjects _endPointObjects;

   /** the node from the pattern, used to get the type condition */
   private PatternNode _endPointNode;

   /** The class model for getting types */
   private CmdbClassModel _classModel;

   /** resolves link numbers to the numbers of their end nodes */
   private LinksDictionary _linksDictionary;

   private LinksDictionary getLinksDictionary() {
      return _linksDictionary;
   }

   private void setLinksDictionary(LinksDictionary linksDictionary) {
      if (linksDictionary == null) {
         throw new IllegalArgumentException("Received null linksDictionary");
      } else {
         _linksDictionary = linksDictionary;
      }
   }

   /**
    * @param endPointObjects    the objects to accept; if empty, the node condition is used instead
    * @param endPointNode       the node from the pattern, used to get the type condition
    * @param classModel         the class model used to evaluate the type condition
    */
   public EndPointMatcher(ModelObjects endPointObjects,
                          PatternNode endPointNode,
                          CmdbClassModel classModel) {
      // Each setter throws IllegalArgumentException on null, so a matcher is never built with a
      // missing list, node or class model.
      setEndPointObjects(endPointObjects);
      setEndPointNode(endPointNode);
      setClassModel(classModel);
      // The dictionary is fixed here and only serves the link end lookups.
      setLinksDictionary(DefaultLinksDictionary.getInstance());
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter#filter(java.lang.Object)
    */
   public boolean filter(Object obj) {
      // Null and non ModelObject input are caller errors, so they throw instead of returning
      // false.
      if (obj == null) {
         throw new IllegalArgumentException("Object was null.");
      } else if (!(obj instanceof ModelObject)) {
         throw new IllegalArgumentException("Object is not a model object but a: " + obj.getClass() + ". [" + obj + "]");
      } else {
         ModelObject object = (ModelObject) obj;
         // The choice depends only on whether the list is empty. An empty list leaves the decision
         // to the node's type condition. A non-empty list is matched exactly and the type
         // condition is ignored. For example, with two listed objects, a third object of a
         // matching type is still rejected.
         if (getEndPointObjects().size() == 0) {
            return matchNode(object);
         } else {
            return matchObjects(object);
         }
      }
   }

   /**
    * checks if the object is part of the given end point objects
    *
    * @param object the object to be checked
    * @return true if it's part the end point objects
    */
   private boolean matchObjects(ModelObject object) {
      // Membership is decided entirely by the list's own contains.
      return getEndPointObjects().contains(object);
   }

   /**
    * matches the object's type against the end point node's class condition.
    *
    * @param object the object to check
    * @return true if the object matches the given class condition
    */
   private boolean matchNode(ModelObject object) {
      // Only the object's type is checked, and isIn decides it against the class model. The node's
      // other conditions play no part here.
      return getEndPointNode().getCondition().getClassCondition().isIn(object.getType(), getClassModel());
   }


   public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber) {
      return getLinksDictionary().getEnd1NumberOfLink(linkNumber);
   }

   public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber) {
      return getLinksDictionary().getEnd2NumberOfLink(linkNumber);
   }

   /**
    * @return Returns the endPointObjects.
    */
   private ModelObjects getEndPointObjects() {
      return _endPointObjects;
   }

   /**
    * @param endPointObjects The endPointObjects to set.
    */
   private void setEndPointObjects(ModelObjects endPointObjects) {
      // Null is rejected, but an empty list is allowed and switches filtering to the node's type
      // condition.
      if (endPointObjects == null) {
         throw new IllegalArgumentException("endPointObjects was null.");
      } else {
         _endPointObjects = endPointObjects;
      }
   }

   /**
    * @return Returns the endPointNode.
    */
   private PatternNode getEndPointNode() {
      return _endPointNode;
   }

   /**
    * @param endPointNode The endPointNode to set.
    */
   private void setEndPointNode(PatternNode endPointNode) {
      if (endPointNode == null) {
         throw new IllegalArgumentException("endPointNode was null.");
      } else {
         _endPointNode = endPointNode;
      }
   }

   /**
    * @return Returns the class model.
    */
   private CmdbClassModel getClassModel() {
      return _classModel;
   }

   /**
    * @param classModel The class model to set.
    */
   private void setClassModel(CmdbClassModel classModel) {
      if (classModel == null) {
         throw new IllegalArgumentException("Class model was null.");
      } else {
         _classModel = classModel;
      }
   }

}
