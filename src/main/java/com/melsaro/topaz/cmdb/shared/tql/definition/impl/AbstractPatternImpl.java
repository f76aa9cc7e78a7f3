package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDataSource;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDescription;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.MarkUpPatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Abstract base for pattern definitions. Equality is split into an attribute half
 * (equalsAttributeClassOnly) and a structural half (equalsNotAttributeClass), and equals requires
 * both to match.
 */
abstract class AbstractPatternImpl extends CmdbBean
{
   protected CmdbPatternID _id;
   protected MarkUpPatternGraph _graph;
   protected PatternGroupId _groupId;
   protected String _displayName;
   protected PatternDescription _description;
   protected PatternDataSource _dataSource = PatternDefinitionFactory.createDataSource(CmdbConstants.Tql.V0.ID);
   protected PatternState _state;
   protected String _owner = "";
   protected PatternLayout _layout;
   protected CmdbProperties _userInfo;
   protected CmdbPatternVersion _version = CmdbVersionFactory.createPatternVersion(0L);

   /**
    * @param name        - the pattern name
    * @param group       - the pattern group id
    * @param graph       - the pattern graph
    */
   protected AbstractPatternImpl(String name, PatternGroupId group, MarkUpPatternGraph graph) {
      // Group and graph are set first and reject null, so construction fails before an id is made
      // if either is missing. The id is built from the name, and the description also takes the
      // name with empty text, so the name appears in both.
      setGroupId(group);
      setGraph(graph);
      setId(CmdbPatternIDFactory.createObjectID(name));
      // Every new pattern starts with this default state at LOW_PRIORITY. Callers replace it with
      // setState, which rejects null.
      setState(new PatternStateImpl(true, true, PatternPriorityType.LOW_PRIORITY, false));
      setDescription(PatternDefinitionFactory.createPatternDescription(name, ""));
   }

   /**
    * Set the Id of the pattern
    * @param objectID the Id of the pattern
    */
   protected void setId(CmdbPatternID objectID) {
      if (objectID == null) {
         throw new IllegalArgumentException("cant set pattern Id to null");
      }
      _id = objectID;
   }

   /**
    * get the unique Id of the pattern
    * @return  the unique Id of the pattern
    */
   public CmdbPatternID getID() {
      return _id;
   }

   /**
    * set the markup graph of the pattern
    * @param graph - the markup graph of the pattern
    */
   protected void setGraph(MarkUpPatternGraph graph) {
      if(graph == null) {
         throw new IllegalArgumentException("Can't set pattern graph to null!");
      }
      _graph = graph;
   }

   /**
    * set the pattern state
    * @param state - the state of the pattern
    */
   public void setState(PatternState state) {
      if (state == null) {
         throw new IllegalArgumentException("Can't set pattern state to null!");
      }
      _state = state;
   }

   /**
    * set the display name of the pattern
    * @param displayName - the display name of the pattern
    */
   public void setDisplayName(String displayName) {
      _displayName = displayName;
   }

   /**
    * set the description of the pattern
    * @param description - the description of the pattern
    */
   public void setDescription(PatternDescription description) {
      _description = description;
   }

   /**
    * set the group id of the pattern
    * @param id - the group id of the pattern
    */
   public void setGroupId(PatternGroupId id) {
      if (id == null) {
         throw new IllegalArgumentException("Can't set pattern graph to null!");
      }
      _groupId = id;
   }

   /**
    * set the owner of the pattern
    * @param owner - the owner of the pattern
    */
   public void setOwner(String owner) {
      _owner = owner;
   }

   public void setDataSource(PatternDataSource dataSource) {
      _dataSource = dataSource;
   }

   /**
    * set the default layout of the pattern
    * @param layout - the default layout of the pattern
    */
   public void setDefaultLayout(PatternLayout layout) {
      _layout = layout;
   }

   /**
    * set the user information property map
    * @param properties - the user information property map
    */
   public void setUserInfo(final CmdbProperties properties) {
      _userInfo = properties;
   }

   /**
    * validates the pattern; currently every pattern is reported as valid
    * @throws TqlException if the pattern isn't valid
    */
   public boolean isValid() throws TqlException {
      return true;
   }

   /**
    * retrieve the version of the pattern
    * @return the version of the pattern
    */
   public CmdbPatternVersion getPatternVersion() {
      return _version;
   }

   /**
    * sets the pattern version
    * @param version - the version of the pattern
    */
   public void setPatternVersion(CmdbPatternVersion version) {
      if (version == null) {
         throw new IllegalArgumentException("can't set version to null!");
      }
      _version = version;
   }

   /**
    * get the user friendly name of the pattern
    * @return the user friendly name of the pattern
    */
   public String getDisplayName() {
     return _displayName;
   }

   /**
    * get the pattern description
    * @return the pattern description
    */
   public PatternDescription getDescription(){
     return _description;
   }

   /**
    * get the owner of the pattern
    * @return the owner of the pattern
    */
   public String getOwner(){
      return _owner;
   }

   /**
    * get the pattern data source
    * @return the pattern data source
    */
   public PatternDataSource getDataSource() {
      return _dataSource;
   }

   /**
    * get the pattern group id
    * @return the pattern group id
    */
   public PatternGroupId getGroupId() {
      return _groupId;
   }

   /**
    * get the name of the pattern
    * @return the name of the pattern.
    */
   public String getName() {
      // The name is read from the id rather than stored separately, so name and id cannot
      // disagree. The id is never null after construction because setId rejects null.
      return getID().getPatternName();
   }

   /**
    * get the pattern state
    * @return the pattern state
    */
   public PatternState getState() {
      return _state;
   }

   /**
    * get the pattern graph
    * @return the pattern graph
    */
   public abstract PatternGraph getPatternGraph();

   /**
    * get the markUp pattern graph
    * @return the markup pattern graph
    */
   protected MarkUpPatternGraph getMPatternGraph(){
      return _graph;
   }

   /**
    * get the pattern layout
    * @return the pattern layout
    */
   public PatternLayout getLayout() {
      // This getter can change the pattern: it creates the layout, or adds entries to it, before
      // returning it.
      fixLayout();
      return _layout;
   }

   /**
    * check if a layout exist, if not create one and init it with the graph elements from the pattern graph
    */
   protected void fixLayout() {
      // On the first call every graph element gets a simple default layout. Later calls only fill
      // in elements that have no layout yet, keeping existing ones. Entries are never removed
      // here, so layouts for elements no longer in the graph stay.
      if (_layout == null) {
         _layout = PatternLayoutFactory.createLayout();
         PatternGraph pg = getPatternGraph();
         // A subclass may return a null graph. In that case the layout is created but left empty.
         if (pg != null) {
            ReadOnlyIterator it = pg.getElementNumbersIterator();
            while (it.hasNext()) {
               _layout.setElementLayout((PatternElementNumber)it.next(),
                                        PatternLayoutFactory.createElementSimpleLayout());
            }
         }
      } else {
            // check if there are new graph elements and create default layout for them
            PatternGraph pg = getPatternGraph();
            if (pg != null) {
               ReadOnlyIterator it = pg.getElementNumbersIterator();
               while (it.hasNext()) {
                  PatternElementNumber num = (PatternElementNumber)it.next();
                  if (_layout.getElementLayout(num) == null) {
                     _layout.setElementLayout(num, PatternLayoutFactory.createElementSimpleLayout());
                  }
               }
            }
      }
   }

   /**
    * get the pattern user information property map
    * @return the user information property map
    */
   public CmdbProperties getUserInfo() {
      return _userInfo;
   }

   /**
    * check if the pattern uses the given property
    * @param propertyName - the name of the property
    * @return true if the pattern uses the property and false otherwise
    */
   public boolean dependsOnProperty(String propertyName) {
      PatternGraph graph = getPatternGraph();

      // Returns on the first element whose properties condition names the property. Elements
      // without a properties condition are skipped.
      ReadOnlyIterator itr = graph.getElementNumbersIterator();
      while (itr.hasNext()) {
         PatternElement element = graph.getDefinitionElement((PatternElementNumber)itr.next());
         if (element.getCondition().getPropertiesCondition() != null &&
             element.getCondition().getPropertiesCondition().containsProperty(propertyName)) {
            return true;
         }
      }
      return false;
   }

    /**
    *
    * @param className - the name of the cmdb class
    * @param propertyName - the name of the property
    * @param classModel - the CmdbClassModel version at which to check compatibility
    * @return whether or not the tql is dependent upon a specific property
    */
   public boolean dependsOnProperty(String className, String propertyName, CmdbClassModel classModel) {
      PatternGraph graph = getPatternGraph();

      ReadOnlyIterator itr = graph.getElementNumbersIterator();
      while (itr.hasNext()) {
         PatternElement element = graph.getDefinitionElement((PatternElementNumber)itr.next());
         // The whole graph is passed along with each element, so an element's check can look
         // beyond itself.
         if (element.dependsOnProperty(className, propertyName, classModel, getPatternGraph())) {
            return true;
         }
      }
      return false;
   }

   public CmdbDigest getDigest()
   {
      // The digest depends only on the name. Two patterns with the same name get the same digest
      // even if their graphs or attributes differ.
      return CmdbDigestFactory.generateDigest(getName());
   }

   /**
    * check if the pattern uses the given class
    * @param className - the name of the class
    * @return true if the pattern uses the class and false otherwise
    */
   public boolean dependsOnClass(String className) {
      PatternGraph graph = getPatternGraph();

      ReadOnlyIterator itr = graph.getElementNumbersIterator();
      while (itr.hasNext()) {
         PatternElement element = graph.getDefinitionElement((PatternElementNumber)itr.next());
         if(element.dependsOnClass(className)) {
            return true;
         }
      }
      return false;
   }

   /**
    * compare the pattern attributes only (name, display name, group, state, description, id, version, owner, user info)
    * @param pattern the pattern to compare to
    * @return true if the patterns are equal and false otherwise
    */
   public boolean equalsAttributeClassOnly(final Pattern pattern)
   {
      if (this == pattern) return true;
      if (pattern == null) return false;

      // Name, group, state, description and id are compared by calling equals on the argument's
      // values, so the argument must return non-null for them. Display name is compared
      // null-safely here; version, owner and user info go through isEquals.
      if (!pattern.getName().equals(getName())) return false;
      if (pattern.getDisplayName() != null) {
         if (!pattern.getDisplayName().equals(getDisplayName())) return false;
      } else if (getDisplayName() != null) return false;
      if (!pattern.getGroupId().equals(getGroupId())) return false;
      if (!pattern.getState().equals(getState())) return false;
      if (!pattern.getDescription().equals(getDescription())) return false;
      if (!pattern.getID().equals(getID())) return false;
      if (!isEquals(pattern.getPatternVersion(), getPatternVersion())) return false;
      if (!isEquals(pattern.getOwner(), getOwner())) return false;
      if (!isEquals(pattern.getUserInfo(), getUserInfo())) return false;
      return true;
   }

   /**
    *
    * @param first - the first sided value
    * @param second - the second sided value
    * @return true if both values are null, or if first equals second false otherwise
    */
   private boolean isEquals(Object first, Object second) {
      if (first == null || second == null) {
         // The XOR is true when exactly one side is null, so this returns true only when both are
         // null. For example (null, null) gives true and (null, "a") gives false.
         return (first == null ^ second == null) == false;
      }
      return first.equals(second);
   }

    /**
    * compare the pattern layout and graph, without the pattern attributes
    * @param pattern the pattern to compare to
    * @return true if the patterns are equal and false otherwise
    */
   public boolean equalsNotAttributeClass(final Pattern pattern) {
      if (this == pattern) return true;
      if (pattern == null) return false;

      // Calling getLayout on both patterns may add default element layouts to either of them, so
      // comparing can change the layout objects.
      if (!pattern.getLayout().equals(getLayout())) return false;

      if (!pattern.getPatternGraph().equals(getPatternGraph())) return false;

      return true;
   }

   /**
    * compare two patterns
    * @param o - the pattern object to compare to
    * @return true if both objects are equal
    */
   @Override
   public boolean equals (Object o)
   {
      if (this == o) return true;
      if(o == null) return false;

      // Any Pattern implementation is accepted, not only this class. The comparison goes through
      // the Pattern getters.
      if (!(o instanceof Pattern)) return false;

      Pattern pattern = (Pattern)o;

      if(!equalsAttributeClassOnly(pattern)) return false;

      if (!equalsNotAttributeClass(pattern)) return false;

      return true;
   }

   /*
   * Given a TqlDataSourceNotification checks if it is relevant to the pattern.
   */
   public boolean isNotificationDataRelevant(TqlDataSourceNotificationData notification, CmdbClassModel classModel)
   {
      // This walks the element objects rather than element numbers. It stops at the first element
      // that reports the notification as relevant.
      ReadOnlyIterator elementIter = getPatternGraph().getElementsIterator();
      while (elementIter.hasNext())
      {
         PatternElement element = (PatternElement) elementIter.next();
         if(element.isNotificationDataRelevant(notification, classModel))
         {
            return true;
         }
      }
      return false;
   }
}
