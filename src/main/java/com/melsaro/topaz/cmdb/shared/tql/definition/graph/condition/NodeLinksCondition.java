package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Map;

/**
 * unlike the pattern element, we will deal also with the top and bottom element's id that we the only that
 * can set the actual results of this link. if we have a link that is not linking to any of the allready
 * chosen set we have to ommit it. for example for link 1+2=3 if 5 is chosen then this link should be ignored.
 */
public interface NodeLinksCondition
    extends MarkUpNodeLinksCondition, CmdbBeanData
{
    //getting the mininmum cardinality for a node
  public int getMinCardinality(PatternElementNumber aElementNumber) throws TqlException;

    /**
     * @param aElementNumber element number to search the lowest top cardinality for
     * @return make a scan of the top cardinalities to check to lowest one e.g
     * Top Node , other Pn
     * A        , 3   , 2->1 ,3->1
     * B        , 2   , 1->2
     * we can see that B's lowest top cardinality of B is 2
     */
    public int getLowestTopCardinality(PatternElementNumber aElementNumber) throws TqlException;

    //getting the mininmum cardinality for a node

    public int getEffectiveMinCardinality(PatternElementNumber aElementNumber) throws TqlException;

    //getting the maxmum cardinality for a node
    public int getEffectiveMaxCardinality(PatternElementNumber aElementNumber) throws TqlException;

    /**
     * @return  list of list of link of firstPn constraint
     */
    public ArrayList getlinkgroups(PatternGraph graph) ;

    /**
     * @return  list of list of link of firstPn constraint, by default(without Graph)
     */
    public ArrayList getlinkgroups(boolean aConsiderRelation);

    /**
     * @return  list of list of link of firstPn constraint
     */
    public ArrayList getlinkgroups(PatternGraph graph, boolean aConsiderRelation);

    /**
     *
     * @return  list of list of link of firstPn constraint, by default (without Graph)
     */
    public ArrayList getlinkgroups();

    /**
     * this function expects aResult be Unidirectional
     *
     * @param aResult to be checked
     * @return true if aResult contains link(s) from this link group
     */
    public boolean isIn(TqlResult aResult);

      /**
     * this function expects aResult be OneDirectional
     *
     * @param aResultMap
     * @return true if aResultMap contains link(s) from this link group
     */
    boolean  isIn(TqlResultMap aResultMap);

    /**
     * checks the consistency of the given top element against the result
     */
    public boolean isInConsistency(ModelObject topElement, TqlResult aResult, Map aNodeDigest2Result);

    /**
     * @param aElementNumber element number to search for
     * @return true if the link is with low cardinality
     * if ([1,n]+[0,n])=[0,n] it returns false
     * else it returns true
     * e.g.
     * Top  ,     lowCardinality link
     * [0,N]        true
     * [0,1]->1     false
     * [0,N]        true
     */
    public boolean isLinkWithLowZeroCadinality(PatternElementNumber  aElementNumber);

    /**
     *
     * @param aElementNumber element number to search for
     * @return true
     * if ([0,N]* +[0,N]* +[1,n]+[0,n])=[1,n] it returns true
     * else it returns false
     * e.g.
     * Top  ,     Req
     * [0,N]        false
     * [1,n]->1     true
     * [0,N]        false
     */
    public boolean isLinkRequired(PatternElementNumber aElementNumber);


    /**
     * get the link iterator to iterate over node's links.
     * @return iterator of node links.
     */
    public ReadOnlyIterator getIterator();

    /**
     * @return writable version of this condition
     */
    public ModifiableNodeLinksCondition  toModifiable();

    /**
     * Read-only counterpart of toModifiable().
     */
    public NodeLinksCondition  toReadOnly();

    /**
     * checks if node links condition is independent of other parts of pattern
     * @return true if node has not any top or bottom link, or all the top or bottom links have [0,n] cardinalities
     */
    public boolean isIndependend();

    /**
     * checks top in link limited cardinality
     * @param aElementNumber element number to search for
     * @return true if all top links with the number of aElementNumber have limited cardinality
     */
    public boolean isLinkTopLimited(PatternElementNumber aElementNumber);

    /**
     * @param pn  pattern element number
     * @return  true if contains node links with "pn" pattern element number
     * otherwise false
     */
    boolean containsLink(PatternElementNumber pn);

    /**
     * @return iterator of node links variables
     */
    ReadOnlyIterator getVariableIterator();
}
