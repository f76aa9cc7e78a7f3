package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl.ModelResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * Full result that stores the actual entries. Entry storage, the links dictionary and the version
 * are reached through inherited accessors; this class adds the mutating methods.
 */
class TqlModifiableResultImpl extends AbstractTqlResult implements TqlModifiableResult
{

    private static Log _logger = LogFactory.getEasyLog(TqlModifiableResultImpl.class);

    /**
     * Constructor
     */
    TqlModifiableResultImpl()
    {
        super();
    }

    /**
     * Constructor
     */
    TqlModifiableResultImpl(LinksDictionary linksDictionary)
    {
        super(linksDictionary);
    }

     /**
     * Constructor
     */
    TqlModifiableResultImpl(TqlResult baseResult) throws CloneNotSupportedException
    {
        super(baseResult);
    }

     /**
     * Constructor
     */
    TqlModifiableResultImpl(TqlResult baseResult,LinksDictionary linksDictionary) throws CloneNotSupportedException
    {
        super(baseResult, linksDictionary);
    }


    /**
     * Sets the CMDB version
     * @param version The version to set
     */
    public void setVersion(CmdbVersion version)
    {
        super.setCmdbVersion(version);
    }

    /**
     * Adds the given object to the result, for the node specified by the given pattern element number.
     * 
     * @param nodeNumber The pattern node for which to handle the object
     * @param object A model object contained in the model objects
     */
    public void addObject(PatternElementNumber nodeNumber, ModelObject object)
    {
        ModelObjectResultEntry resultEntry = getOrAddObjectResultEntry(nodeNumber);
        resultEntry.add(object);
    }

    /**
     * Adds all the objects in objects to the entry of at the given PatternElement Number.
     *
     * @param nodeNumber The ID identifying the entry the relevant pattern node.
     * @param objects The set of objects to be added.
     */

    public void addObjects(PatternElementNumber nodeNumber, ModelObjects objects)
    {
        ModelObjectResultEntry resultEntry = getOrAddObjectResultEntry(nodeNumber);
        resultEntry.add(objects);
    }

    /**
     * Adds the given link to the result pending for the specified pattern element number.
     * 
     * @param linkNumber The pattern link in which to store the result.
     * @param link The link to add to the result.
     */
    public void addLink(PatternElementNumber linkNumber, ModelLink link)
    {
        ModelLinkResultEntry resultEntry = getOrAddLinkResultEntry(linkNumber);
        resultEntry.add(link);
    }

    /**
     * Adds all the given links to the result, pending for the specified pattern element number.
     * 
     * @param linkNumber The pattern link in which to store the result.
     * @param links The links to add to the result.
     */
    public void addLinks(PatternElementNumber linkNumber, ModelLinks links)
    {
        ModelLinkResultEntry resultEntry = getOrAddLinkResultEntry(linkNumber);
        resultEntry.add(links);
    }



    /**
     * Removes the given object from the result, for the node specified by the given pattern element number.
     * 
     * @param nodeNumber The pattern node for which to handle the object.
     * @param objectID The id of the object to remove
     * @exception java.lang.IllegalArgumentException
     */
    public void removeObject(PatternElementNumber nodeNumber, CmdbObjectID objectID)
    {
        // Existence is checked first, so getOrAddObjectResultEntry only fetches here and never
        // creates an entry for a missing node. An absent object throws IllegalArgumentException
        // rather than being ignored.
        if (contains(nodeNumber, objectID))
        {
            ModelObjectResultEntry resultEntry = getOrAddObjectResultEntry(nodeNumber);
            resultEntry.remove(objectID);
        }
        else
        {
            throw new IllegalArgumentException("Object id = " + objectID + " doesn't exist in result.");
        }
    }

    /**
     * Removes all objects from the entry of the given node, if it exists.
     */
    public void clearObjectEntry(PatternElementNumber nodeNumber)
    {

        //if entry exists:
        if (containsElementNumber(nodeNumber))
        {
            // The number must name an object entry; a link entry fails this cast with
            // ClassCastException. An unknown number does nothing.
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getResultEntry(nodeNumber);
            resultEntry.clearEntry();
        }
    }

    /**
     * Removes all links from the entry of the given link, if it exists.
     */
    public void clearLinkEntry(PatternElementNumber linkNumber)
    {
        //if entry exists:
        if (containsElementNumber(linkNumber))
        {
            // The number must name a link entry; an object entry fails this cast with
            // ClassCastException. An unknown number does nothing.
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getResultEntry(linkNumber);
            resultEntry.clearEntry();
        }
    }

    /**
     * Removes the first object entry whose element number equals the given node number.
     */
    public void removeObjectEntry(PatternElementNumber nodeNumber)
    {

        // Object entries are read by index. The scan stops at the first entry whose element number
        // matches, so only that one entry is removed, and an unknown number leaves the entries
        // unchanged.
        int len = getObjectResultEntries().size();
        int i = 0;
        int entryIndex = -1;

        while ((i < len) && (entryIndex == -1))
        {
            ResultEntry resultEntry = (ResultEntry) getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(nodeNumber))
            {
                entryIndex = i;
            }
            ++i;
        }
        if (entryIndex != -1)
        {
            // Removal by the found index happens after the loop, so the entries are not changed
            // while being walked.
            getObjectResultEntries().remove(entryIndex);
        }

    }

    /**
     * Removes the first link entry whose element number equals the given link number.
     */
    public void removeLinkEntry(PatternElementNumber linkNumber)
    {

        // Same scan as removeObjectEntry: only the first matching link entry is removed, and an
        // unknown number does nothing.
        int len = getLinkResultEntries().size();
        int i = 0;
        int entryIndex = -1;

        while ((i < len) && (entryIndex == -1))
        {
            ResultEntry resultEntry = (ResultEntry) getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(linkNumber))
            {
                entryIndex = i;
            }
            ++i;
        }
        if (entryIndex != -1)
        {
            getLinkResultEntries().remove(entryIndex);
        }
    }

    /**
     * Removes the given link from the result, for the link specified by the given pattern element number.
     * 
     * @param linkNumber The pattern link for which to handle the link.
     * @param linkID The ID of the link to remove
     * @exception java.lang.IllegalArgumentException
     */
    public void removeLink(PatternElementNumber linkNumber, CmdbLinkID linkID)
    {
        // Checked first so that getOrAddLinkResultEntry only fetches here. A missing link throws
        // IllegalArgumentException.
        if (contains(linkNumber, linkID))
        {
            ModelLinkResultEntry resultEntry = getOrAddLinkResultEntry(linkNumber);
            resultEntry.remove(linkID);
        }
        else
        {
            throw new IllegalArgumentException("Link id = " + linkID + " doesn't exist in result.");
        }
    }

    /**
     * Removes the given link from the result, for the link specified by the given pattern element number.
     * 
     * @param linkNumber The pattern link for which to handle the link.
     * @param link The link to remove.
     * @exception java.lang.IllegalArgumentException
     */
    public void removeLink(PatternElementNumber linkNumber, ModelLink link)
    {
        if (contains(linkNumber, link))
        {
            ModelLinkResultEntry resultEntry = getOrAddLinkResultEntry(linkNumber);
            resultEntry.remove(link);
        }
        else
        {
            throw new IllegalArgumentException("Link = " + link + " doesn't exist in result.");
        }

    }

    /**
     * Adds the resultEntry into resultEntries. Use this method only when its certain the resultEntry has not previously been
     * entered into resultEntries.
     * @param resultEntry the entry to add
     */
    private void addObjectResultEntry(ModelObjectResultEntry resultEntry)
    {
        // No duplicate check. A second entry with the same number would be appended, and
        // removeObjectEntry would then drop only the first one. Callers test containsElementNumber
        // before calling.
        getObjectResultEntries().add(resultEntry);
    }

    /**
     * Adds the resultEntry into resultEntries. Use this method only when its certain the resultEntry has not previously been
     * entered into resultEntries.
     * @param resultEntry the entry to add
     */
    private void addLinkResultEntry(ModelLinkResultEntry resultEntry)
    {
        getLinkResultEntries().add(resultEntry);
    }


    /**
     * Retrieves a entry for the PatternElementNumber nodeNumber, creating one if necessary.
     * Note: Forcing a downcast on resultEntry; a wrong type is only reported in the debug log.
     * @param nodeNumber the pattern node number
     * @return ModelObjectResultEntry
     */
    private ModelObjectResultEntry getOrAddObjectResultEntry(PatternElementNumber nodeNumber)
    {

        ModelObjectResultEntry resultEntry = null;
        //if entry exists, get it
        if (containsElementNumber(nodeNumber))
        {
            ResultEntry abstractResultEntry = getResultEntry(nodeNumber);
            // The message, which includes the whole result's string form, is built only when debug
            // logging is on. Either way, the cast below throws ClassCastException on a wrong type;
            // the log only records the entry first.
            if ((_logger.isDebugEnabled()) && (!(abstractResultEntry instanceof ModelObjectResultEntry)))
            {
            	_logger.debug ("Wrong Class. Got: " +  abstractResultEntry.getClass().getName() +
                "." +" Expected: ModelObjectResultEntry.\n" + "Entry = " + abstractResultEntry + "\n" + "Result = " + this); 
            }
            // Forced downcast
            resultEntry = (ModelObjectResultEntry) abstractResultEntry;
        }
        else
        {
            resultEntry = ModelResultEntryFactory.createModelObjectResultEntry(nodeNumber);
            addObjectResultEntry(resultEntry);
        }
        return resultEntry;
    }

    /**
     * Retrieves an entry for the PatternElementNumber linkNumber, or creates an entry if necessary.
     * Note: Forcing a downcast here. There is no explicit type checking.
     * @param linkNumber the pattern link number
     * @return ModelLinkResultEntry
     */
    private ModelLinkResultEntry getOrAddLinkResultEntry(PatternElementNumber linkNumber)
    {

        ModelLinkResultEntry resultEntry = null;
        //if entry exists, get it
        if (containsElementNumber(linkNumber))
        {
            // Unlike the object variant, nothing is logged. A wrong entry type just throws
            // ClassCastException at the cast.
            ResultEntry abstractResultEntry = getResultEntry(linkNumber);
            // Forced downcast
            resultEntry = (ModelLinkResultEntry) abstractResultEntry;
        }
        else
        {
            // The end numbers are looked up once, when the entry is created. An existing entry
            // keeps the ends it was made with.
            resultEntry = ModelResultEntryFactory.createModelLinkResultEntry(linkNumber, getLinksDictionary()
                    .getEnd1NumberOfLink(linkNumber), getLinksDictionary().getEnd2NumberOfLink(linkNumber));
            addLinkResultEntry(resultEntry);
        }
        return resultEntry;
    }


}
