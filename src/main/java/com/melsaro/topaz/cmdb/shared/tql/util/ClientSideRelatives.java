/*
 * Finds relatives of chosen objects inside an already fetched TqlResultMap. The constructor
 * converts the map's CmdbObjects and CmdbLinks into a model result of ModelObjects and ModelLinks.
 * generateRelatives then runs a DFS linear topology calculator over that model, starting from the
 * chosen source objects, and maps each instance found back to the original Cmdb objects and links
 * by ID. The pattern, the class model and the original map are kept for the life of the instance.
 * The model result is built once and reused by every call.
 */
package com.melsaro.topaz.cmdb.shared.tql.util;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl.TqlInstancesResultFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class provides a means of getting relatives of a TqlResultMap on the client side.
 * This is accomplished by running a topology calculator over a model result built from the result map.
 */
public class ClientSideRelatives {
    /**
     * Model form of the result map, built once in init and read by every generateRelatives call.
     */
    private TqlResult _modelResult;
    private Pattern _pattern;
    /**
     * Original client result; the returned relatives hold its own CmdbObject and CmdbLink
     * instances, looked up by ID.
     */
    private TqlResultMap _resultMap;
    private CmdbClassModel _classModel;


    /**
     * All three arguments are required, and each is rejected with IllegalArgumentException when
     * null. The setters run before init because building the model result reads the pattern.
     */
    public ClientSideRelatives(TqlResultMap resultMap, Pattern pattern, CmdbClassModel classModel) {
        setResultMap(resultMap);
        setPattern(pattern);
        setClassModel(classModel);
        init();
    }

    private void init() {
        setModelResult(createModelResult(getResultMap()));
    }


    /**
     * Adds startingNumber to the caller's requiredElements, so the call changes that set. Source
     * IDs with no object under startingNumber in the model are skipped. Each instance the
     * calculator produces becomes one TqlResultMap in the returned PatternRelatives. For example,
     * with sources A and B where B is absent under startingNumber, only A is used as a starting
     * point.
     */
    public PatternRelatives generateRelatives(PatternElementNumbers requiredElements,
                                              PatternElementNumber startingNumber,
                                              CmdbObjectIds sourceIds) {
        //add in the desired starting Number
        requiredElements.addElementId(startingNumber);

        // Wraps the model result as a graph data source that the calculator traverses.
        ModelDataSourceTraverser modelDataSource = TqlResultServerFactory.createGraph(getModelResult());
        // The calculator records its findings in relativesResult, which is read back below once
        // calculate returns.
        TqlInstancesResult relativesResult = TqlInstancesResultFactory.createRelativesResult(startingNumber, requiredElements);
        TopologyCalculator calculator = TopologyCalculatorFactory.getDfsLinearCalculator(getClassModel(), relativesResult);

        //now lets loop through the ids in sourceIds
        //and for each one, look up its model Object and add it to the ModelObjects list of sourceObjects

        ModelObjects sourceObjects = ModelObjectFactory.createObjectsList();

        ModelObjects objects = getModelResult().getObjects(startingNumber);

        ReadOnlyIterator itr = sourceIds.getIdsIterator();
        while (itr.hasNext()) {
            CmdbObjectID sourceId = (CmdbObjectID) itr.next();
            ModelObject modelObject = objects.get(sourceId);
            if (modelObject != null) {
                sourceObjects.add(modelObject);
            }
        }

        // Traversal starts at startingNumber in the pattern graph, from the matched source objects
        // only.
        calculator.calculate(getPattern().getPatternGraph(), modelDataSource, startingNumber, sourceObjects);


        PatternServerInstances serverInstances = relativesResult.getInstances();

        //now we need to go through these serverInstances
        //and convert them to the clientRelatives.
        PatternRelatives clientRelatives = TqlResultFactory.createPatternRelatives();
        ReadOnlyIterator iter = serverInstances.getInstancesIterator();
        while (iter.hasNext()) {
            TqlResult serverRelative = (TqlResult) iter.next();
            TqlResultMap clientRelative = buildRelative(serverRelative, getResultMap());
            clientRelatives.add(clientRelative);
        }

        return clientRelatives;
    }

    /**
     * Objects for every element are added before any link, because converting links looks up their
     * end objects in this same model result. The links are given the DefaultLinksDictionary, not a
     * dictionary built from the pattern.
     */
    private TqlResult createModelResult(TqlResultMap resultMap) {
        TqlModifiableResult modelResult = TqlResultServerFactory.createModifiableResult(
                DefaultLinksDictionary.getInstance());

        ReadOnlyIterator iter = resultMap.getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            CmdbObjects cmdbObjects = resultMap.getObjects(resultEntry.getElementNumber());
            ModelObjects modelObjects = convertToModelObjects(cmdbObjects);
            modelResult.addObjects(resultEntry.getElementNumber(), modelObjects);
        }

        ReadOnlyIterator iter1 = resultMap.getLinkResultEntryIterator();
        while (iter1.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter1.next();

            // The pattern link tells which elements hold this link's two end objects.
            PatternLink patternLink = getPattern().getPatternGraph().getLink(resultEntry.getElementNumber());

            CmdbLinks cmdbLinks = resultMap.getLinks(resultEntry.getElementNumber());
            ModelLinks modelLinks = convertToModelLinks(cmdbLinks, patternLink, modelResult);
            modelResult.addLinks(resultEntry.getElementNumber(), modelLinks);
        }

        return modelResult;
    }


    /**
     * Copies only each object's ID and type into the model.
     */
    private static ModelObjects convertToModelObjects(CmdbObjects cmdbObjects) {
        ModelObjects modelObjects = ModelObjectFactory.create();
        ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
        while (iter.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject) iter.next();
            ModelObject modelObject = ModelObjectFactory.create(cmdbObject.getID(), cmdbObject.getType());
            modelObjects.add(modelObject);
        }

        return modelObjects;
    }

    /**
     * Resolves each link's end IDs against the objects already converted for the link's end
     * elements. Throws IllegalStateException when either end is absent, for example a link whose
     * end2 ID is not among the objects of end2's element.
     */
    private static ModelLinks convertToModelLinks(CmdbLinks cmdbLinks, PatternLink patternLink, TqlResult tqlResult) {
        ModelLinks modelLinks = ModelLinkFactory.createLinks();
        ReadOnlyIterator iter = cmdbLinks.getLinksIterator();

        while (iter.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) iter.next();
            ModelObject end1 = tqlResult.getObjects(patternLink.getEnd1Number())
                    .get(cmdbLink.getEnd1());
            ModelObject end2 = tqlResult.getObjects(patternLink.getEnd2Number())
                    .get(cmdbLink.getEnd2());
            if (end1 == null || end2 == null) {
                throw new IllegalStateException(
                        "Did not find the two end objects for the CmdbLink :" + cmdbLink);
            }
            ModelLink modelLink = ModelLinkFactory.create(cmdbLink.getType(), end1, end2, cmdbLink.getID());
            modelLinks.add(modelLink);
        }

        return modelLinks;
    }


    /**
     * Fills a map keyed by the pattern's graph dictionary with the Cmdb objects and links from the
     * original map whose IDs appear in this relative, element by element.
     */
    private TqlResultMap buildRelative(TqlResult result, TqlResultMap resultMap) {
        // create the new result
        TqlModifiableResultMap relativeResultMap = TqlResultFactory.createModifiableResultMap(
                PatternGraphFactory.createGraphDictionary(getPattern().getPatternGraph()));

        ReadOnlyIterator objects = result.getObjectResultEntryIterator();
        while (objects.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) objects.next();
            ModelObjects modelObjects = result.getObjects(resultEntry.getElementNumber());
            CmdbObjects cmdbObjects = convertToCmdbObjects(modelObjects, resultEntry.getElementNumber());
            relativeResultMap.addObjects(resultEntry.getElementNumber(), cmdbObjects);
        }

        ReadOnlyIterator links = result.getLinkResultEntryIterator();
        while (links.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) links.next();
            ModelLinks modelLinks = result.getLinks(resultEntry.getElementNumber());
            CmdbLinks cmdbLinks = convertToCmdbLinks(modelLinks, resultMap, resultEntry.getElementNumber());
            relativeResultMap.addLinks(resultEntry.getElementNumber(), cmdbLinks);
        }
        return relativeResultMap;
    }


    private CmdbObjects convertToCmdbObjects(ModelObjects modelObjects, PatternElementNumber elementNumber) {
        CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
        ReadOnlyIterator iter = modelObjects.getObjectsIterator();
        while (iter.hasNext()) {
            ModelObject modelObject = (ModelObject) iter.next();
            // Takes the original CmdbObject by ID instead of building a new one from the model
            // object.
            CmdbObject cmdbObject = getObject(elementNumber, modelObject.getID());
            cmdbObjects.add(cmdbObject);
        }
        return cmdbObjects;
    }

    /**
     * Being protected, this lookup can be overridden; by default it reads the original result map
     * under the same element.
     */
    protected CmdbObject getObject(PatternElementNumber elementNumber, CmdbObjectID id) {
        return getResultMap().getObjects(elementNumber).get(id);
    }

    private CmdbLinks convertToCmdbLinks(ModelLinks modelLinks, TqlResultMap resultMap, PatternElementNumber elementNumber) {
        CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
        ReadOnlyIterator iter = modelLinks.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink modelLink = (ModelLink) iter.next();
            // Looks the link up by ID under the same element of the passed map, which is the
            // original result map.
            CmdbLink cmdbLink = resultMap.getLinks(elementNumber).get(modelLink.getID());
            cmdbLinks.add(cmdbLink);
        }
        return cmdbLinks;
    }


    private Pattern getPattern() {
        return _pattern;
    }

    private void setPattern(Pattern pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Pattern Received was null");
        }
        _pattern = pattern;
    }

    private TqlResult getModelResult() {
        return _modelResult;
    }

    private void setModelResult(TqlResult modelResult) {
        // Rejects a null model result, so generateRelatives can rely on one being present.
        if (modelResult == null) {
            throw new IllegalArgumentException("TqlResult Received was null");
        }
        _modelResult = modelResult;
    }

    private TqlResultMap getResultMap() {
        return _resultMap;
    }

    private void setResultMap(TqlResultMap resultMap) {
        if (resultMap == null) {
            throw new IllegalArgumentException("TqlResultMap Received was null");
        }
        _resultMap = resultMap;
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        if (classModel == null) {
            throw new IllegalArgumentException("CmdbClassModel Received was null");
        }
        _classModel = classModel;
    }


}
