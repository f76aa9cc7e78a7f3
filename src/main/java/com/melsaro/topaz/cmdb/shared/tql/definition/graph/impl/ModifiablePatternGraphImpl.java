/*
 * Mutable pattern graph that keeps its nodes and links in the superclass's basic graph and edits
 * them there. Every node and link this class adds or replaces is first turned into its modifiable
 * form, which is what lets getModifiableNode and getModifiableLink cast. Removing a node removes
 * each link touching it first; removing a link first rewrites the links condition of each end node
 * to drop the cardinality terms for that link, and only then deletes the link. The rewrite walks
 * the condition, copies surviving terms and operators into a new condition, recursing into
 * subexpressions, and finally strips unneeded parentheses.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ModifiablePatternGraphImpl extends PatternGraphImpl implements ModifiablePatternGraph
    {
    ModifiablePatternGraphImpl()
        {
        }

    /**
     * Copies other by adding the toModifiableNode form of each node and then the toModifiableLink
     * form of each link, so every link's end nodes are already present when the link is added.
     */
    ModifiablePatternGraphImpl(PatternGraph other)
        {
        ReadOnlyIterator nodeItr = other.getNodesIterator();
        while (nodeItr.hasNext())
            {
            getBasicGraph().addNode(((PatternNode) nodeItr.next()).toModifiableNode());
            }
        ReadOnlyIterator linkItr = other.getLinksIterator();
        while (linkItr.hasNext())
            {
            getBasicGraph().addLink(((PatternLink) linkItr.next()).toModifiableLink());
            }
        }

    public void addNode(PatternNode node)
        {
        ModifiablePatternNode modifiablePatternNode = convertToModifiableNode(node);
        getBasicGraph().addNode(modifiablePatternNode);
        }

    public void addLink(PatternLink link)
        {
        ModifiablePatternLink modifiablePatternLink = convertToModifiableLink(link);
        getBasicGraph().addLink(modifiablePatternLink);
        }

    public void replaceNode(PatternNode patternNode)
        {
        ModifiablePatternNode modifiablePatternNode = convertToModifiableNode(patternNode);
        getBasicGraph().replaceNode(modifiablePatternNode);
        }

    public void replaceLink(PatternLink patternLink)
        {
        ModifiablePatternLink modifiablePatternLink = convertToModifiableLink(patternLink);
        getBasicGraph().replaceLink(modifiablePatternLink);
        }

    /**
     * An already modifiable node is stored as the very same object, so later changes the caller
     * makes to it also change this graph; only read-only nodes are converted. Links follow the
     * same rule below.
     */
    private ModifiablePatternNode convertToModifiableNode(PatternNode patternNode)
        {
        if (patternNode instanceof ModifiablePatternNode)
            return (ModifiablePatternNode) patternNode;
        return patternNode.toModifiableNode();
        }

    private ModifiablePatternLink convertToModifiableLink(PatternLink patternLink)
        {
        if (patternLink instanceof ModifiablePatternLink)
            return (ModifiablePatternLink) patternLink;
        return patternLink.toModifiableLink();
        }

    /**
     * Throws TqlException for a number that is not a definition element. Each link with this node
     * as end1 or end2 goes through removeLink, so that link's term is also dropped from the other
     * end node's links condition before the node itself is removed from the basic graph.
     */
    public void removeNode(PatternElementNumber elementNumber)
        {
        if (!hasDefinitionElement(elementNumber))
            throw new TqlException("Element : " + elementNumber + " is not part of pattern definition!");

        ReadOnlyIterator iterLinkNums = getLinkNumbersIterator();
        while (iterLinkNums.hasNext())
            {
            PatternElementNumber linkElementNumber = (PatternElementNumber) iterLinkNums.next();
            PatternLink patternLink = getLink(linkElementNumber);
            if (patternLink.getEnd1Number().equals(elementNumber) || patternLink.getEnd2Number().equals(elementNumber))
                {
                removeLink(linkElementNumber);
                }
            }
        getBasicGraph().removeNode(elementNumber);
        }

    /**
     * Order matters: rebuildNodesCardinality looks the link up with getLink to find its ends, so
     * the conditions must be rebuilt while the link is still in the basic graph.
     */
    public void removeLink(PatternElementNumber elementNumber)
        {
        rebuildNodesCardinality(elementNumber);
        getBasicGraph().removeLink(elementNumber);
        }

    protected void rebuildNodesCardinality(PatternElementNumber elementNumber)
        {
        PatternLink link = getLink(elementNumber);
        PatternElementNumber end1Num = link.getEnd1Number();
        rebuildNodeCardinality(end1Num, elementNumber);
        PatternElementNumber end2Num = link.getEnd2Number();
        // A link from a node to itself has equal ends, so that node's condition is rebuilt only
        // once.
        if (!end1Num.equals(end2Num))
            rebuildNodeCardinality(end2Num, elementNumber);
        }

    /**
     * Rebuilds the end node's links condition without terms for linkNum. Top-level terms and
     * operators are counted in index. While the new condition is empty, terms are held until index
     * reaches 3 and are then written as a group; after that, each operator and term pair is
     * written when index is even. Example, A AND B OR C dropping B: at B index is 3, so A is
     * written and prevLogicalOperator becomes AND. At C index is 2, and because OR differs from
     * AND, OR is written, giving A OR C.
     */
    protected void rebuildNodeCardinality(PatternElementNumber endNum, PatternElementNumber linkNum)
        {
        ModifiableNodeLinksCondition newLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        ModifiablePatternNode patternNode = getModifiableNode(endNum);

        LinkCardinality linkCardinality1 = null;
        LinkCardinality linkCardinality2 = null;
        LogicalOperator logicalOperator = null;
        LogicalOperator prevLogicalOperator = LogicalOperator.AND;
        int index = 0;
        // Results are written to newLinksCondition rather than to the condition being iterated,
        // and that new condition replaces the node's condition at the end.
        ModifiableNodeLinksCondition nodeLinksCondition = patternNode.getLinksCondition().toModifiable();
        ReadOnlyIterator iterConditions = nodeLinksCondition.getIterator();
        while (iterConditions.hasNext())
            {
            ExpressionElement expressionElement = (ExpressionElement) iterConditions.next();
            if (expressionElement.isVar())
                {
                LinkCardinality linkCardinality = (LinkCardinality) expressionElement;
                if (!linkCardinality.getLinkElementId().equals(linkNum))
                    {
                    // A second surviving term seen before a flush goes to linkCardinality2;
                    // fillNewLinksCondition only uses it while the new condition is still empty.
                    if (linkCardinality1 == null)
                        {
                        linkCardinality1 = linkCardinality;
                        } else
                        linkCardinality2 = linkCardinality;
                    }
                // The removed link's term still counts toward index, so the grouping thresholds
                // stay aligned with positions in the original expression.
                ++index;
                } else if (expressionElement.isOperator())
                {
                logicalOperator = (LogicalOperator) expressionElement;
                ++index;
                } else if (expressionElement.isSubExpression())
                {
                // Pending terms are flushed before the subexpression so that its content lands
                // after them. The subexpression then appends directly into newLinksCondition,
                // joined by the last operator seen, and the counters restart.
                fillNewLinksCondition(newLinksCondition, linkCardinality1, linkCardinality2, logicalOperator, prevLogicalOperator);
                handleSubGraph(expressionElement, linkNum, newLinksCondition, logicalOperator);
                prevLogicalOperator = LogicalOperator.AND;
                linkCardinality1 = null;
                logicalOperator = null;
                index = 0;
                }

            if (newLinksCondition.getNumberOfElements() > 0 && (index % 2 == 0))
                {
                fillNewLinksCondition(newLinksCondition, linkCardinality1, linkCardinality2, logicalOperator, prevLogicalOperator);
                linkCardinality1 = null;
                logicalOperator = null;
                } else if (newLinksCondition.getNumberOfElements() == 0 && (index % 3 == 0))
                {
                fillNewLinksCondition(newLinksCondition, linkCardinality1, linkCardinality2, logicalOperator, prevLogicalOperator);
                // When at most one term of the first group survived, that group's operator becomes
                // prevLogicalOperator, the value later operators are compared with; otherwise
                // prevLogicalOperator stays AND.
                if (linkCardinality2 == null)
                    prevLogicalOperator = logicalOperator;
                linkCardinality1 = null;
                logicalOperator = null;
                linkCardinality2 = null;
                index = 0;
                }
            }
        // A lone surviving term that never reached index 3, as in a condition consisting of just
        // A, is added here.
        if (newLinksCondition.getNumberOfElements() == 0 && linkCardinality1 != null)
            newLinksCondition.addLinkCardinality(linkCardinality1);
        newLinksCondition = removeUslessParenthesis(newLinksCondition);

        patternNode.setLinksCondition(newLinksCondition);
        }

    /**
     * Appends the surviving terms of one subexpression to newLinksCondition, using the same
     * grouping as rebuildNodeCardinality, with insertFirst3 marking that the first group has been
     * written. If both terms of that group survive, the outer operator is written when the
     * condition already has content, and a subexpression is opened around the two terms and closed
     * at the end. With one survivor, the term is joined by the outer operator compared against
     * AND. Nested subexpressions recurse with AND as their outer operator.
     */
    private void handleSubGraph(ExpressionElement expressionElement, PatternElementNumber linkNum, ModifiableNodeLinksCondition newLinksCondition, LogicalOperator logicalOperator)
        {
        LinkCardinality linkCardinality1 = null;
        LinkCardinality linkCardinality2 = null;
        LogicalOperator logicalOperatorSub = null;
        LogicalOperator prevLogicalOperator = LogicalOperator.AND;

        int index = 0;
        boolean insertFirst3 = false;
        boolean startSubExpression = false;
        AbsractLogicalExpression absractLogicalExpression = (AbsractLogicalExpression) expressionElement;
        ReadOnlyIterator iterSubConditions = absractLogicalExpression.getIterator();
        while (iterSubConditions.hasNext())
            {
            ExpressionElement subExpressionElement = (ExpressionElement) iterSubConditions.next();
            if (subExpressionElement.isVar())
                {
                LinkCardinality linkCardinality = (LinkCardinality) subExpressionElement;
                if (!linkCardinality.getLinkElementId().equals(linkNum))
                    {
                    if (linkCardinality1 == null)
                        {
                        linkCardinality1 = linkCardinality;
                        } else
                        linkCardinality2 = linkCardinality;
                    }
                ++index;
                } else if (subExpressionElement.isOperator())
                {
                logicalOperatorSub = (LogicalOperator) subExpressionElement;
                ++index;
                } else if (subExpressionElement.isSubExpression())
                {
                handleSubGraph(subExpressionElement, linkNum, newLinksCondition, prevLogicalOperator);
                index = 0;
                }

            // After the first group, each pair is written with its inner operator.
            // prevLogicalOperator is AND throughout this method, so an AND is kept and any other
            // operator is written as OR.
            if (index % 2 == 0 && insertFirst3)
                {
                if (linkCardinality1 != null)
                    {
                    addLogicalOperator(newLinksCondition, logicalOperatorSub, prevLogicalOperator);
                    newLinksCondition.addLinkCardinality(linkCardinality1);
                    }
                linkCardinality1 = null;
                logicalOperator = null;
                } else if (index % 3 == 0 && !insertFirst3)
                {
                if (linkCardinality1 != null)
                    {
                    if (linkCardinality2 != null)
                        {
                        // No leading operator is written into a still empty condition.
                        if (newLinksCondition.getNumberOfElements() > 0)
                            newLinksCondition.addLogicalOperator(logicalOperator);
                        newLinksCondition.startSubExpression();
                        startSubExpression = true;
                        newLinksCondition.addLinkCardinality(linkCardinality1);
                        newLinksCondition.addLogicalOperator(logicalOperatorSub);
                        newLinksCondition.addLinkCardinality(linkCardinality2);
                        } else
                        {
                        if (newLinksCondition.getNumberOfElements() > 0)
                            addLogicalOperator(newLinksCondition, logicalOperator, prevLogicalOperator);

                        newLinksCondition.addLinkCardinality(linkCardinality1);
                        }
                    linkCardinality1 = null;
                    logicalOperator = null;
                    insertFirst3 = true;
                    index = 0;
                    }
                }
            }
        // A survivor left after the loop, such as the only term of a one-term subexpression, is
        // appended without an operator.
        if (linkCardinality1 != null && linkCardinality2 == null)
            newLinksCondition.addLinkCardinality(linkCardinality1);
        if (startSubExpression)
            newLinksCondition.endSubExpression();
        }

    /**
     * Writes the given operator only when it equals prevLogicalOperator, and OR otherwise; a null
     * operator therefore also becomes OR.
     */
    private void addLogicalOperator(ModifiableNodeLinksCondition linksCondition, LogicalOperator logicalOperator, LogicalOperator prevLogicalOperator)
        {
        if (prevLogicalOperator.equals(logicalOperator))
            linksCondition.addLogicalOperator(logicalOperator);
        else
            linksCondition.addLogicalOperator(LogicalOperator.OR);
        }

    /**
     * When the new condition has content, only linkCardinality1 is appended, after an operator.
     * When it is empty, linkCardinality1 starts it and linkCardinality2 follows with an operator
     * between them. Null terms are skipped in both cases.
     */
    private void fillNewLinksCondition(ModifiableNodeLinksCondition newLinksCondition, LinkCardinality linkCardinality1, LinkCardinality linkCardinality2, LogicalOperator logicalOperator, LogicalOperator prevLogicalOperator)
        {
        if (newLinksCondition.getNumberOfElements() > 0)
            {
            if (linkCardinality1 != null)
                {
                addLogicalOperator(newLinksCondition, logicalOperator, prevLogicalOperator);
                newLinksCondition.addLinkCardinality(linkCardinality1);
                }
            } else if (newLinksCondition.getNumberOfElements() == 0)
            {
            if (linkCardinality1 != null)
                newLinksCondition.addLinkCardinality(linkCardinality1);

            if (linkCardinality2 != null)
                {
                addLogicalOperator(newLinksCondition, logicalOperator, prevLogicalOperator);
                newLinksCondition.addLinkCardinality(linkCardinality2);
                }
            }
        }

    /**
     * Copies the condition into a fresh one. Parentheses are dropped around a subexpression that
     * holds one element or that is the condition's only element, and kept otherwise;
     * fillSubExpression copies the contents in both cases.
     */
    private ModifiableNodeLinksCondition removeUslessParenthesis(ModifiableNodeLinksCondition linksCondition)
        {
        ModifiableNodeLinksCondition newLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        ReadOnlyIterator iterConditions = linksCondition.getIterator();
        while (iterConditions.hasNext())
            {
            ExpressionElement expressionElement = (ExpressionElement) iterConditions.next();
            if (expressionElement.isVar())
                {
                LinkCardinality linkCardinality = (LinkCardinality) expressionElement;
                newLinksCondition.addLinkCardinality(linkCardinality);
                } else if (expressionElement.isOperator())
                {
                LogicalOperator logicalOperator = (LogicalOperator) expressionElement;
                newLinksCondition.addLogicalOperator(logicalOperator);
                } else if (expressionElement.isSubExpression())
                {
                AbsractLogicalExpression logicalExpression = (AbsractLogicalExpression) expressionElement;
                if (logicalExpression.getNumberOfElements() == 1 || linksCondition.getNumberOfElements() == 1)
                    {
                    fillSubExpression(newLinksCondition, logicalExpression);
                    } else
                    {
                    newLinksCondition.startSubExpression();
                    fillSubExpression(newLinksCondition, logicalExpression);
                    newLinksCondition.endSubExpression();
                    }
                }
            }
        return newLinksCondition;
        }

    private void fillSubExpression(ModifiableNodeLinksCondition linksCondition, AbsractLogicalExpression logicalExpression)
        {
        ReadOnlyIterator iter = logicalExpression.getIterator();

        while (iter.hasNext())
            {
            ExpressionElement subExpressionElement = (ExpressionElement) iter.next();
            if (subExpressionElement.isVar())
                {
                LinkCardinality linkCardinality = (LinkCardinality) subExpressionElement;
                linksCondition.addLinkCardinality(linkCardinality);
                } else if (subExpressionElement.isOperator())
                {
                LogicalOperator logicalOperator = (LogicalOperator) subExpressionElement;
                linksCondition.addLogicalOperator(logicalOperator);
                } else if (subExpressionElement.isSubExpression())
                {
                AbsractLogicalExpression subSubLogicalExpression = (AbsractLogicalExpression) subExpressionElement;
                // A nested subexpression keeps its parentheses only when it has several elements
                // and the target condition is still empty; otherwise its elements are copied
                // inline.
                if (subSubLogicalExpression.getNumberOfElements() == 1 || linksCondition.getNumberOfElements() > 0)
                    {
                    fillSubExpression(linksCondition, subSubLogicalExpression);
                    } else
                    {
                    linksCondition.startSubExpression();
                    fillSubExpression(linksCondition, subSubLogicalExpression);
                    linksCondition.endSubExpression();
                    }
                }
            }
        }

    /**
     * The cast holds for nodes this class added, since each was converted to a modifiable node
     * first.
     */
    public ModifiablePatternNode getModifiableNode(PatternElementNumber nodeNumber)
        {
        return (ModifiablePatternNode) getNode(nodeNumber);
        }

    public ModifiablePatternLink getModifiableLink(PatternElementNumber linkNumber)
        {
        return (ModifiablePatternLink) getLink(linkNumber);
        }

    /**
     * Throws UnsupportedOperationException for every number; modifiable elements are reached
     * through getModifiableNode or getModifiableLink instead.
     */
    public ModifiablePatternElement getModifiableDefinitionElement(PatternElementNumber elementNumber)
        {
        throw new UnsupportedOperationException("Unsupported operation due to clone() not implemented");
        }

    public PatternGraph toReadOnly()
        {
        return PatternGraphFactory.createGraph(this);
        }
    }
