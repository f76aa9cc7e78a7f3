/*
 * Maps a TQL pattern definition to CMDB objects, links and graphs, and rebuilds the pattern from
 * them. toCmdbObject flattens the pattern's scalar settings into the properties of one object.
 * toCmdbGraph makes that object the root, adds the pattern graph through the inherited
 * toCmdbGraphList, and joins a layout subgraph and an optional user-info object to it with
 * "contains" links. fromCmdbGraph reverses this: it reads the root's properties back and handles
 * each child according to its type. updateLayout works on stored data instead, sending remove, add
 * and link operations through a SubsystemManager to swap the layout under an existing pattern.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The property keys below are shared by the writing and reading paths, and fromCmdbGraph looks
 * properties up by these keys. Renaming a key makes objects written with the old key fail that
 * lookup.
 */
public class PatternMemento extends AbstractTqlMemento implements CmdbMemento {

    public static final String PATTERN_NAME = "pattern_name";

    public static final String PATTERN_DISPLAY_NAME = "data_name";

    static final String PATTERN_OWNER = "pattern_owner";

    static final String PATTERN_GROUPID = "pattern_groupid";

    static final String PATTERN_LABEL = "pattern_label";

    static final String PATTERN_DESCRIPTION = "pattern_description";

    static final String PATTERN_ISPRESIST = "pattern_ispresist";

    static final String PATTERN_ISACTIVE = "pattern_isactive";

    static final String PATTERN_ISNOTIFICATIONONLYE = "pattern_isnotificationonly";

    static final String PATTERN_PRIORITY = "pattern_priority";

    static final String PATTERN_SOURCE = "pattern_source";

    /**
     * Type name given to the pattern root object, taken from the Pattern interface's class name
     * through getClassName. The class is loaded on first use and cached in patternClass. That
     * field is declared further down with no initializer, so the value stored here during static
     * initialization is not reset when its declaration is reached.
     */
    public static final String PATTERN_DEFINITION_TYPE = AbstractCmdbMemento.getClassName(
            (PatternMemento.patternClass == null ? (PatternMemento.patternClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.Pattern"))
                    : PatternMemento.patternClass).getName());

    /**
     * Uses the same lazy load for PatternGraph. fromCmdbGraph compares each child's type against
     * this name to recognise the pattern graph child.
     */
    public static final String PATTERN_GRAPH_TYPE = AbstractCmdbMemento.getClassName(
            (PatternMemento.patternGraphClass == null ? (PatternMemento.patternGraphClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph"))
                    : PatternMemento.patternGraphClass).getName());

    /**
     * Type of the optional user-info child object, whose properties are the pattern's user info.
     */
    static final String PATTERN_USERINFO_TYPE = "pattern_userinfo";

    static final String PATTERN_VERSION = "pattern_version";

    /**
     * Caches for the classes loaded by the two type-name initializers above.
     */
    static Class patternClass;
    
    static Class patternGraphClass;
    
    public PatternMemento() {
    }

    public PatternMemento(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Converts the pattern's own properties to a single CMDB object.
     * @param cmdbBeanData  pattern to be converted
     * @param index         index stored with the object
     * @return              the pattern object
     */
    public CmdbObject toCmdbObject(CmdbBeanData cmdbBeanData, int index) {
        // The caller must pass a Pattern; any other CmdbBeanData fails this cast with
        // ClassCastException.
        Pattern pattern = (Pattern) cmdbBeanData;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        CmdbProperty patternNameAttribute = CmdbPropertyFactory
                .createProperty(PATTERN_NAME, pattern.getName());
        properties.add(patternNameAttribute);
        
        // The display name is written only when it is set. fromCmdbGraph turns a missing or empty
        // property into null.
        if (pattern.getDisplayName() != null) {
            CmdbProperty patternDisplayNameAttribute = CmdbPropertyFactory
                    .createProperty(PATTERN_DISPLAY_NAME, pattern.getDisplayName());
            properties.add(patternDisplayNameAttribute);
        }
        
        CmdbProperty ownerAttribute = CmdbPropertyFactory.createProperty(
                PATTERN_OWNER, pattern.getOwner());
        properties.add(ownerAttribute);

        // The group id and version are boxed as Integer and Long, which are exactly the types
        // fromCmdbGraph casts them back to.
        CmdbProperty groupIdAttribute = CmdbPropertyFactory.createProperty(
                PATTERN_GROUPID, new Integer(pattern.getGroupId().getId()));
        properties.add(groupIdAttribute);
        
        CmdbProperty patternVersionAttribute = CmdbPropertyFactory.createProperty(
                PATTERN_VERSION, new Long(pattern.getPatternVersion().getVersionNumber()));
        properties.add(patternVersionAttribute);
        
        // add index
        properties.add(CmdbPropertyFactory.createProperty("index", new Integer(
                index)));

        // The label and description are written together and only when a description exists.
        // fromCmdbGraph uses the presence of the description property to decide whether to set a
        // description at all.
        if (pattern.getDescription() != null) {
            CmdbProperty labelAttribute = CmdbPropertyFactory.createProperty(
                    PATTERN_LABEL, pattern.getDescription().getLabel());
            properties.add(labelAttribute);
            CmdbProperty descriptionAttribute = CmdbPropertyFactory
                    .createProperty(PATTERN_DESCRIPTION, pattern
                            .getDescription().getDescription());
            properties.add(descriptionAttribute);
        }

        // The state flags, priority id and source name are written for every pattern, and
        // fromCmdbGraph reads them without null checks. An object missing any of them cannot be
        // read back.
        CmdbProperty ispresistAttribute = CmdbPropertyFactory.createProperty(
                PATTERN_ISPRESIST, Boolean.valueOf(pattern.getState()
                        .isPresist()));
        properties.add(ispresistAttribute);

        CmdbProperty isactiveAttribute = CmdbPropertyFactory.createProperty(
                PATTERN_ISACTIVE, Boolean.valueOf(pattern.getState()
                        .isActive()));
        properties.add(isactiveAttribute);

        CmdbProperty isNotificationOnlyAttribute = CmdbPropertyFactory
                .createProperty(PATTERN_ISNOTIFICATIONONLYE, Boolean
                        .valueOf(pattern.getState().isNotificationOnly()));
        properties.add(isNotificationOnlyAttribute);

        CmdbProperty priorityAttribute = CmdbPropertyFactory.createProperty(
                PATTERN_PRIORITY, new Integer(pattern.getState()
                        .getPriority().getId()));
        properties.add(priorityAttribute);

        // Only the source pattern's name is kept; fromCmdbGraph rebuilds the data source id from
        // that name alone.
        CmdbProperty patternSourceAttribute = CmdbPropertyFactory
                .createProperty(PATTERN_SOURCE, pattern.getDataSource()
                        .getPatternId().getPatternName());
        properties.add(patternSourceAttribute);

        CmdbObject patternObject = createObject(PATTERN_DEFINITION_TYPE,
                properties);

        return patternObject;
    }

    /**
     * Converts given above pattern object to the set of objects
     * @param cmdbBeanData  pattern Object to be converted
     * @return              CMDB Graph
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        Pattern pattern = (Pattern) cmdbBeanData;
        //process root pattern as a simple object
        CmdbObject patternObject = toCmdbObject(cmdbBeanData, index);
        //convert patternGraph to cmdb graph
        PatternGraph patternGraph = pattern.getPatternGraph();
        // The modifiable graph returned by the inherited toCmdbGraphList receives the layout
        // subgraph and the user info below.
        ModifiableCMDBGraph list = toCmdbGraphList(patternObject, patternGraph);

        //convert layout to cmdb graph,  create link between
        PatternLayoutMemento patternLayoutMemento = new PatternLayoutMemento(
                getDataFactory());
        CmdbGraph layoutGraph = patternLayoutMemento.toCmdbGraph(pattern
                .getLayout());
        list.addGraph(layoutGraph);
        // This link connects the pattern object to the layout graph's root. updateLayout and
        // fromCmdbGraph look for the layout by its type among the pattern root's children.
        CmdbLink patternToLayoutLink = createLink(patternObject.getID(),
                layoutGraph.getRoot().getID(), "contains");
        list.addLink(patternToLayoutLink);

        //add user additionalInformation
        if (pattern.getUserInfo() != null) {
            // The user info becomes the property set of a separate object, keeping it apart from
            // the fixed keys on the pattern object.
            CmdbObject userInfoObject = createObject(PATTERN_USERINFO_TYPE,
                    pattern.getUserInfo());
            list.addObject(userInfoObject);
            CmdbLink patternToUserInfoLink = createLink(patternObject.getID(),
                    userInfoObject.getID(), "contains");
            list.addLink(patternToUserInfoLink);
        }

        return list;
    }

    /**
     * Replaces the stored layout of a pattern already in the model, given that pattern's CMDB
     * graph. It first gathers the existing layout objects from the graph. It then executes three
     * operations in order: remove the old layout, add the new layout graph, and add the link from
     * the pattern root to the new layout root. The link goes last because its target is the root
     * of the graph stored by the preceding add.
     */
    public void updateLayout(PatternLayout newLayout, CmdbGraph patternCmdbGraph,
            SubsystemManager subsystemManager) {
        CmdbGraphIterator mainIterator = patternCmdbGraph.getGraphIterator();
        ModifiableCMDBGraph layoutGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        
        // Only direct children of the pattern root are examined. Each child typed as a layout is
        // collected together with its own direct children; deeper descendants are not gathered. If
        // no layout child is found, the removal is sent with an empty graph.
        while (mainIterator.hasNextChild()) {
            CmdbGraphIterator iter = mainIterator.nextChildIterator();
            if (iter.getCurrentObject().getType().
                equals(PatternLayoutMemento.PATTERN_LAYOUT_TYPE)) {
                layoutGraph.addObject(iter.getCurrentObject());
                while (iter.hasNextChild()) {
                    CmdbGraphIterator piter = iter.nextChildIterator();
                    layoutGraph.addObject(piter.getCurrentObject());
                }
            }
        }
        
       //remove old layout
        ModelUpdateRemoveGraph modelUpdateRemoveObjects =
            new ModelUpdateRemoveGraph(layoutGraph);
        // The removal gets a graph holding only the collected layout objects, so the pattern
        // object and its other children are not part of it.
        subsystemManager.executeOperation(modelUpdateRemoveObjects);
        
        //save new layout as a graph
        PatternLayoutMemento patternLayoutMemento = new PatternLayoutMemento(
            getDataFactory());
        CmdbGraph newLayoutGraph = patternLayoutMemento.toCmdbGraph(
            newLayout);
        // The root of patternCmdbGraph is taken as the pattern object that owns the layout.
        CmdbLink patternToLayoutLink = createLink(
            patternCmdbGraph.getRoot().getID(), newLayoutGraph.getRoot().getID(),
            "contains");
        
        //add new layout
        ModelUpdateAddGraph modelUpdateAddGraph =
            new ModelUpdateAddGraph(newLayoutGraph);
        subsystemManager.executeOperation(modelUpdateAddGraph);
        ModelUpdateAddOrIgnoreLinks modelUpdateAddLink =
            new ModelUpdateAddOrIgnoreLinks(patternToLayoutLink);
        subsystemManager.executeOperation(modelUpdateAddLink);
        
    }
    
    /**
     * Converts cmdb graph, including patternGraph and layout to the
     * pattern definition
     * @return PatternDefinition
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {

        // The iterator must be positioned on a pattern object as written by toCmdbObject. Name,
        // owner, group id, state flags, priority, source and version are dereferenced without null
        // checks, so a missing one throws NullPointerException.
        CmdbObject patternObject = cmdbGraphIterator.getCurrentObject();
        String patternName = (String) patternObject.getProperty(
                PATTERN_NAME).getValue();

        String displayName = null;        
        if (patternObject.getProperty(PATTERN_DISPLAY_NAME) != null
                && !patternObject.getProperty(PATTERN_DISPLAY_NAME).isValueEmpty()) {
            displayName = (String) patternObject.getProperty(
                    PATTERN_DISPLAY_NAME).getValue();
        }        
        
        // An empty owner, like an empty source below, becomes the empty string rather than null.
        String owner = "";
        if (!patternObject.getProperty(PATTERN_OWNER).isValueEmpty()) {
            owner = (String) patternObject.getProperty(PATTERN_OWNER)
                    .getValue();
        }

        Integer groupId = (Integer) patternObject.getProperty(
                PATTERN_GROUPID).getValue();

        // The label is read whenever its property exists, even with an empty value. It is used
        // below only if the description property also exists.
        String label = null;
        if (patternObject.getProperty(PATTERN_LABEL) != null) {
            label = (String) patternObject.getProperty(
                    PATTERN_LABEL).getValue();
        }

        String description = "";
        if (patternObject.getProperty(PATTERN_DESCRIPTION) != null
                && !patternObject.getProperty(PATTERN_DESCRIPTION).isValueEmpty()) {
            description = (String) patternObject.getProperty(
                    PATTERN_DESCRIPTION).getValue();
        }

        // These casts rely on the Boolean, Integer and Long types written by toCmdbObject; any
        // other stored type throws ClassCastException.
        Boolean ispresist = (Boolean) patternObject.getProperty(
                PATTERN_ISPRESIST).getValue();

        Boolean isActive = (Boolean) patternObject.getProperty(
                PATTERN_ISACTIVE).getValue();

        Boolean isNotificationOnly = (Boolean) patternObject.getProperty(
                PATTERN_ISNOTIFICATIONONLYE).getValue();

        Integer priority = (Integer) patternObject.getProperty(
                PATTERN_PRIORITY).getValue();

        String patternSource = "";
        if (!patternObject.getProperty(PATTERN_SOURCE).isValueEmpty()) {
            patternSource = (String) patternObject.getProperty(
                    PATTERN_SOURCE).getValue();
        }

        long version = ((Long)patternObject.getProperty(
                PATTERN_VERSION).getValue()).longValue();
        
        // Each of these stays null if no child of its type is found. pgraph is passed to
        // createPattern even when it is null.
        PatternGraph pgraph = null;
        CmdbProperties uinfo = null;
        PatternLayout layout = null;

        // Children are matched by type, and children of any other type are ignored. If two
        // children share the graph type or the layout type, the later one replaces the earlier.
        // Several user-info children have their properties merged into one set.
        while (cmdbGraphIterator.hasNextChild()) {
            CmdbGraphIterator iter = cmdbGraphIterator.nextChildIterator();
            if (iter.getCurrentObject().getType().equals(PATTERN_GRAPH_TYPE)) {
                pgraph = PatternGraphMementoFactory.fromCmdbGraph(iter);
            } else if (iter.getCurrentObject().getType().equals(
                    PATTERN_USERINFO_TYPE)) {
                if (uinfo == null) {
                    uinfo = CmdbPropertyFactory.createProperties();
                }
                ReadOnlyIterator i = iter.getCurrentObject()
                        .getPropertiesIterator();
                while (i.hasNext()) {
                    uinfo.add((CmdbProperty) i.next());
                }
            } else if (iter.getCurrentObject().getType().equals(
                    PatternLayoutMemento.PATTERN_LAYOUT_TYPE)) {
                layout = (PatternLayout) new PatternLayoutMemento()
                        .fromCmdbGraph(iter);
            }
        }

        ModifiablePattern pattern = PatternDefinitionFactory
                .createPattern(patternName, PatternGroupFactory
                        .creteGroupId(groupId.intValue()), pgraph);
        if (uinfo != null) {
            pattern.setUserInfo(uinfo);
        }

        if (layout != null) {
            pattern.setDefaultLayout(layout);
        }
        
        pattern.setDisplayName(displayName);
        
        // The description is set only when the description property exists, which mirrors
        // toCmdbObject writing it only for a pattern with a description. The label may still be
        // null at this point.
        if (patternObject.getProperty(PATTERN_DESCRIPTION) != null) {
            pattern.setDescription(PatternDefinitionFactory
                    .createPatternDescription(label, description));
        }

        pattern.setOwner(owner);
        pattern
                .setState(PatternDefinitionFactory.createPatternState(
                        ispresist.booleanValue(),
                        isActive.booleanValue(),
                        PatternPriorityType.getPriorityById(priority
                                .intValue()), isNotificationOnly
                                .booleanValue()));

        // The data source is rebuilt from the stored source name, which is "" when the property
        // was empty.
        pattern.setDataSource(PatternDefinitionFactory
        		.createDataSource(CmdbPatternIDFactory.createObjectID(patternSource)));
        
        pattern.setPatternVersion(CmdbVersionFactory.createPatternVersion(version));

        return pattern;
    }

    /**
     * Method load the class by a given class name.
     * @param className the name of the class
     * @return the class instance itself
     * @throw NoClassDefFoundError if can not load the class
     */
	static Class loadClass (String className) {
        // Wrapping the checked ClassNotFoundException in NoClassDefFoundError lets static field
        // initializers call this method without a throws clause. Because it is an Error, it
        // propagates out of class initialization as it is.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	


}
