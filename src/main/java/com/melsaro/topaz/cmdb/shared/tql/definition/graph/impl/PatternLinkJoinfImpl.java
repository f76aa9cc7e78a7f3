package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Default joinf implemenation.
 */
public class PatternLinkJoinfImpl extends PatternLinkImpl implements PatternLinkJoinf
{
    /**
     * Never null after construction, because setJoinfParameter throws TqlException on null.
     */
    protected PatternLinkJoinfParameter _joinfParameter;

    /**
     * Constructor
     * @param id the pattern element number
     * @param end1 the end1 of the link
     * @param end2 the end2 of the link
     * @param condition the element condition
     * @param isVisible the flag designator
     * @param name the name
     * @param parameter the parameter instance
     */
    PatternLinkJoinfImpl(PatternElementNumber    id,
                         PatternElementNumber    end1,
                         PatternElementNumber    end2,
                         ElementCondition        condition,
                         boolean                 isVisible,
                         String name,
                         PatternLinkJoinfParameter parameter)
    {
        super( id, end1, end2, condition, isVisible, name );
        setJoinfParameter( parameter );
    }

    /**
     * @see PatternLinkJoinf#getJoinfParameter()
     * @return the link joinf parameter
     */
    public PatternLinkJoinfParameter getJoinfParameter() {
        return _joinfParameter;
    }

    /**
     * Sets the joinf parameter
     * @param joinfParameter the joinf parameter
     * @throws TqlException for null joinf parameter
     */
    protected void setJoinfParameter(PatternLinkJoinfParameter joinfParameter) {
        if (joinfParameter == null)
        {
            throw new TqlException("can't set joinf parameter to null!");
        }
        this._joinfParameter = joinfParameter;
    }

	// ----------------------------------------
	// PatternFunction implementation
	// ----------------------------------------
	public PatternElementFunctionParameter getParameter()
	{
		return _joinfParameter;
	}

    public PatternNode getNode(PatternElementNumber number)
    {
        // A joinf has no inner subgraph, so this returns null for every number, as getLink does.
        return null;
    }

    public PatternLink getLink(PatternElementNumber number)
    {
        return null;
    }

    /* @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunction#isUpdateRelevantFunction(com.melsaro.topaz.cmdb.shared.model.object.CmdbObject) */
    public int isUpdateRelevantFunction(CmdbObject obj, CmdbClassModel model)
    {
        // Returns 2 as soon as the object carries a property named on either end of any condition.
        // It returns -1 when none match, including when the parameter has no conditions.
        PatternLinkJoinfParameter param = getJoinfParameter();
        ReadOnlyIterator itr = param.getIterator();
        while (itr.hasNext())
        {
            JoinfPropertyCondition cond = (JoinfPropertyCondition)itr.next();
            String end1 = cond.getEnd1PropertyName();
            if (obj.getProperty(end1) != null)
            {
                return 2;
            }
            String end2 = cond.getEnd2PropertyName();
            if (obj.getProperty(end2) != null)
            {
                return 2;
            }
        }
        // no joinf property of the object was updated
        return -1;
    }

    /* @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunction#isUpdateRelevantFunction(com.melsaro.topaz.cmdb.shared.model.link.CmdbLink) */
    public int isUpdateRelevantFunction(CmdbLink obj, CmdbClassModel model)
    {
        // Link updates always yield 0, regardless of the link.
        return 0;
    }

    /* @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunction#isRelevantFunction(com.melsaro.topaz.cmdb.shared.model.object.CmdbObject) */
    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel model)
    {
        return false;
    }

    /* @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement#toReadOnly() */
    public PatternLink toReadOnly()
    {
        // Returns this same instance, not a copy.
        return this;
    }

    /**
     * Creates a new ModifiablePatternLink that is a clone of current link
     * and returns it.
     * @return the modifiable clone of the current link.
     */
    public ModifiablePatternLink toModifiableLink()
    {
        // The condition is cloned and the parameter container is new. The same
        // JoinfPropertyCondition references are then added to it.
        LinkCondition clonedCondition = getLinkCondition().cloneLinkCondition();
        PatternLinkJoinfParameter parameterClone = PatternGraphFactory.createJoinfParameter();
        ReadOnlyIterator iter = getJoinfParameter().getIterator();
        while (iter.hasNext())
        {
            parameterClone.addJoinfPropertyCondition((JoinfPropertyCondition)iter.next());
        }
        return PatternGraphFactory.createModifiablePatternLinkJoinf(getElementNumber(),
                                                                    getEnd1Number(),
                                                                    getEnd2Number(),
                                                                    clonedCondition,
                                                                    isVisible(),
                                                                    getName(),
                                                                    parameterClone);

    }

    /**
     * Always returns <code>true</code> since this link represents joinf.
     * @return always <code>true</code>.
     */
    public boolean hasFunction()
    {
        return true;
    }

    /**
     * Determines if the joinf parameter has this property as defined. The full
     * pattern graph is used to find the nodes that this joinf is attached to.
     * @param className the class name
     * @param property  the property
     * @param model the full class model
     * @param graph the full pattern graph
     * @return <code>true</code> if the property match a joinf property by name.
     */
	public boolean dependsOnProperty(String className, String property, CmdbClassModel model, PatternGraph graph)
    {
        // className is tested against each end's class separately through model.isTypeOf. A match
        // on end1 only checks end1 property names, and a match on end2 only checks end2 names. If
        // both ends match, both lists are searched.
        PatternNode end1 = graph.getNode(getEnd1Number());
        PatternNode end2 = graph.getNode(getEnd2Number());

        // needs to figure if this className is same as joinf end one class or end two class.
        String end1ClassName = end1.getCondition().getClassCondition().getClassName();
        if (model.isTypeOf(end1ClassName,className))
        {
            PatternLinkJoinfParameter parameter = getJoinfParameter();
            ReadOnlyIterator itr = parameter.getIterator();
            while (itr.hasNext())
            {
                JoinfPropertyCondition condition = (JoinfPropertyCondition)itr.next();
                String end1Property = condition.getEnd1PropertyName();
                // Property names match by exact, case-sensitive String.equals.
                if (end1Property.equals(property))
                {
                    return true;
                }
            }
        }
        String end2ClassName = end2.getCondition().getClassCondition().getClassName();
        if (model.isTypeOf(end2ClassName,className))
        {
            PatternLinkJoinfParameter parameter = getJoinfParameter();
            ReadOnlyIterator itr = parameter.getIterator();
            while (itr.hasNext())
            {
                JoinfPropertyCondition condition = (JoinfPropertyCondition)itr.next();
                String end2Property =condition.getEnd2PropertyName();
                if (end2Property.equals(property))
                {
                    return true;
                }
            }
        }
        return false;
    }

	/**
     * Returns <tt>true</tt> if the o is logically equal. <tt>false</tt> otherwise.
     * @param o the refernce object with which to compare.
     * @return <tt>true</tt> if the o is logically equal. <tt>false</tt> otherwise.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null)
        {
            return false;
        }

        // Any PatternLinkJoinf passes this test, but super.equals still requires a
        // PatternLinkImpl.
        if (!(o instanceof PatternLinkJoinf)) {
            return false;
        }

        if( !super.equals( o ) )
            return false;

        PatternLinkJoinf that = (PatternLinkJoinf)o;
        return isEquals(getJoinfParameter(), that.getJoinfParameter());
    }
    /**
     * A null-safe comparison: it returns true when both values are null and false when exactly one
     * is null.
     */
    private boolean isEquals(Object obj1, Object obj2)
    {
        if (obj1 != null && obj2 != null)
        {
            return obj1.equals(obj2);
        }
        else
        {
            return ((obj1 != null)^(obj2 != null)) == false;
        }
    }
    public int hashCode() {
        int result = 17;
        result = 37 * result + super.hashCode();
        // getJoinfParameter is never null here, because the setter rejects null.
        result = 37 * result + getJoinfParameter().hashCode();
        return result;
    }

}
