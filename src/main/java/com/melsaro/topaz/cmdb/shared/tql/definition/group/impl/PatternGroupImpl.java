/*
 * Mutable holder of a pattern group's name and six flags. The constructor routes every argument
 * through the setters. equals compares the name and then each flag through the PatternGroup
 * getters, and hashCode uses the name alone. Instances are built only through PatternGroupFactory,
 * since the constructor is package-private.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;

/**
 * @see PatternGroup
 */
class PatternGroupImpl implements PatternGroup {

    /**
     * The fields are protected, so subclasses can write them directly and skip the setters.
     */
    protected String _name;
    protected boolean _allowCirceles;
    protected boolean _allowSeprateGraphs;
    protected boolean _allowNotRequiredLinks;
    protected boolean _allowSubGraph;
    protected boolean _isCalculated;
    protected boolean _isHidden;

    PatternGroupImpl(String name, boolean allowCircles, boolean allowSeperateGraphs,
                                               boolean allowNotRequiredLinks, boolean allowSubGraph, boolean isCalculated, boolean isHidden)
    {
        // Each setter writes exactly one field, so the order of these calls does not affect the
        // result.
        setName(name);
        setAllowCirceles(allowCircles);
        setAllowNotRequiredLinks(allowNotRequiredLinks);
        setAllowSeprateGraphs(allowSeperateGraphs);
        setAllowSubGraph(allowSubGraph);
        setCalculated(isCalculated);
        setHidden(isHidden);
    }

    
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
        // Any PatternGroup implementation can compare equal, because the check uses only the
        // interface getters.
        if (!(o instanceof PatternGroup))
        {
            return false;
        }

        PatternGroup other = (PatternGroup)o;

        // If this instance's name is null, this line throws NullPointerException.
        if (!getName().equals(other.getName()))
        {
            return false;
        }

        //Comparing group settings
        if (isCalculated() != other.isCalculated())
        {
            return false;
        }

        if (isHidden() != other.isHidden())
        {
            return  false;    
        }

        if (allowCirceles() != other.allowCirceles())
        {
            return false;
        }
        if (allowNotRequiredLinks() != other.allowNotRequiredLinks())
        {
            return false;
        }
        if (allowSeprateGraphs() != other.allowSeprateGraphs())
        {
            return false;
        }
        if (allowSubGraph() != other.allowSubGraph())
        {
            return false;
        }


        return true;

    }


    public int hashCode()
    {
        // Only the name is hashed, so equal objects always share a hash, while groups that differ
        // only in flags collide. Calling setName after the object is placed in a hash-based
        // collection changes its hash.
        return getName().hashCode();
    }

    /**
     * @return name of the group.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * @return <code>true</code> if circles are allowed.
     */
    public boolean allowCirceles()
    {
        return _allowCirceles;
    }

    /**
     * @return <code>true</code> if seporated graphs are allowed.
     */
    public boolean allowSeprateGraphs()
    {
        return _allowSeprateGraphs;
    }

    public boolean allowNotRequiredLinks()
    {
        return _allowNotRequiredLinks;
    }

    public boolean allowSubGraph()
    {
        return _allowSubGraph;
    }



    public boolean isCalculated()
    {
        return _isCalculated;
    }


    public boolean isHidden()
    {
        return _isHidden;

    }


    public void setAllowCirceles(boolean allow)
    {
        _allowCirceles = allow;
    }


    public void setAllowSeprateGraphs(boolean allow)
    {
        _allowSeprateGraphs = allow;
    }


    public void setAllowNotRequiredLinks(boolean allow)
    {
        _allowNotRequiredLinks = allow;
    }


    public void setAllowSubGraph(boolean allow)
    {
        _allowSubGraph = allow;
    }


    /**
     * setName is public here but is not declared on PatternGroup, so holders of the interface type
     * cannot rename a group.
     */
    public void setName(String name)
    {
        _name = name;
    }


    public void setCalculated(boolean calculated)
    {
        _isCalculated = calculated;
    }


    public void setHidden(boolean hidden)
    {
        _isHidden = hidden;
    }

}
