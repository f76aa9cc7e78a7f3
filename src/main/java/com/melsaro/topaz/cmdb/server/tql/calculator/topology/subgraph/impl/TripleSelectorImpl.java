/*
 * Answers which model links may be followed from a given object for one pattern triple, and
 * records what it finds. getNexts checks the object against the triple's source node. It then asks
 * a DfsModel built over the traverser for children or parents, depending on which end of the
 * pattern link is the source. It keeps only unvisited links whose type and far end satisfy the
 * pattern link and the target node. Matches go into the caller's modifiable result under the
 * triple's element numbers, and the visited-link set lasts across calls until clearVisitedLinks
 * empties it.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.EmptyModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl.DfsFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Set;

class TripleSelectorImpl implements TripleSelector {
    private PatternTriple _triple;
    private CmdbClassModel _classModel;
    private DfsModel _model;
    private TqlModifiableResult _modifiableResult;
    private TqlResult _allowedObjects;
    /**
     * Supplied by the caller; it stores ModelLink objects rather than IDs and persists across
     * getNexts calls.
     */
    private Set _visitedLinkIDs;

    public static int DIRECTION_FROM = 0;
    public static int DIRECTION_TO = 1;

    /**
     * The class model must be set before the DfsModel is built, because getClassModel feeds it.
     * The DfsModel gets a fresh empty DfsResult and the shared EmptyTqlServerResult, and any null
     * argument throws IllegalArgumentException.
     */
    TripleSelectorImpl(PatternTriple triple, CmdbClassModel classModel, ModelDataSourceTraverser modelTraverser, TqlModifiableResult modifiableResult, TqlResult allowedObjects, Set visitedLinksSet) {
        setTriple(triple);
        setClassModel(classModel);
        if(modelTraverser == null)
            throw new IllegalArgumentException("modelTraverser was null.");
        DfsResult emptyRejectedList = DfsFactory.createDfsResult();
        DfsModel model = DfsFactory.createTopologyCalcModel(modelTraverser, emptyRejectedList, getClassModel(), EmptyTqlServerResult.getInstance());
	    setModel(model);
        setModifiableResult(modifiableResult);
        setAllowedObjects(allowedObjects);
        setVisitedLinkIDs(visitedLinksSet);
    }

    public ModelLinks getNexts(final ModelObject currentObject) {
        PatternNode sourceNode = getTriple().getSourceNode();
        // An object that fails the source node's conditions gets the shared empty links back and
        // leaves the result untouched.
        if (isMatch(currentObject, sourceNode)) {
            PatternLink patternLink = getTriple().getLink();
            PatternNode targetNode = getTriple().getTargetNode();
            ModelLinks nextLinks = null;
            // DIRECTION_FROM fetches the object's children; any other direction fetches its
            // parents.
            int linkDirection = getLinkDirection(getTriple());
            if (linkDirection == DIRECTION_FROM) {
                nextLinks = getModel().getChildren(currentObject, patternLink, targetNode);
            }
            else {
                nextLinks = getModel().getParents(currentObject, patternLink, targetNode);
            }
            ModelLinks filteredLinks = filterLinks(nextLinks, currentObject, patternLink, targetNode);
            // Matches are recorded here, so every call feeds the result even when the caller
            // ignores the returned links.
            addToResult(filteredLinks, currentObject);
            return filteredLinks;
        }
        else {
            return EmptyModelLinks.getInstance();
        }
    }

    /**
     * Every unvisited link examined is marked visited, whether or not it passes, so a rejected
     * link is never re-examined while the set lasts. A link must pass the pattern link check, and
     * its far end must pass the target node check. For example, a link of an allowed type whose
     * far end has a disallowed class is dropped but still marked.
     */
    private ModelLinks filterLinks(ModelLinks links, ModelObject object, PatternLink patternLink, PatternNode otherSideNode) {
        ModelLinks filteredLinks = ModelLinkFactory.createLinks();
        ReadOnlyIterator iter = links.getLinksIterator();
        while(iter.hasNext()){
            ModelLink link = (ModelLink) iter.next();
            if(!getVisitedLinkIDs().contains(link)){
                if(isMatch(link, patternLink)){
                    ModelObject otherSideObject = link.getOtherEnd(object);
                    if(isMatch(otherSideObject, otherSideNode)){
                        filteredLinks.add(link);
                    }
                }
                getVisitedLinkIDs().add(link);
            }
        }
        return filteredLinks;
    }

    /**
     * Target objects and links are added even when there are none. The source object is added only
     * when at least one link survived, so a source without matches never appears under the source
     * node's number.
     */
    private void addToResult(ModelLinks nextLinks, ModelObject sourceObject) {
        ModelObjects nextObjects = getOtherSideObjects(nextLinks, sourceObject);
        getModifiableResult().addObjects(getTriple().getTargetNode().getElementNumber(), nextObjects);
        getModifiableResult().addLinks(getTriple().getLink().getElementNumber(), nextLinks);
        if(nextLinks.size() > 0){
            getModifiableResult().addObject(getTriple().getSourceNode().getElementNumber(), sourceObject);    
        }
    }

    private ModelObjects getOtherSideObjects(ModelLinks links, ModelObject object) {
        ModelObjects otherSideObjects = ModelObjectFactory.create();

        ReadOnlyIterator iter = links.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink link = (ModelLink) iter.next();
            ModelObject otherSideObject = link.getOtherEnd(object);
            otherSideObjects.add(otherSideObject);

        }
        return otherSideObjects;
    }

    /**
     * Direction depends on which node sits at end 1 of the pattern link: the source gives
     * DIRECTION_FROM and the target gives DIRECTION_TO. For example, with source 5, target 7 and
     * link end 1 = 7, the result is DIRECTION_TO. If end 1 matches neither node, the thrown
     * message lists all four numbers.
     */
    public static int getLinkDirection(PatternTriple triple) {
        PatternLink patternLink = triple.getLink();
        PatternNode sourceNode = triple.getSourceNode();
        PatternNode targetNode = triple.getTargetNode();
        if (patternLink.getEnd1Number().equals(sourceNode.getElementNumber())) {
            return DIRECTION_FROM;
        }
        else if (patternLink.getEnd1Number().equals(targetNode.getElementNumber())) {
            return DIRECTION_TO;
        }
        else {
            throw new IllegalArgumentException("Link end 1 wasn't equal to neither source nor target node. Link end1=" + patternLink.getEnd1Number() + ". link end2=" + patternLink.getEnd2Number() + ". SourceNumber=" + sourceNode.getElementNumber() + ". TargetNumber=" + targetNode.getElementNumber());
        }
    }

    /**
     * The class condition is checked first. The allowed-objects result must then have an entry for
     * this element number and contain the link, so a missing entry means no match.
     */
    private boolean isMatch(final ModelLink currentLink, final PatternLink patternLink) {
        if(!isMatchClassCondition(currentLink.getType(), patternLink))
                return false;
        if(getAllowedObjects().containsElementNumber(patternLink.getElementNumber())){
                boolean allowed = getAllowedObjects().contains(patternLink.getElementNumber(), currentLink);
                return allowed;
        }
        return false;
    }

    /**
     * Same two checks as the link variant, but membership is tested by object ID.
     */
    private boolean isMatch(final ModelObject currentObject, final PatternNode patternNode) {
        if(!isMatchClassCondition(currentObject.getType(), patternNode))
            return false;
        if(getAllowedObjects().containsElementNumber(patternNode.getElementNumber())){
                boolean allowed = getAllowedObjects().contains(patternNode.getElementNumber(), currentObject.getID());
                return allowed;
        }
        return false;
    }

    private boolean isMatchClassCondition(final String className, PatternElement patternElement) {
        return patternElement.getCondition().getClassCondition().isIn(className, getClassModel());
    }

    /**
     * Lets the caller reset link history between searches, as the compound link calculation does
     * before each source object.
     */
    public void clearVisitedLinks() {
        getVisitedLinkIDs().clear();
    }

    private PatternTriple getTriple() {
        return _triple;
    }

    private void setTriple(PatternTriple triple) {
        if (triple == null)
            throw new IllegalArgumentException("Triple was null.");
        else
            _triple = triple;
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        if (classModel == null)
            throw new IllegalArgumentException("Class model was null.");
        else
            _classModel = classModel;
    }

    private DfsModel getModel() {
        return _model;
    }

    private void setModel(DfsModel model) {
        if (model == null)
            throw new IllegalArgumentException("Model was null.");
        else
            _model = model;
    }

    private TqlModifiableResult getModifiableResult() {
        return _modifiableResult;
    }

    private void setModifiableResult(TqlModifiableResult modifiableResult) {
        if (modifiableResult == null)
            throw new IllegalArgumentException("modifiableResult was null.");
        else
            _modifiableResult = modifiableResult;
    }

    private TqlResult getAllowedObjects() {
        return _allowedObjects;
    }

    private void setAllowedObjects(TqlResult allowedObjects) {
        if (allowedObjects == null)
            throw new IllegalArgumentException("allowedObjects was null.");
        else
            _allowedObjects = allowedObjects;
    }

    private Set getVisitedLinkIDs() {
        return _visitedLinkIDs;
    }

    private void setVisitedLinkIDs(Set visitedLinkIDs) {
        if(visitedLinkIDs == null)
            throw new IllegalArgumentException("Received null");
        else
            _visitedLinkIDs = visitedLinkIDs;
    }
}
