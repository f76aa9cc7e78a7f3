package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Implementation of a PatternLink inside a PatternGraph.
 */
public class PatternLinkImpl extends PatternElementImpl implements InternalEdge
{
    // -------------------------------------------------
    // members
    // -------------------------------------------------
    protected PatternElementNumber _end1Number;
    /**
     * The setters accept null, but equals, hashCode and toString dereference both end numbers, so
     * they must be non-null in practice.
     */
    protected PatternElementNumber _end2Number;
    protected boolean _isDirected;


    // -------------------------------------------------
    // Constructor
    // -------------------------------------------------

    /**
     * constructor
     * @param id - id
     * @param end1 - one end of the edge - required
     * @param end2 - the other end of the edge - required
     * @param condition - edge condition - required
     * @param isVisible - indicates if the link should be visible
     * @param name - the name of the link
     */
    PatternLinkImpl(PatternElementNumber id,
                  PatternElementNumber end1,
                  PatternElementNumber end2,
                  ElementCondition condition,
                  boolean isVisible,
                  String name)
    {
        super(id, condition, isVisible, name);

        // Any plain condition is wrapped in a LinkCondition, which keeps the cast in
        // getLinkCondition valid.
        if (!(condition instanceof LinkCondition))
        {
            super.setCondition(PatternConditionFactory.createLinkCondition(condition));
        }

        setEnd1Number(end1);

        setEnd2Number(end2);
    }

    // -------------------------------------------------
    // setters/getters
    // -------------------------------------------------
    public PatternElementNumber getEnd1Number()
    {
        return _end1Number;
    }

    private void setEnd1Number(PatternElementNumber id)
    {
        _end1Number = id;
    }

    private void setEnd2Number(PatternElementNumber id)
    {
        _end2Number = id;
    }

    public PatternElementNumber getEnd2Number()
    {
        return _end2Number;
    }

    public LinkCondition getLinkCondition()
    {
        // This cast relies on the constructor having stored a LinkCondition.
        return (LinkCondition)getCondition();
    }

    // -------------------------------------------------
    // instance behavior
    // -------------------------------------------------

    /**
     * If none of my ends is given node, null is returned!
     * @param nodeNumber one end of the link
     * @return number of the other end
     */
    public PatternElementNumber getTheOtherEnd(PatternElementNumber nodeNumber)
    {
        // A null argument or a number that matches neither end returns null. When both ends are
        // the same number, that same number comes back.
        if(nodeNumber == null)
            return null;
        if(nodeNumber.equals(getEnd1Number()) )
        {
            return getEnd2Number();
        }
        else if(nodeNumber.equals(getEnd2Number()) )
        {
            return getEnd1Number();
        }
        else
        {
            return null;
        }
    }
	// -------------------------------------------------
	// Overridden methods
	// -------------------------------------------------
	protected String getRootClass() { return "link"; }

    // ------------------------------------------------
	// InternalEdge Implementation
	//-------------------------------------------------
	/* @see com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge#getID() */
	public CmdbEdgeID getEdgeID()
	{
		return getElementNumber();
	}

	/* @see com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge#getEnd1ID() */
	public CmdbVertexID getEnd1ID()
	{
		return getEnd1Number();
	}

	/* @see com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge#getEnd2ID() */
	public CmdbVertexID getEnd2ID()
	{
		return getEnd2Number();
	}

	/* @see com.melsaro.topaz.cmdb.shared.common.graph.Edge#getOtherEnd(com.melsaro.topaz.cmdb.shared.common.graph.ID)*/
	public CmdbVertexID getOtherEnd(CmdbVertexID id)
	{
		// Unlike getTheOtherEnd, an id that matches neither end throws IllegalArgumentException. A
		// null id throws as well.
		if (getEnd1ID().equals(id))
		{
			return getEnd2ID();
		}
		else if (getEnd2ID().equals(id))
		{
			return getEnd1ID();
		}
		else
		{
			throw new IllegalArgumentException(id + " is not in end1 or end2 of this link [" + this + "]");
		}
	}

    public CmdbDigest getDigest()
    {
        // The digest depends only on the element number in decimal form, so number 7 digests "7".
        // Links with the same number but different ends therefore share a digest.
        String idString = getElementNumber().getNumber() + "";
        return CmdbDigestFactory.generateDigest(idString);
    }

    //-------------------------------------------------
    // Other methods
    //-------------------------------------------------
    
    public String toString()
    {
        // Produces "number,end1,end2"; for example, link 3 from 1 to 2 gives "3,1,2".
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getElementNumber().getNumber());
        buffer.append(",");
        buffer.append(this.getEnd1Number().getNumber());
        buffer.append(",");
        buffer.append(this.getEnd2Number().getNumber());
        return buffer.toString();
    }

     /**
      * Returns <tt>true</tt> if the o is logically equal. <tt>false</tt> otherwise.
      * @param o the refernce object with which to compare.
      * @return <tt>true</tt> if the o is logically equal. <tt>false</tt> otherwise.
      */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null)
        {
            return false;
        }

        if (!(o instanceof PatternLinkImpl)) {
            return false;
        }

        PatternLinkImpl that = (PatternLinkImpl)o;
        if (!super.equals(that)) {
            return false;
        }
        // End order matters. A link from 1 to 2 is not equal to the same link from 2 to 1.
        if (!_end1Number.equals(that._end1Number) ) {
            return false;
        }
        if (!_end2Number.equals(that._end2Number) ) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Uses the same fields as equals, in the same order.
        int result = 17;
        result = 37 * result + super.hashCode();
        result = 37 * result + _end1Number.hashCode();
        result = 37 * result + _end2Number.hashCode();
        return result;
    }
}
