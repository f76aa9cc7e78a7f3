/*
 * Represents a typed link between two model objects, with an optional stored link ID. Without a
 * stored ID, getID builds one from the type and both end IDs on every call. isCalculatedID reports
 * whether an ID was stored, and equals, toCmdbLink and toString all go through that choice.
 * Equality covers both other ModelLinkImpl instances and CmdbLink values. Type and both ends are
 * validated at construction and have no public setters.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbTypeCache;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.ObjectStreamException;

class ModelLinkImpl implements ModelLink
{
    private CmdbLinkID _linkID;

    private String _type;

    private ModelObject _end1;

    private ModelObject _end2;

    public ModelLinkImpl(String type, ModelObject end1, ModelObject end2)
    {
        setType(type);
        setEnd1(end1);
        setEnd2(end2);
    }

    public ModelLinkImpl(String type, ModelObject end1, ModelObject end2, CmdbLinkID linkID)
    {
        // The type and ends are validated first, so a bad argument throws before any ID is stored.
        this(type, end1, end2);
        // A null linkID leaves the link identical in behaviour to one built by the three-argument
        // constructor.
        setLinkID(linkID);
    }

    public CmdbLinkID getID()
    {
        // No ID is cached, so each call on a link without a stored ID asks the static data factory
        // for a fresh one.
        if (!isCalculatedID())
            return DataFactoryCreator.createStaticDataFactory().createLinkID(getType(), getEnd1().getID(), getEnd2().getID());
        else
            return getLinkID();
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public String toString()
    {
        return new StringBuffer()
                .append("ID:").append(getID())
                .append(",End1:").append(getEnd1().getID())
                .append(",End2:").append(getEnd2().getID())
                .append(",Type:").append(getType())
                .toString();
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // A CmdbLink argument is compared before the ModelLinkImpl check, by ID when this link
        // stores one and otherwise by type and ends.
        if (o instanceof CmdbLink)
        {
            return isEquals((CmdbLink) o);
        }
        if (false == (o instanceof ModelLinkImpl))
        {
            return false;
        }

        ModelLinkImpl modelLink = (ModelLinkImpl) o;

        // Four cases: both store IDs and the stored IDs are compared; only one stores an ID and it
        // is compared with the other's derived ID; neither stores one and type and ends are
        // compared.
        if(isCalculatedID())
        {
            if (modelLink.isCalculatedID())
            {
                return this._linkID.equals(modelLink._linkID);
            }
            else
            {
                return this._linkID.equals(modelLink.getID());
            }
        }
        else
        {
            if (modelLink.isCalculatedID())
            {
                return this.getID().equals(modelLink.getID());
            }
            else
            {
                // Ends are compared in position, so a link from A to B does not equal a link from
                // B to A of the same type.
                return isEquals(modelLink._type, (CmdbObjectID) modelLink._end1, (CmdbObjectID) modelLink._end2);
            }
        }
    }

    private boolean isEquals(CmdbLink cmdbLink)
    {
        if (isCalculatedID())
        {
            return this.getID().equals(cmdbLink.getID());
        }
        else
        {
            return   isEquals(cmdbLink.getType(), cmdbLink.getEnd1(), cmdbLink.getEnd2());
        }
    }

    private boolean isEquals(String type, CmdbObjectID end1, CmdbObjectID end2)
    {
        if (!_end1.equals(end1))
        {
            return false;
        }

        if (!_end2.equals(end2))
        {
            return false;
        }

        if (!_type.equals(type))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Only the ends contribute, so links of different types between the same ends share a
        // hash. Example: end hashes 3 and 5 give 3 + 29 * 5 = 148.
        return getEnd1().hashCode() + (29 * getEnd2().hashCode());
    }


    public String getType()
    {
        return _type;
    }

    private void setType(String type)
    {
        if (type == null || type.equals(""))
        {
            throw new IllegalArgumentException("Attempt to create model link with [null/empty] class name (type)");
        }

        // Stores the instance returned by CmdbTypeCache rather than the caller's string.
        _type = CmdbTypeCache.getInstance().obtainType(type);
    }

    public ModelObject getEnd1()
    {
        return _end1;
    }

    private void setEnd1(ModelObject end1)
    {
        if (end1 == null)
        {
            throw new IllegalArgumentException("Attempt to create model link with null end1");
        }
        _end1 = end1;
    }

    public ModelObject getEnd2()
    {
        return _end2;
    }

    private void setEnd2(ModelObject end2)
    {
        if (end2 == null)
        {
            throw new IllegalArgumentException("Attempt to create model link with null end2");
        }
        _end2 = end2;
    }

    public ModelObject getOtherEnd(ModelObject modelObject)
    {
        // For a link whose two ends are equal, the first branch wins and the same end is returned.
        if (getEnd1().equals(modelObject))
        {
            return getEnd2();
        }
        if (getEnd2().equals(modelObject))
        {
            return getEnd1();
        }
        // An object at neither end is a caller error, so the method throws rather than returning
        // null.
        throw new IllegalArgumentException(modelObject + " is not in either side of link:" + this);
    }

    public CmdbLink toCmdbLink()
    {
        // getID carries over a stored ID, or derives one from type and ends when none is stored.
        return CmdbLinkFactory.createLink(getID(), getEnd1().toCmdbObjectID(), getEnd2().toCmdbObjectID(), getType());
    }


    public boolean isCalculatedID()
    {
        // True only when a non-null ID was passed to the four-argument constructor.
        return (getLinkID() != null);
    }

    private CmdbLinkID getLinkID()
    {
        return _linkID;
    }

    private void setLinkID(CmdbLinkID linkID)
    {
        _linkID = linkID;
    }
}
