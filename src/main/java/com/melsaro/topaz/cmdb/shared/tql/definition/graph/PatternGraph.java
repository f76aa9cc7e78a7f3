package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Iterator;

/**
 * A Graph that represents the structure of a pattern.
 */
public interface PatternGraph extends MarkUpPatternGraph, Graph, CmdbBeanData {

    /**
     * The method checks if the pattern graph is valid.
     *
     * @return true if the graph is valid, false otherwise
     */
    public boolean isValid();

    /**
     * Validates this graph against the class model.
     * <p/>
     * Exception will be thrown if a violation is found.
     *
     * @param model class model
     */
    public void validate(CmdbClassModel model) throws TqlValidationException;

    /**
     * Validates this graph against the class model and the given group.
     * <p/>
     * Exception will be thrown if a violation is found.
     *
     * @param model class model
     * @param group pattern group
     */
    public void validateByGroup(CmdbClassModel model, PatternGroup group) throws TqlValidationException;

    /**
     * checks if a certain node of the graph is valid.
     *
     * @return true if the node is valid.
     */
    public boolean isNodeValid(PatternNode node);

    /**
     * checks if a certain link of the graph is valid.
     *
     * @return true if the link is valid.
     */
    public boolean isLinkValid(PatternLink link);

    /**
     * Used to iterate over all the graph node numbers
     */
    public ReadOnlyIterator getNodeNumbersIterator();

    /**
     * Used to iterate over all the graph link numbers.
     */
    public ReadOnlyIterator getLinkNumbersIterator();

    /**
     * returns a PatternNode object that is represented by the node number.
     *
     * @return a PatternNode object that is represented by the node number.
     */
    public PatternNode getNode(PatternElementNumber nodeNumber);

    /**
     * returns a PatternLink object that is represented by the link number.
     *
     * @return a PatternLink object that is represented by the link number.
     */
    public PatternLink getLink(PatternElementNumber linkNumber);

    /**
     * returns a PatternElement object that is represented by the element number.
     *
     * @return a PatternElement object that is represented by the element number.
     */
    public PatternElement getDefinitionElement(PatternElementNumber nodeNumber);

    /**
     * checks if a certain definition element number exist in this graph.
     *
     * @return true if a certain definition element number exist in this graph.
     */
    public boolean hasDefinitionElement(PatternElementNumber nodeNumber);

    /**
     * checks if the given cmdb element number represents a node
     *
     * @param elementNumber the element number to be tested
     *
     * @return if the given cmdb element number represents a node
     */
    public boolean isNode(PatternElementNumber elementNumber);

    /**
     * checks if the given cmdb element number represents a link
     *
     * @param elementNumber the element number to be tested
     *
     * @return if the given cmdb element number represents a link
     */
    public boolean isLink(PatternElementNumber elementNumber);

    /**
     * returns the element class of the element that is represented by the given cmdb element number
     *
     * @param elementNumber the element number to be queried
     *
     * @return the element class
     */
    public String getElementClass(PatternElementNumber elementNumber);

    /**
     * returns the amount of nodes in this graph.
     */
    public int getNodeAmount();

    /**
     * returns the amount of links in this graph.
     */
    public int getLinkAmount();

    /**
     * returns the maximum element number used in the graph
     */
    public int getMaxElementNumber();

    /**
     * used to iterate over all the graph element numbers.
     */
    public ReadOnlyIterator getElementNumbersIterator();

    /**
     * returns all the links that go out of the given node number.
     */
    public Collection getLinksFromSource(PatternElementNumber sourceNumber);

    /**
     * returns all the links that go into the given node number.
     */
    public Collection getLinksToSource(PatternElementNumber sourceNumber);

    /**
     * returns all the links that are seen in this graph to start from the given node number.
     */
    public Collection getLinksBySource(PatternElementNumber sourceNumber);

    /**
     * Finds a path between two nodes
     *
     * @param end1       Starting node number to find path from
     * @param end2       Ending node number to reach
     * @param undermined path search flag
     *
     * @return the path elements
     */
    public Iterator findPath(PatternElementNumber end1,
            PatternElementNumber end2, boolean undermined);

    /**
     * Finds the paths from given node
     *
     * @param end               Point to find paths from
     * @param ignoreCompoundity whether compound links are ignored
     */
    public Iterator findPaths(PatternElementNumber end, boolean ignoreCompoundity);

    /**
     * Finds a common path consisting of the given elements.
     *
     * @param pathElements The elements to be considered
     */
    public Iterator findCommonPath(PatternElementNumbers pathElements);

    /**
     * Used to iterate over all the graph nodes
     */
    public ReadOnlyIterator getNodesIterator();

    /**
     * Used to iterate over all graph nodes. The function nodes are also included.
     */
    public ReadOnlyIterator getNodesIteratorIncludeFunction();


    /**
     * Used to iterate over all the graph links
     */
    public ReadOnlyIterator getLinksIterator();

    /**
     * Used to iterate over all the graph links. The function links are also included.
     */
    public ReadOnlyIterator getLinksIteratorIncludeFunction();

    /**
     * used to iterate over all the graph elements ( nodes and links ).
     */
    public ReadOnlyIterator getElementsIterator();

    /**
     * returns a modifiable version of this graph.
     *
     * @return a modifiable graph
     */
    public ModifiablePatternGraph toModifiableGraph();

    /**
     * returns a read-only implementation of this object.
     *
     * @return a read-only implementation of this object.
     */
    public PatternGraph toReadOnly();

    /**
     * Tests if the node specified by its graph identifier is required
     */
    public boolean isNodeRequired(PatternElementNumber nodeNumber);

    /**
     * Tests if the element specified by its graph identifier is required
     *
     * @param elementNumber Graph element unique identifier
     *
     * @return true if the element is required
     */
    public boolean isElementRequired(PatternElementNumber elementNumber);

    /**
     * Finds the root node of the graph.
     *
     * @return the root node or null if it could not be found
     */
    public PatternNode isRootOrientedGraph();

    /**
     * The method tells whether the graph contains function links
     */
    public boolean containsFunctionLinks();

    /**
     * Returns a query structure over this graph.
     *
     * @return pattern query structure
     */
    public PatternGraphQuery query();

    /**
     * The method checks whether the graph contains separate parts.
     *
     * @param withSeparate should we check the connectivity including separate parts?
     *
     * @return true if the graph contains separate part(s), false otherwise
     */
    public boolean containsSeperateGraph(boolean withSeparate);

    /**
     * Static helper nested in the interface, so callers can use it without naming an
     * implementation class.
     */
    public static class Utils {

        /**
         * Delegates to the graph's own toString, so a null graph throws NullPointerException.
         */
        public static String toString(PatternGraph patternGraph) {
            return patternGraph.toString();
        }
    }
}
