/*
 * Holds a subgraph parameter made of a name, a depth and a non-null set of pattern triples, each
 * pairing a source node and a target node through a link. validate rejects a non-positive depth or
 * an empty triple set, has each node and link validate itself against the class model, and then
 * requires distinct element numbers across all triples. Lookups and the dependency and relevance
 * checks scan the triples linearly through a fresh iterator per call. The update-relevance checks
 * merge per-element codes -1, 0, 1 and 2 into one code. Equality and hashing use depth, name and
 * triplets.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;
import java.util.HashSet;

/**
 * Instances are created only within this package, and fields are set only through the protected
 * setters.
 */
class PatternElementSubGraphParameterImpl extends AbstractCmdbImmutableBean implements PatternElementSubGraphParameter
{
    protected String _name;
    protected int _depth;
    protected PatternTriplets _triplets;

    /**
     * setTriplets runs before setName and throws TqlException on null, so construction fails
     * before a name is stored.
     */
    PatternElementSubGraphParameterImpl(String name, int depth, PatternTriplets triplets)
    {
        setDepth(depth);
        setTriplets(triplets);
        setName(name);
    }

    /**
     * One set spans the nodes and links of all triples, and it depends on PatternElementNumber
     * equality and hashing. A node shared between triples is therefore rejected: with source 1,
     * link 2, target 3 followed by source 3, the second triple throws on number 3.
     */
    protected void verifyDiffrentElementNumbers()
            throws TqlValidationException
    {
        HashSet temp = new HashSet();

        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();
            PatternNode src = triple.getSourceNode();
            if (temp.contains(src.getElementNumber()))
            {
                throw new TqlValidationException("Pattern element of same number already exsits in triplets : " + src.getElementNumber(),
                        ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
            }
            temp.add(src.getElementNumber());

            PatternElementNumber target = triple.getTargetNode().getElementNumber();
            if (temp.contains(target))
            {
                throw new TqlValidationException("Pattern element of same number already exsits in triplets : " + target,
                        ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
            }
            temp.add(target);

            PatternElementNumber linkNumber = triple.getLink().getElementNumber();
            if (temp.contains(linkNumber))
            {
                throw new TqlValidationException("Pattern element of same number already exsits in triplets : " + linkNumber,
                        ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
            }
            temp.add(linkNumber);
        }
    }

    /**
     * Each call returns a new iterator over the triples, so callers can scan independently.
     */
    public ReadOnlyIterator getTriplets()
    {
        return _triplets.getIterator();
    }

    /**
     * Only nodes are searched. The source is checked before the target in each triple, the first
     * match wins, and an unknown number throws IllegalArgumentException.
     */
    public PatternNode getTripleNode(PatternElementNumber elementNumber)
    {
        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();
            if (triple.getSourceNode().getElementNumber().equals(elementNumber))
            {
                return triple.getSourceNode();

            }
            else
            {
                if (triple.getTargetNode().getElementNumber().equals(elementNumber))
                {
                    return triple.getTargetNode();
                }
            }
        }
        throw new IllegalArgumentException("elementNumber :" + elementNumber.getNumber() +
                " is Not Part of subgraph definition!");
    }

    /**
     * Searches links only; a node number here throws IllegalArgumentException.
     */
    public PatternLink getTripleLink(PatternElementNumber elementNumber)
    {
        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();
            if (triple.getLink().getElementNumber().equals(elementNumber))
                return triple.getLink();
        }
        throw new IllegalArgumentException("elementNumber :" + elementNumber.getNumber() +
                " is Not Part of subgraph definition!");
    }

    public int getDepth()
    {
        return _depth;
    }

    /**
     * Delegates entirely to the triple set.
     */
    public boolean hasCondition()
    {
        return _triplets.hasCondition();
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Called to validate the subgraphPattern against error cases.
     */
    public void validate(CmdbClassModel classMode)
            throws TqlValidationException
    {
        // A depth of 0 is rejected along with negatives.
        if (getDepth() <= 0)
        {
            throw new TqlValidationException("Depth must be positive but was = " + getDepth(),
                    ErrorCode.SUBGRAPH_NOT_POSITIVE_DEPTH);
        }
        ReadOnlyIterator itr = getTriplets();
        // hasNext does not consume, so the same iterator still visits every triple in the loop
        // below.
        if (!itr.hasNext())
        {
            throw new TqlValidationException("There was no triplets defined in the sub graph parameter.",
                    ErrorCode.SUBGRAPH_NO_TRIPLETS);
        }
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();
            triple.getSourceNode().validate(classMode);
            triple.getTargetNode().validate(classMode);
            triple.getLink().validate(classMode);
        }
        //Verify different element numbers.
        verifyDiffrentElementNumbers();
    }

    /**
     * Tests whether an update on the given object is relevant to the nodes of this sub graph parameter.
     * Returns 1 if only matching results were found, 0 if only non matching results were found,
     * 2 if both were found or any node returned 2, and -1 if no node considers the object relevant.
     */
    public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel)
    {
        // Only source and target nodes are consulted, never links. For two triples whose nodes
        // give 1, -1, 1, -1, inCount is 2 and notInCount is 0, so the result is 1; any node
        // returning 2 returns at once.
        int notInCount = 0;
        int inCount = 0;
        int notRelevatCount = 0;
        //Run over all the triplets and check if the object is relevant to any of the nodes.
        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();
            int subResult = triple.getSourceNode().isUpdateRelevant(object, classModel);
            if (subResult == -1)
            {
                notRelevatCount++;
            }
            if (subResult == 0)
            {
                notInCount++;
            }
            if (subResult == 1)
            {
                inCount++;
            }
            if (subResult == 2)
            {
                //If one of the nodes returns 2 we finish here
                return 2;
            }

            subResult = triple.getTargetNode().isUpdateRelevant(object, classModel);
            if (subResult == -1)
            {
                notRelevatCount++;
            }
            if (subResult == 0)
            {
                notInCount++;
            }
            if (subResult == 1)
            {
                inCount++;
            }
            if (subResult == 2)
            {
                //If one of the nodes returns 2 we finish here
                return 2;
            }
        }
        // The outcome is decided by the 0 and 1 tallies alone; -1 answers do not change it.
        if ((notInCount > 0) && (inCount == 0))
        {
            //Only non matching results.
            return 0;
        }
        if ((inCount > 0) && (notInCount == 0))
        {
            //Only matching results.
            return 1;
        }
        if ((notInCount > 0) && (inCount > 0))
        {
            //Both matching and non matching results.
            return 2;
        }

        // Reached when every node answered -1 or there are no triples.
        return -1;
    }

    /**
     * Tests whether an update on the given link is relevant to the links of this sub graph parameter.
     * Returns 1 if only matching results were found, 0 if only non matching results were found,
     * 2 if both were found or any link returned 2, and -1 if no link considers the update relevant.
     */
    public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel)
    {
        // Same aggregation as the object version, applied to the link of each triple only.
        int notInCount = 0;
        int inCount = 0;
        int notRelevatCount = 0;
        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();

            int subResult = triple.getLink().isUpdateRelevant(link, classModel);
            if (subResult == -1)
            {
                notRelevatCount++;
            }
            if (subResult == 0)
            {
                notInCount++;
            }
            if (subResult == 1)
            {
                inCount++;
            }
            if (subResult == 2)
            {
                //If one of the links returns 2 we finish here
                return 2;
            }
        }

        if ((notInCount > 0) && (inCount == 0))
        {
            //Only non matching results.
            return 0;
        }
        if ((inCount > 0) && (notInCount == 0))
        {
            //Only matching results.
            return 1;
        }
        if ((notInCount > 0) && (inCount > 0))
        {
            //Both matching and non matching results.
            return 2;
        }

        return -1;
    }

    /**
     * Returns true if the object matches the condition of any source or target node of the triplets,
     * false otherwise.
     */
    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel)
    {
        // Each source and target node condition is tested with isIn and a false third argument.
        // The first match returns true, and with no triples the result is false.
        int notInCount = 0;
        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();

            boolean subResult = triple.getSourceNode().getCondition().isIn(object, classModel, false);
            if (subResult)
            {
                return true;
            }
            else
            {
                notInCount++;
            }

            subResult = triple.getTargetNode().getCondition().isIn(object, classModel, false);
            if (subResult)
            {
                return true;
            }
            else
            {
                notInCount++;
            }
        }
        return false;
    }

    /**
     * Returns true if any node or link of the triplets depends on the given class.
     */
    public boolean dependsOnClass(String className)
    {
        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();

            // On first result return.
            if (triple.getSourceNode().dependsOnClass(className))
            {
                return true;
            }
            if (triple.getTargetNode().dependsOnClass(className))
            {
                return true;
            }
            if (triple.getLink().dependsOnClass(className))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any node or link of the triplets depends on the given property of the given class.
     */
    public boolean dependsOnProperty(String className, String propertyName, CmdbClassModel classModel,
            PatternGraph patternGraph)
    {
        ReadOnlyIterator itr = getTriplets();
        while (itr.hasNext())
        {
            PatternTriple triple = (PatternTriple) itr.next();

            // On first result return.
            if (triple.getSourceNode().dependsOnProperty(className, propertyName,classModel,patternGraph))
            {
                return true;
            }
            if (triple.getTargetNode().dependsOnProperty(className, propertyName,classModel,patternGraph))
            {
                return true;
            }
            if (triple.getLink().dependsOnProperty(className, propertyName,classModel,patternGraph))
            {
                return true;
            }
        }
        return false;
    }

    protected void setDepth(int depth)
    {
        _depth = depth;
    }

    /**
     * A null value is rejected here, which lets the rest of the class use _triplets without null
     * checks.
     */
    protected void setTriplets(PatternTriplets triplets)
    {
        if (triplets == null)
        {
            throw new TqlException("Triplets can't be set to null!");
        }
        _triplets = triplets;
    }

    protected void setName(String name)
    {
        _name = name;
    }

    /**
     * Uses instanceof, so subclass instances can compare equal. Depth is compared first, then name
     * (null-safe), then the triple sets through their own equals.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        if (!(o instanceof PatternElementSubGraphParameterImpl))
        {
            return false;
        }

        final PatternElementSubGraphParameterImpl other = (PatternElementSubGraphParameterImpl) o;
        if (getDepth() != other.getDepth())
        {
            return false;
        }
        if (getName() == null ? other.getName() != null : !getName().equals(other.getName()))
        {
            return false;
        }
        if (!_triplets.equals(other._triplets))
        {
            return false;
        }

        return true;
    }

    /**
     * Uses the same fields as equals. For depth 2 and a null name: 37*17+2 = 631, then 37*631+0 =
     * 23347, and the result is 37*23347 plus the triplets hash.
     */
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + getDepth();
        result = 37 * result + (getName() == null ? 0 : getName().hashCode());
        result = 37 * result + _triplets.hashCode();

        return result;
    }

    /**
     * On deserialization the read instance itself is kept.
     */
    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }

    /**
     * No digest is available for this parameter; every call throws UnsupportedOperationException.
     */
    public CmdbDigest getDigest()
    {
        throw new UnsupportedOperationException();
    }

}
