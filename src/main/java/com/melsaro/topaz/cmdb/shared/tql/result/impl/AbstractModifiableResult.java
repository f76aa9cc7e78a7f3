/*
 * Adds mutation to a result map of pattern element numbers and their object and link entries.
 * Adding an object or link finds the entry for its element number, or creates and appends one on
 * first use. Object entries come from a result entry creator, an array-list creator by default.
 * Link entries come from ResultEntryFactory, with end numbers taken from the links dictionary.
 * Removal checks containment first and throws IllegalArgumentException if the item is missing; the
 * clear methods empty an entry's contents but keep the entry. Constructors either start from an
 * empty map or from a clone of a base result.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ModifiableMap;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbResultEntryCreatorFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;

abstract class AbstractModifiableResult extends AbstractReadOnlyMap implements ModifiableMap
{
    /**
     * Creates new object entries. It stays unset when a constructor takes a base result, so
     * getResultEntryCreator fills it in lazily on first use.
     */
    private CmdbResultEntryCreator _resultEntryCreator;

    AbstractModifiableResult()
    {
        // With no creator given, the array-list creator is used.
        this(CmdbResultEntryCreatorFactory.createArrayListCreator());
    }

    AbstractModifiableResult(LinksDictionary linksDictionary)
    {
        this(CmdbResultEntryCreatorFactory.createArrayListCreator(), linksDictionary);
    }

    AbstractModifiableResult(CmdbResultEntryCreator resultEntryCreator)
    {
        setResultEntryCreator(resultEntryCreator);
    }

    AbstractModifiableResult(CmdbResultEntryCreator resultEntryCreator, LinksDictionary linksDictionary)
    {
        super(linksDictionary);
        setResultEntryCreator(resultEntryCreator);
    }

    AbstractModifiableResult(ResultContainer baseResult) throws CloneNotSupportedException
    {
        // The base result must be an AbstractReadOnlyMap, because it is cast to call clone; any
        // other ResultContainer type fails with ClassCastException. The result entry creator is
        // not set here and is defaulted later.
        super((ResultContainer)((AbstractReadOnlyMap)baseResult).clone());
    }

    AbstractModifiableResult(ResultContainer baseResult, LinksDictionary linksDictionary) throws CloneNotSupportedException
    {
        super((ResultContainer)((AbstractReadOnlyMap)baseResult).clone(), linksDictionary);
    }

    public void addObject(PatternElementNumber nodeEntryKey, CmdbObject object)
    {
        // The first object added for an element number creates that element's entry; later adds
        // reuse it.
        CmdbObjectModifiableResultEntry resultEntry = getOrAddObjectModifiableResultEntry(nodeEntryKey);
        resultEntry.add(object);
    }

    public void addObjects(PatternElementNumber elementNumber, CmdbObjects objects)
    {
        CmdbObjectModifiableResultEntry resultEntry = getOrAddObjectModifiableResultEntry(elementNumber);
        resultEntry.add(objects);
    }

    public void addLink(PatternElementNumber linkEntryKey, CmdbLink link)
    {
        CmdbLinkModifiableResultEntry resultEntry = getOrAddLinkModifiableResultEntry(linkEntryKey);
        resultEntry.add(link);
    }

    public void addLinks(PatternElementNumber linkNumber, CmdbLinks links)
    {
        CmdbLinkModifiableResultEntry resultEntry = getOrAddLinkModifiableResultEntry(linkNumber);
        resultEntry.add(links);
    }

    /**
     * Merges a whole link entry into this result. The links are appended to an existing entry for
     * the same element number, or a new entry is created for them.
     */
    public void addLinks(CmdbLinkResultEntry newResultEntry)
    {
        //If there is already a link result entry, add the links to it.
        //Otherwise, create a new result entry
        if (containsElementNumber(newResultEntry.getElementNumber()))
        {
            // The cast assumes the entry under this number is a modifiable link entry. Both end
            // numbers must match the incoming entry's, or IllegalStateException is thrown before
            // any link is added.
            CmdbLinkModifiableResultEntry resultEntry = (CmdbLinkModifiableResultEntry)getResultEntry(newResultEntry.getElementNumber());
            if (!resultEntry.getEnd1Number().equals(newResultEntry.getEnd1Number()) || (!resultEntry.getEnd2Number().equals(newResultEntry.getEnd2Number())))
                throw new IllegalStateException("Trying to add a result entry already exists with different end numbers");

            resultEntry.add(newResultEntry.getLinks());
        }
        else
        {
            // The new entry takes its end numbers from the incoming entry, not from the links
            // dictionary as getOrAddLinkModifiableResultEntry does.
            CmdbLinkModifiableResultEntry modifiableResultEntry = ResultEntryFactory.createCmdbLinkModifiableResultEntry(newResultEntry.getElementNumber(), newResultEntry.getEnd1Number(), newResultEntry.getEnd2Number());
            modifiableResultEntry.add(newResultEntry.getLinks());
            addLinkResultEntry(modifiableResultEntry);
        }
    }

    /**
     * Removes the object with the given ID.<br>
     * @param nodeEntryKey The pattern node number.
     * @param objectID The ID of the object to remove from the result.
     * @throws IllegalArgumentException if the object does not exist in the result.
     */
    public void removeObject(PatternElementNumber nodeEntryKey, CmdbObjectID objectID)
    {
        // Containment is checked first, so the get-or-add call below only ever finds an existing
        // entry and never creates an empty one.
        if (contains(nodeEntryKey, objectID))
        {
            CmdbObjectModifiableResultEntry resultEntry = getOrAddObjectModifiableResultEntry(nodeEntryKey);
            resultEntry.remove(objectID);
        }
        else
        {
            throw new IllegalArgumentException(new StringBuffer().append("Object id = ").append(objectID).append( " doesn't exist in result.").toString());
        }
    }

    /**
     * Removes the link with the given ID.<br>
     * @param linkEntryKey The pattern link number.
     * @param linkID the id of the link to remove from the result.
     * @throws IllegalArgumentException if the link does not exist in the result.
     */
    public void removeLink(PatternElementNumber linkEntryKey, CmdbLinkID linkID)
     {
        // Same pattern as removeObject: a missing link throws instead of creating an entry for
        // linkEntryKey.
        if (contains(linkEntryKey, linkID))
        {
            CmdbLinkModifiableResultEntry resultEntry = getOrAddLinkModifiableResultEntry(linkEntryKey);
            resultEntry.remove(linkID);
        }
        else
        {
            throw new IllegalArgumentException(new StringBuffer().append("Link id = ").append(linkID).append(" doesn't exist in result.").toString());
        }
    }

    /**
     * Scans object entries in order and empties the first entry whose element number matches. The
     * entry itself stays in place, so containsElementNumber is still true for it afterwards.
     */
    public void clearObjectResultEntry(PatternElementNumber elementNumber)
    {
        for (int i=0, len=getObjectResultEntries().size(); i<len; i++)
        {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry)getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(elementNumber))
            {
                resultEntry.getObjects().clear();
                return;
            }
        }

        throw new IllegalArgumentException(new StringBuffer().append("Object id = ").append(elementNumber).append(" doesn't exist in result.").toString());
     }

     /**
      * Same as clearObjectResultEntry, but for link entries. A number with no link entry throws
      * IllegalArgumentException.
      */
     public void clearLinkResultEntry(PatternElementNumber elementNumber)
     {
        for (int i=0, len=getLinkResultEntries().size(); i<len; i++)
        {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry)getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(elementNumber))
            {
                resultEntry.getLinks().clear();
                return;
            }
        }

        throw new IllegalArgumentException(new StringBuffer().append("Link id = ").append(elementNumber).append(" doesn't exist in result.").toString());
    }

    /**
     * Existing entries are looked up by element number and cast to the modifiable type. Missing
     * ones are created by the entry creator and appended.
     */
    private CmdbObjectModifiableResultEntry getOrAddObjectModifiableResultEntry(PatternElementNumber key)
    {
        CmdbObjectModifiableResultEntry modifiableResultEntry;
        if (containsElementNumber(key))
        {
            modifiableResultEntry = (CmdbObjectModifiableResultEntry)getResultEntry(key);
        }
        else //create new ObjectModifiableResultEntry and add it to the result.
        {
            modifiableResultEntry = getResultEntryCreator().createObjectsEntry(key);
            addObjectResultEntry(modifiableResultEntry);
        }
        return modifiableResultEntry;
    }

    private CmdbLinkModifiableResultEntry getOrAddLinkModifiableResultEntry(PatternElementNumber key)
    {
        CmdbLinkModifiableResultEntry modifiableResultEntry;
        if (containsElementNumber(key))
        {
            modifiableResultEntry =  (CmdbLinkModifiableResultEntry)getResultEntry(key);
        }
        else //create new LinksModifiableResultEntry and add it to the result.
        {
            // New link entries need both end numbers, so the links dictionary must know this link
            // number.
            modifiableResultEntry = ResultEntryFactory.createCmdbLinkModifiableResultEntry(key, getLinksDictionary().getEnd1NumberOfLink(key), getLinksDictionary().getEnd2NumberOfLink(key));
            addLinkResultEntry(modifiableResultEntry);
        }
        return modifiableResultEntry;
    }

    /**
     * Adds the received object result entry to the result.
     * This represents a quick path to add a whole result entry with all the objects.
     * @param resultEntry the object result entry to add.
     */
    private void addObjectResultEntry(CmdbObjectResultEntry resultEntry)
    {
        // Appends without a duplicate check; the callers rely on containsElementNumber having
        // returned false first.
        getObjectResultEntries().add(resultEntry);
    }

    /**
     * Adds the received link result entry to the result.
     * This represents a quick path to add a whole result entry with all the links.
     * @param resultEntry the link result entry to add.
     */
    private void addLinkResultEntry(CmdbLinkResultEntry resultEntry)
    {
        getLinkResultEntries().add(resultEntry);
    }

    private CmdbResultEntryCreator getResultEntryCreator()
    {
        // Defaults lazily to the array-list creator, which covers the constructors that take a
        // base result.
        if (_resultEntryCreator == null)
            setResultEntryCreator(CmdbResultEntryCreatorFactory.createArrayListCreator());

        return _resultEntryCreator;
    }

    private void setResultEntryCreator(CmdbResultEntryCreator resultEntryCreator)
    {
        if (resultEntryCreator == null)
            throw new IllegalArgumentException("resultEntryCreator was null.");

        _resultEntryCreator = resultEntryCreator;
    }
}
