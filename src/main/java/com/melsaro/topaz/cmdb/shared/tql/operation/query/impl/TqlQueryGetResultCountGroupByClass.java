package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.common.type.IntWrapper;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCounts;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbModifiableClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.CmdbClassCountFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * For each required pattern element, counts the result objects or links by class. Each entity is
 * counted under its own class and under every ancestor class. Every required element gets an
 * entry, and the entry is empty when the result does not hold that element.
 */
public class TqlQueryGetResultCountGroupByClass extends AbstractResultUtilsQuery {
    //the pattern elements whose result entities are counted
    private PatternElementNumbers _requiredElements;

    //the TQL pattern if given in input.
    private Pattern _pattern;

    //The result - the count of objects grouped by class
    private CmdbClassCounts _classCounts;

    /**
     * Response key shared by tqlResultUtilsExecute, which writes it, and updateQueryWithResponse,
     * which reads it.
     */
    private static final String KEY_RESULT = "counts";


    /**
     * Initializes the query operation.
     *
     * @param patternID a pattern that was saved to the repository (by the tql manager)
     */
    public TqlQueryGetResultCountGroupByClass(CmdbPatternID patternID, PatternElementNumbers requiredElements) {
        super(patternID);
        // Fails construction at once on a null or empty element set, so execution always has at
        // least one element to count.
        setRequiredElements(requiredElements);
    }

    /**
     * Initializes the query operation.
     *
     * @param pattern a pattern Object to run and count
     */
    public TqlQueryGetResultCountGroupByClass(Pattern pattern, PatternElementNumbers requiredElements) {
        super(pattern.getID());
        // Keeping the given pattern makes this an ad hoc query: isPersistentPattern becomes false,
        // and getResult then calculates the pattern instead of reading the repository.
        setPattern(pattern);
        setRequiredElements(requiredElements);
    }

    /**
     * @see QueryOperation#updateQueryWithResponse
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        // setClassCounts throws if the response has no entry under KEY_RESULT.
        CmdbClassCounts classCounts = (CmdbClassCounts) response.getResult(KEY_RESULT);
        setClassCounts(classCounts);
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Query: Get Result Count Group By Class. Pattern [")
                .append(getPatternName())
                .append("]").toString();
    }


    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
        // The result is fetched or calculated once and shared by all required elements.
        final TqlResult result = getResult(manager);
        final CmdbClassModel classModel = manager.getSynchronizedClassModel();
        CmdbClassCounts classCounts = CmdbClassCountFactory.createClassCounts();
        for (Iterator iter = getRequiredElements().getElementIdsIterator(); iter.hasNext();) {
            PatternElementNumber elementNumber = (PatternElementNumber) iter.next();
            Pattern pattern = getPattern(manager);
            final PatternGraph patternGraph = pattern.getPatternGraph();
            CmdbClassCount classCount;
            // An element that is absent from the result still gets an empty count, so callers find
            // every requested element in the returned counts.
            if (result.containsElementNumber(elementNumber)) {
                classCount = countEntities(result, elementNumber, patternGraph, classModel);
            } else {
                classCount = CmdbClassCountFactory.createClassCount();
            }
            classCounts.put(elementNumber, classCount);
        }
        // Kept both locally and in the response; on the client side, updateQueryWithResponse reads
        // the same object back under KEY_RESULT.
        setClassCounts(classCounts);
        response.addResult(KEY_RESULT, classCounts);
    }

    /**
     * Gets the result of the persistent pattern from the repository,
     * or calculates the given input pattern ad hoc.
     *
     * @param manager the tql manager
     * @return the tql result
     */
    protected TqlResult getResult(SubsystemManager manager) {
        // A persistent pattern is exactly one with no input pattern, as isPersistentPattern
        // defines.
        if (isPersistentPattern()) {
            return super.getResult(manager);
        } else {
            return super.runAdHocCalculation(manager, getInputPattern());
        }
    }

    /**
     * Counts the classes of the (object/link) entities of the specific pattern element in the result.
     *
     * @param result         the result to count entities in.
     * @param requiredResult the entity id that we want to count its entities. It may be a node or a link
     * @return the counts of the entities, arranged by their class name.
     */
    private CmdbClassCount countEntities(TqlResult result, PatternElementNumber requiredResult, PatternGraph patternGraph, CmdbClassModel classModel) {
        // The pattern graph decides whether to read objects or links. An element that is neither
        // throws IllegalArgumentException.
        if (patternGraph.isNode(requiredResult)) {
            ModelObjects modelObjects = result.getObjects(requiredResult);
            return countObjects(modelObjects, classModel);
        } else if (patternGraph.isLink(requiredResult)) {
            ModelLinks modelLinks = result.getLinks(requiredResult);
            return countLinks(modelLinks, classModel);
        } else {
            throw new IllegalArgumentException(new StringBuffer().append(requiredResult).append(" is not a node or link in the pattern.").toString());
        }
    }

    /**
     * Counts the classes of the objects in the given modelObjects.
     *
     * @param modelObjects the objects to count their classes.
     * @return the counts of the objects, arranged by their class name.
     */
    private CmdbClassCount countObjects(ModelObjects modelObjects, CmdbClassModel classModel) {
        // Stays null when there are no objects; convertToClassCount turns null into an empty
        // count.
        Map classesCountMap = null;
        for (ReadOnlyIterator iter = modelObjects.getObjectsIterator(); iter.hasNext();) {
            ModelObject modelObject = (ModelObject) iter.next();
            String className = modelObject.getType();
            classesCountMap = incrementClassCount(classesCountMap, className, classModel);
        }
        CmdbModifiableClassCount classCount = convertToClassCount(classesCountMap);
        return classCount;
    }


    /**
     * Counts the classes of the links in the given links.
     *
     * @param modelLinks the links to count their classes.
     * @return the counts of the links, arranged by their class name.
     */
    private CmdbClassCount countLinks(ModelLinks modelLinks, CmdbClassModel classModel) {
        // Stays null when there are no links; convertToClassCount turns null into an empty count.
        Map classesCountMap = null;
        for (ReadOnlyIterator iter = modelLinks.getLinksIterator(); iter.hasNext();) {
            ModelLink modelLink = (ModelLink) iter.next();
            String className = modelLink.getType();
            classesCountMap = incrementClassCount(classesCountMap, className, classModel);
        }
        CmdbModifiableClassCount classCount = convertToClassCount(classesCountMap);
        return classCount;
    }

    /**
     * Increments the count of the given class name and of its super classes in the given classMap.
     * If the given instance of classMap is null, a new instance is created.
     *
     * @param classMap  the map of classes count.
     * @param className the name of the class to increment in the map.
     * @return the incremented map or a new instance if the given one was null.
     */
    private Map incrementClassCount(Map classMap, String className, CmdbClassModel classModel) {
        // The map is created on the first entity, so callers may pass null for an empty start.
        if (classMap == null) {//means no instance yet, but we have objects of this class
            classMap = new HashMap();
        }
        // A class found in the model is counted once at each level of its resolved super class
        // chain. The walk stops after the root class (which has no resolved super class) or at a
        // class named "none", which is itself not counted. Example:
        // with C extending B extending A, two C objects and one B object give C=2, B=3, A=3.
        CmdbClass aClass = classModel.getClass(className);
        if (aClass == null) { //class not found in the class model
            // A type unknown to the class model is counted only under its own name, with no
            // ancestors.
            increaseSingleClassCount(classMap, className);
        } else {
            //increase the count of the class and of all its parents up to the root
            while (aClass != null && !"none".equals(aClass.getName())) {
                increaseSingleClassCount(classMap, aClass.getName());
                aClass = aClass.getResolvedSuperClass();
            }
        }
        return classMap;
    }

    /**
     * Increments the count of the given class name in the given classMap.
     * If the given class was not found in the map yet, it is added to the map with value of 1.
     * The class must not be null.
     *
     * @param classMap  the map of classes count.
     * @param className the name of the class to increment in the map.
     */
    private void increaseSingleClassCount(Map classMap, String className) {
        //add the key if missing, then raise the count by 1
        if (!classMap.containsKey(className)) {
            // A new key starts at 0, and the add below raises it to 1.
            classMap.put(className, new IntWrapper(0));
        }
        ((IntWrapper) classMap.get(className)).add(1);
    }

    /**
     * Converts the given classesCountMap to a classCount object.
     *
     * @param classesCountMap a map of class name to its count
     * @return the result of the calculation.
     */
    private CmdbModifiableClassCount convertToClassCount(Map classesCountMap) {
        // Null means no entity was seen.
        if (classesCountMap == null) return CmdbClassCountFactory.createClassCount();
        CmdbModifiableClassCount classCount = CmdbClassCountFactory.createClassCount();
        for (Iterator iter = classesCountMap.keySet().iterator(); iter.hasNext();) {
            String className = (String) iter.next();
            IntWrapper classCountInteger = (IntWrapper) classesCountMap.get(className);
            // Copies each wrapped count into the class count as a plain int.
            classCount.put(className, classCountInteger.intValue());
        }
        return classCount;
    }


    private String getPatternName() {
        // The name comes from the stored ID for a persistent pattern and from the input pattern
        // otherwise.
        return isPersistentPattern() ? super.getPatternID().getPatternName() : getInputPattern().getID().getPatternName();
    }

    private boolean isPersistentPattern() {
        return getInputPattern() == null;
    }

    protected String getShortResponseMessage() {
        return getClassCounts().toString();
    }


    private PatternElementNumbers getRequiredElements() {
        return _requiredElements;
    }

    private void setRequiredElements(PatternElementNumbers requiredElements) {
        if (requiredElements == null) throw new IllegalArgumentException("requiredElements was null");
        // An empty element set is rejected too, not only null.
        if (requiredElements.size() == 0) throw new IllegalArgumentException("requiredElements was empty");
        _requiredElements = requiredElements;

    }

    public CmdbClassCounts getClassCounts() {
        return _classCounts;
    }

    private void setClassCounts(CmdbClassCounts classCounts) {
        // Also rejects a response that lacks the KEY_RESULT entry.
        if (classCounts == null) throw new IllegalArgumentException("classCounts was null");
        _classCounts = classCounts;
    }

    private Pattern getInputPattern() {
        return _pattern;
    }

    protected Pattern getPattern(SubsystemManager manager) {
        // An input pattern takes precedence over the repository pattern for the same ID.
        if (_pattern == null) return super.getPattern(manager);
        else return _pattern;
    }

    private void setPattern(Pattern pattern) {
        if (pattern == null) throw new IllegalArgumentException("pattern was null");
        _pattern = pattern;

    }

}
