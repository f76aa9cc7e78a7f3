/*
 * Represents a node's link condition as a logical expression whose variables are link
 * cardinalities (a link element id with a low and a top limit, where -1 marks an unset limit)
 * joined by logical operators and nested sub-expressions. Cardinality queries scan the variables
 * for one link number, while getlinkgroups walks the expression to split its required links into
 * alternative groups, which isLinkRequired then checks. The isIn and isInConsistency methods
 * evaluate the expression left to right against the links a query result holds per link number;
 * isInConsistency also records, in a caller-owned map, which links of an object break their
 * limits. The JiBX methods read and write the expression elements in order through binding index
 * 30.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Both constructors are package-private, so instances come from the factory, subclasses or JiBX;
 * addLogicalOperator refuses NOT, so operators added through it are only AND or OR.
 */
class NodeLinksConditionImpl extends AbsractLogicalExpression implements NodeLinksCondition, IUnmarshallable, IMarshallable
{
    /**
     * Names the binding factory class that the JiBX runtime uses to find the bindings for this
     * class.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Leaves the expression empty; JiBX_binding_newinstance_3_0 uses it before unmarshalling fills
     * in the elements.
     */
    NodeLinksConditionImpl()
    {
    }

    public void addLogicalOperator(LogicalOperator operator) throws CmdbException
    {
        // Throws before the base class records anything, so a refused NOT leaves the expression
        // unchanged.
        if(operator.equals(LogicalOperator.NOT))
        {
            throw new TqlException("NOT is not supported for node links condition");
        }

        super.addLogicalOperator(operator);
    }

    /**
     * Rebuilds the source condition's element sequence in this instance by replaying it through
     * addExpression, nesting included.
     */
    NodeLinksConditionImpl(NodeLinksCondition condition)
    {
        addExpression(condition.getIterator());
    }

    protected void addExpression(NodeLinksCondition condition)
    {
        addExpression(condition.getIterator());
    }

    /**
     * Replays the elements in order: variables go to addVariable and operators to
     * addLogicalOperator, so a NOT in the source makes this throw TqlException; elements of no
     * known kind are skipped.
     */
    protected void addExpression(ReadOnlyIterator itr)
    {
        while(itr.hasNext())
        {
            ExpressionElement element = (ExpressionElement)itr.next();
            if(element.isVar())
            {
                addVariable((SimpleExpression)element);
            }
            else if(element.isOperator())
                addLogicalOperator((LogicalOperator) element);
            else if(element.isSubExpression())
            {
                // The start and end calls must bracket the recursive replay so the inner elements
                // land inside a new sub-expression rather than at this level.
                startSubExpression();
                addExpression(((LogicalExpression)element).getIterator());
                endSubExpression();
            }
        }
    }

    /**
     *
     * @param linkId
     * @return : int : the minimum low cardinality of the link, ignoring unlimited ones
     * @throws com.melsaro.topaz.cmdb.shared.tql.exception.TqlException if no link element exist in the expression
     */
    public int getMinCardinality(PatternElementNumber linkId) throws TqlException
    {
        // Integer.MAX_VALUE is a sentinel meaning no bounded low limit was found yet; for entries
        // of the link with low limits 2, -1 and 1 the loop yields 1.
        int min = Integer.MAX_VALUE;

        ReadOnlyIterator itr = getVariableIterator();
        LinkCardinality cardinality;
        while(itr.hasNext())
        {
            cardinality = (LinkCardinality) itr.next();
            if(cardinality.getLinkElementId().equals(linkId))
            {
                // A low limit of -1 is skipped, so it never becomes the minimum.
                if((cardinality.getLowLimit() < min)
                    && (cardinality.getLowLimit() != -1))
                {
                    min = cardinality.getLowLimit();
                }
            }
        }

        // The exception is also thrown when the link exists but every one of its entries has a low
        // limit of -1, since min then stays at the sentinel.
        if(min == Integer.MAX_VALUE)
            throw new TqlException("get Min Cardinality failed link Id:" + linkId
                    + " is not part of link condition expression!");

        return min;
    }

    /**
     *
     * @param linkId
     * @return -1 if not limited
     * @throws com.melsaro.topaz.cmdb.shared.tql.exception.TqlException if  no link element exist
     */
    public int getLowestTopCardinality(PatternElementNumber linkId) throws TqlException
    {
        // Tops of 5, -1 and 3 give 3, because any bounded top wins over unbounded entries; only -1
        // entries give -1; no entry for the link throws.
        int lowestTop = Integer.MAX_VALUE;
        boolean unbounded = false;
        ReadOnlyIterator itr = getVariableIterator();
        LinkCardinality cardinality;
        while(itr.hasNext())
        {
            cardinality = (LinkCardinality) itr.next();
            if(cardinality.getLinkElementId().equals(linkId))
            {
                if((cardinality.getTopLimit() < lowestTop)
                    && (cardinality.getTopLimit() != -1))
                {
                    lowestTop = cardinality.getTopLimit();
                }
                else if(cardinality.getTopLimit() == -1)
                    unbounded = true;
            }
        }

        if(lowestTop == Integer.MAX_VALUE)
        {
            if(!unbounded)
                throw new TqlException("get Min Cardinality failed link Id:" + linkId
                        + " is not part of link condition expression!");
            else
                lowestTop = -1;
        }

        return lowestTop;
    }

    /**
     *
     * @param linkId
     * @throws com.melsaro.topaz.cmdb.shared.tql.exception.TqlException when link Id is not part of expression
     * @return int  :if the expression contains OR, 0 when the minimum cardinality is 0 and 1 otherwise, else the minimum cardinality
     */
    public int getEffectiveMinCardinality(PatternElementNumber linkId) throws TqlException
    {
        // An OR anywhere, nested levels included, caps the result to 0 or 1: a minimum of 3 gives
        // 1 with an OR and 3 without, and 0 stays 0; getMinCardinality's exception passes through
        // in both paths.
        if(containsOperator(getIterator(), LogicalOperator.OR))
        {
            int min = getMinCardinality(linkId);
            if(min == 0)
                return 0;
            return 1;
        }
        else
            return getMinCardinality(linkId);
    }

    public int getEffectiveMaxCardinality(PatternElementNumber linkId) throws TqlException
    {
        // Returns -1, the value used elsewhere for no limit, whatever linkId is.
        return -1;
    }

    /**
     * Depth-first search that stops at the first match; it consumes the iterator it is given, so
     * callers pass a fresh one from getIterator.
     */
    protected boolean containsOperator(ReadOnlyIterator itr, LogicalOperator operator)
    {
        boolean res = false;
        while(itr.hasNext())
        {
            ExpressionElement element = (ExpressionElement)itr.next();
            if(element.isOperator())
            {
                LogicalOperator opr = (LogicalOperator) element;
                if(opr.equals(operator))
                    return true;
            }
            if(element.isSubExpression())
            {
                LogicalExpression subExp = (LogicalExpression) element;
                res =  containsOperator(subExp.getIterator(), operator);
                if(res)
                    return res;
            }
        }

        return false;
    }

    /**
     *
     * @return : a New List of lists , in which each inner list is a set of link elements and depend on each other.
     */
    public ArrayList getlinkgroups(PatternGraph patternGraph)
    {
        return getlinkgroups(patternGraph, true);
    }

    public ArrayList getlinkgroups(PatternGraph patternGraph, boolean considerZeroCardinality)
    {
        // A new list is built on each call, and the caller owns it.
        ArrayList list = new ArrayList();
        getlinkgroups(getIterator(), list, patternGraph, considerZeroCardinality);
        return list;
    }

    public ArrayList getlinkgroups()
    {
        // With a null graph the link function check is skipped, so only low limits decide whether
        // a link is required.
        return getlinkgroups(null, true);
    }

    public ArrayList getlinkgroups(boolean considerZeroCardinality)
    {
        return getlinkgroups(null, considerZeroCardinality);
    }

    /**
     * Builds, in list, the alternative groups of required link numbers, reading the elements left
     * to right: AND extends every group, while OR or NOT starts a new one. For A AND B OR C it
     * gives [[A,B],[C]], and A AND (B OR C) gives [[A,B],[A,C]] through the cross product below.
     */
    protected void getlinkgroups(ReadOnlyIterator itr, ArrayList list, PatternGraph patternGraph, boolean considerZeroCardinality)
    {
        ArrayList lastGroup = null;
        boolean nextNewGroup = false;
        LogicalOperator lastOperator = null;
        boolean notRequiredLink = false;
        ExpressionElement element;
        LinkCardinality cardinality;

        while(itr.hasNext())
        {
            element = (ExpressionElement)itr.next();
            if(element.isVar())
            {
                cardinality = (LinkCardinality) element;
                boolean prevNotRequiredLink = notRequiredLink;
                boolean function = false;
                if(patternGraph != null)
                    function = patternGraph.getLink(cardinality.getLinkElementId()).hasFunction();
                // A link is not required if its low limit is 0 while zero cardinality is
                // considered, or if the graph's link has a function.
                notRequiredLink = (considerZeroCardinality && (cardinality.getLowLimit() == 0)) || function;
                // For A OR B where A has a low limit of 0, B is skipped here, so no group is
                // formed.
                if(prevNotRequiredLink && lastOperator.equals(LogicalOperator.OR))
                {
                    //if prev link was not required and this one is or-ed to it then skip it
                    continue;
                }
                else if(notRequiredLink)
                {
                    // For A OR B where only B is optional, the [[A]] collected so far is dropped,
                    // leaving no required group.
                    if((lastOperator != null) && lastOperator.equals(LogicalOperator.OR) && !list.isEmpty())
                        list.clear();
                    //if this is not required and is in or then drop the groups collected so far
                    continue;
                }
                else if(!nextNewGroup && ( !list.isEmpty()))
                {
                    // AND semantics: the link joins every alternative group collected so far.
                    for(int k = 0; k < list.size(); k++)
                    {
                        lastGroup = (ArrayList) list.get(k);
                        lastGroup.add(cardinality.getLinkElementId());
                    }
                    continue;
                }
                else if(lastOperator != null && lastOperator.equals(LogicalOperator.NOT))
                    continue;

                // Reached for the first link, or after an OR or NOT has asked for a new group; the
                // flag is then cleared.
                ArrayList newGroup = new ArrayList();
                newGroup.add(cardinality.getLinkElementId());
                list.add(newGroup);
                nextNewGroup = false;
            }
            else if(element.isOperator())
            {
                LogicalOperator operator = (LogicalOperator) element;
                lastOperator = operator;
                // AND only records the operator, so the next link keeps extending the existing
                // groups.
                if(operator.equals(LogicalOperator.OR)
                   || operator.equals(LogicalOperator.NOT))
                        nextNewGroup = true;
            }
            else if(element.isSubExpression())
            {
                // Sub-expressions follow the same skip rule as single links after an optional link
                // joined by OR.
                if(notRequiredLink && lastOperator.equals(LogicalOperator.OR))
                    continue;

                ArrayList subList;
                LogicalExpression subExp = (LogicalExpression) element;

                // After OR or NOT, the sub-expression's groups are added as further alternatives.
                if(nextNewGroup)
                {
                    subList = new ArrayList();
                    getlinkgroups(subExp.getIterator(), subList, patternGraph, considerZeroCardinality);
                    list.addAll(subList);
                    nextNewGroup = false;

                }
                else
                {
                    //first get all sub groups
                    subList = new ArrayList();
                    getlinkgroups(subExp.getIterator(), subList, patternGraph, considerZeroCardinality);
                    // An empty sub result means the sub-expression has no required links, so the
                    // groups are left as they are.
                    if(subList.isEmpty())
                        continue;
                    //check if the list is new list
                    if(list.isEmpty())
                    {
                        list.addAll(subList);
                    }
                    else
                    {
                        //iteate on all subgroups and add them to each other and also with list
                        ArrayList newList = new ArrayList();
                        // Cross product: each existing group is combined with each sub group, so
                        // [[A]] with [[B],[C]] becomes [[A,B],[A,C]].
                        for(int j = 0; j < list.size(); j++)
                        {
                            lastGroup = (ArrayList) list.get(j);
                            for(int k = 0; k < subList.size(); k++)
                            {
                                ArrayList group = (ArrayList) subList.get(k);
                                ArrayList groupList = new ArrayList();
                                groupList.addAll(lastGroup);
                                groupList.addAll(group);
                                newList.add(groupList);

                            }
                        }
                        //clear last group and fill the new group list
                        list.clear();
                        list.addAll(newList);
                    }
                    lastGroup = null;
                }
            }
        }
    }

    /**
     * Builds a modifiable condition out of the expression elements, flattening sub expressions.
     */
    protected NodeLinksCondition translateExpression(ReadOnlyIterator itr)
    {
        ModifiableNodeLinksConditionImpl translated = new ModifiableNodeLinksConditionImpl();
        LinkCardinality cardinality;
        LogicalOperator operator;
        LogicalExpression sub;
        NodeLinksCondition subCondition;

        while(itr.hasNext())
        {
            ExpressionElement element = (ExpressionElement)itr.next();
            if(element.isVar())
            {
                cardinality = (LinkCardinality) element;
                translated.addLinkCardinality(cardinality);
            }
            else if(element.isOperator())
            {
                operator = (LogicalOperator) element;
                translated.addLogicalOperator(operator);
            }
            else if(element.isSubExpression())
            {
                sub = (LogicalExpression) element;
                subCondition = translateExpression(sub.getIterator());
                if(translated.getNumberOfElements() == 0)
                    translated = new ModifiableNodeLinksConditionImpl(subCondition);
                else
                    translated.addExpression(subCondition);
            }

        }

        return translated;
    }

    public boolean isIn(TqlResult objectlinkResults)
    {
        // Both public isIn variants evaluate the whole expression from a fresh iterator.
        return isIn(objectlinkResults, getIterator());
    }

    public boolean isIn( TqlResultMap objectlinkResults)
    {
        return isIn(objectlinkResults, getIterator());
    }

    public boolean isLinkWithLowZeroCadinality(PatternElementNumber linkNumber)
    {
        // True when any entry for the link has a low limit of exactly 0; -1 does not count.
        ReadOnlyIterator itr = getVariableIterator();
        while (itr.hasNext()) {
            LinkCardinality cardinality = (LinkCardinality) itr.next();
            if(cardinality.getLinkElementId().equals(linkNumber) && cardinality.getLowLimit() == 0)
                return true;
        }
        return false;
    }

    public boolean isLinkRequired(PatternElementNumber linkNumber)
    {
        return isLinkRequired(linkNumber, getIterator());
    }

    /**
     * Uses the groups of the whole expression with zero cardinality considered and no graph: a
     * link is required only if every group contains it, so with [[A,B],[A,C]] A is required and B
     * is not, and no groups means false.
     */
    protected boolean isLinkRequired(PatternElementNumber linkNumber, ReadOnlyIterator itr)
    {
        ArrayList list = getlinkgroups(null);
        if(list.isEmpty())
            return false;
        ArrayList group;
        for(int k = 0; k < list.size(); k++)
        {
            group = (ArrayList) list.get(k);
            if(!group.contains(linkNumber))
                return false;
        }

        return true;
    }

    protected boolean isIn( TqlResult objectlinkResults, ReadOnlyIterator itr)
    {
        // Evaluates left to right with no precedence: NOT marks the next operand for negation, AND
        // returns false at once if the running result is false, and OR returns true at once if it
        // is true; otherwise the last operand's value is returned, and an empty expression gives
        // true.
        boolean not = false;
        boolean result = true;
        while(itr.hasNext())
        {
            ExpressionElement element = (ExpressionElement)itr.next();
            if(element.isOperator())
            {
                LogicalOperator oprator = (LogicalOperator)element;
                if(oprator.equals(LogicalOperator.NOT))
                {
                    not = true;
                }
                else if(oprator.equals(LogicalOperator.AND))
                {
                    if(!result)
                        return false;

                }
                else if(oprator.equals(LogicalOperator.OR))
                {
                    if(result)
                        return true;
                }


            }
            else if(element.isVar())
            {

                LinkCardinality cardinalitry = (LinkCardinality)element;
                PatternElementNumber linkNumber = cardinalitry.getLinkElementId();
                boolean linksInExp = objectlinkResults.containsElementNumber(linkNumber) ;
                int top = cardinalitry.getTopLimit();
                int low = cardinalitry.getLowLimit();
                if(linksInExp)
                {
                    int size = objectlinkResults.getLinks(linkNumber).size();
                    // A link present with low 1 and top 3 passes with 2 links and fails with 4; a
                    // top of -1 sets no upper bound.
                    linksInExp =( (size >= low) && ((size <= top) || (top == -1)));
                    result = not ? !linksInExp : linksInExp;
                    not = false;
                }
                else
                {
                    // A link absent from the result satisfies a low limit of 0 or -1 and fails any
                    // other low limit.
                    if((low == 0) || (low == -1))
                        result = !not;
                    else
                    {
                        result = not;
                        not = false;
                    }
                }
            }
            else if(element.isSubExpression())
            {
                LogicalExpression innerExp = (LogicalExpression)element;
                // A sub-expression is evaluated recursively with its own NOT flag and result, and
                // its value then counts as one operand here.
                boolean expRes = isIn(objectlinkResults, innerExp.getIterator());
                result = not ? !expRes : expRes;
                not = false;
            }
        }

        return result;
    }

    protected boolean isIn( TqlResultMap objectlinkResults, ReadOnlyIterator itr)
    {
        // Same evaluation as the TqlResult variant, applied to a TqlResultMap.
        boolean not = false;
        boolean result = true;
        while(itr.hasNext())
        {
            ExpressionElement element = (ExpressionElement)itr.next();
            if(element.isOperator())
            {
                LogicalOperator oprator = (LogicalOperator)element;
                if(oprator.equals(LogicalOperator.NOT))
                {
                    not = true;
                }
                else if(oprator.equals(LogicalOperator.AND))
                {
                    if(!result)
                        return false;

                }
                else if(oprator.equals(LogicalOperator.OR))
                {
                    if(result)
                        return true;
                }


            }
            else if(element.isVar())
            {

                LinkCardinality cardinalitry = (LinkCardinality)element;
                PatternElementNumber linkNumber = cardinalitry.getLinkElementId();
                boolean linksInExp = objectlinkResults.containsElementNumber(linkNumber) ;
                int top = cardinalitry.getTopLimit();
                int low = cardinalitry.getLowLimit();
                if(linksInExp)
                {
                    int size = objectlinkResults.getLinks(linkNumber).size();
                    linksInExp =( (size >= low) && ((size <= top) || (top == -1)));
                    result = not ? !linksInExp : linksInExp;
                    not = false;
                }
                else
                {
                    if((low == 0) || (low == -1))
                        result = !not;
                    else
                    {
                        result = not;
                        not = false;
                    }
                }
            }
            else if(element.isSubExpression())
            {
                LogicalExpression innerExp = (LogicalExpression)element;
                boolean expRes = isIn(objectlinkResults, innerExp.getIterator());
                result = not ? !expRes : expRes;
                not = false;
            }
        }

        return result;
    }

    public NodeLinksCondition toReadOnly()
    {
        // Returns this instance itself, not a copy.
        return this;
    }

    public boolean isLinkTopLimited(PatternElementNumber linkNumber)
    {
        // Only the first matching entry is checked, and an absent link counts as not top-limited.
        LinkCardinality cardinality  = getLinkCardinality(linkNumber);
        if(cardinality == null)
            return false;
        if(cardinality.getTopLimit() != -1)
            return true;

        return false;
    }

    protected LinkCardinality getLinkCardinality(PatternElementNumber linkNumber)
    {
        // Returns the first entry for the link in variable order, or null if there is none.
        ReadOnlyIterator itr = getVariableIterator();
        while (itr.hasNext()) {
            LinkCardinality cardinality = (LinkCardinality) itr.next();
            if(cardinality.getLinkElementId().equals(linkNumber))
                return cardinality;
        }

        return null;
    }

    public boolean isIndependend()
    {
        // True only when every entry allows 0 to unbounded links, so the condition puts no limit
        // on link counts; an expression with no variables gives true.
        ReadOnlyIterator itr = getVariableIterator();
        while (itr.hasNext()) {
            LinkCardinality cardinality = (LinkCardinality) itr.next();
            if ((cardinality.getLowLimit() != 0) || (cardinality.getTopLimit() != -1))
                return false;
        }

        return true;
    }

    public boolean containsLink(PatternElementNumber linkNumber)
    {
        return (getLinkCardinality(linkNumber) != null);
    }

    public ModifiableNodeLinksCondition toModifiable()
    {
        // The factory builds the modifiable form from this condition.
        return PatternConditionFactory.createModifiableNodeLinksCondition(this);
    }

    /**
     *
     * @param object
     * @param objectlinkResults
     * @return true if link consitency maintained
     */
    public boolean isInConsistency(ModelObject object, TqlResult objectlinkResults, Map object_linkNumbers_toRemove)
    {
        return isInConsistency(object, objectlinkResults, getIterator(), object_linkNumbers_toRemove);
    }

    /**
     * Unlike isIn, this does not return early. An AND after a false result, before any OR has been
     * satisfied, turns conjunction off, so the following operands are skipped until the next OR
     * turns it on again; an OR after a true result latches orSatified. For A AND B OR C with A
     * failing, B is skipped and C's value decides.
     */
    protected boolean isInConsistency(ModelObject object,
                                      TqlResult objectlinkResults,
                                      ReadOnlyIterator itr,
                                      Map object_linkNumbers_toRemove)
    {
        boolean not = false;
        boolean booleanExpressionResult = true;
        boolean orSatified = false;
        boolean conjunction = true;

        // Collects link numbers satisfied at this level so they can be taken off the object's
        // removal list after the loop.
        List satisfiedLinkNumbers = new ArrayList(5);

        while(itr.hasNext())
        {
            ExpressionElement element = (ExpressionElement)itr.next();
            if(element.isOperator())
            {
                LogicalOperator oprator = (LogicalOperator)element;
                if(oprator.equals(LogicalOperator.NOT) && conjunction)
                    not = true;
                else if(oprator.equals(LogicalOperator.AND) && conjunction)
                {
                    if(!booleanExpressionResult && !orSatified)
                        conjunction = false;
                }
                else if(oprator.equals(LogicalOperator.OR))
                {
                    conjunction = true;
                    if(booleanExpressionResult)
                        orSatified = true;
                }
            }
            else if(element.isVar())
            {
                if (conjunction) {
                    boolean linksInExp;
                    LinkCardinality cardinalitry = (LinkCardinality) element;
                    PatternElementNumber linkNumber = cardinalitry.getLinkElementId();
                    linksInExp = objectlinkResults.containsElementNumber(linkNumber);
                    int top = cardinalitry.getTopLimit();
                    int low = cardinalitry.getLowLimit();
                    if (linksInExp) {
                        int size = objectlinkResults.getLinks(linkNumber).size();
                        boolean satisfied = ((size >= low) && ((size <= top) || (top == -1)));

                        if (satisfied) {
                            linksInExp = true;
                            satisfiedLinkNumbers.add(linkNumber);
                        }
                        else {
                            linksInExp = false;
                            // the object has a link that deviates from its required cardinality
                            if (size > 0) {
                                ArrayList linkNumbers;
                                // The object's list is created on first use and put back into the
                                // map, so later calls append to the same list.
                                if (!object_linkNumbers_toRemove.containsKey(object)) {
                                    linkNumbers = new ArrayList();
                                }
                                else {
                                    linkNumbers = (ArrayList) object_linkNumbers_toRemove.get(object);
                                }
                                linkNumbers.add(linkNumber);
                                object_linkNumbers_toRemove.put(object, linkNumbers);
                            }
                        }

                        booleanExpressionResult = not ? !linksInExp : linksInExp;
                        not = false;
                    }
                    else {
                        if ((low == 0) || (low == -1))
                            booleanExpressionResult = !not;
                        else {
                            booleanExpressionResult = not;
                            not = false;
                        }
                    }
                }
            }
            else if(element.isSubExpression() && conjunction)
            {
                LogicalExpression innerExp = (LogicalExpression)element;
                boolean expRes = isInConsistency(object, objectlinkResults, innerExp.getIterator(), object_linkNumbers_toRemove);
                booleanExpressionResult = not ? !expRes : expRes;
                not = false;
            }
        }

        // A link satisfied at this level is removed once per satisfied entry from the object's
        // list, since List.remove(Object) drops only the first occurrence; nested calls do the
        // same with their own entries.
        List linkNumbers = (List) object_linkNumbers_toRemove.get(object);
        if (linkNumbers != null) {
            for (int i = 0; i < satisfiedLinkNumbers.size(); i++) {
                PatternElementNumber linkNumber = (PatternElementNumber) satisfiedLinkNumbers.get(i);
                linkNumbers.remove(linkNumber);
            }
        }

        // True if the last evaluated operand held or any OR branch before it was satisfied.
        return booleanExpressionResult || orSatified;
    }

    /**
     * JiBX calls this to create the empty instance that the unmarshal method then fills.
     */
    public static NodeLinksConditionImpl JiBX_binding_newinstance_3_0(UnmarshallingContext context) throws JiBXException
    {
        return new NodeLinksConditionImpl();
    }

    public final void JiBX_binding_unmarshal_3_0(UnmarshallingContext context) throws JiBXException
    {
        // Pushing this instance makes it the current object while nested elements are read; it is
        // popped once the end of the enclosing element is reached.
        context.pushObject(this);
        while(!context.isEnd())
        {
            // Each child element is appended to the expression in document order, which keeps the
            // operator and operand order.
            addExpressionElement(context.unmarshalElement());
        }
        context.popObject();
    }

    public void unmarshal(IUnmarshallingContext context) throws JiBXException
    {
        // Delegates to the unmarshaller registered at index 30, the index JiBX_getIndex reports.
        context.getUnmarshaller(30).unmarshal(this, context);
    }

    public final void JiBX_binding_marshal_3_0(MarshallingContext context) throws JiBXException
    {
        context.pushObject(this);
        // Writes every expression element in order; each must implement IMarshallable, or a
        // JiBXException naming its class, or NULL, stops the write.
        Iterator iterator = getRWIterator();
        while(iterator.hasNext())
        {
            Object item = iterator.next();
            if(!(item instanceof IMarshallable))
            {
                String message = new StringBuffer("Collection item of type ")
                        .append(item != null ? item.getClass().getName() : "NULL").append(" has no binding defined")
                        .toString();
                throw new JiBXException(message);
            }
            ((IMarshallable) item).marshal(context);
        }
        context.popObject();
    }

    public void marshal(IMarshallingContext context) throws JiBXException
    {
        // Delegates to the marshaller registered at index 30 for this class name.
        context.getMarshaller(30,
                "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionImpl")
                .marshal(this, context);
    }

    public int JiBX_getIndex()
    {
        // The binding index shared by marshal and unmarshal.
        return 30;
    }
}
