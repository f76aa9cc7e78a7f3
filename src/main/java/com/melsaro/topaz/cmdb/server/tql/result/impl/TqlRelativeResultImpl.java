/*
 * Builds a relative result step by step on the entry lists inherited from the instance class, so
 * getObject and getLink on it give the first member added under each element number. Each add
 * either reuses the entry already held for the number, or creates one through
 * ModelResultEntryFactory and appends it. The member is then added to that entry.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl.ModelResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * The relatives of one object: unlike a pattern instance, an element number may gather several
 * objects or links, each added to the element's one entry.
 */
class TqlRelativeResultImpl extends PatternServerInstanceImpl implements PatternServerModifiableInstance
{
    public void addObject(PatternElementNumber elementNumber, ModelObject object)
    {
        ModelObjectResultEntry resultEntry;
        // The first call for a number creates its entry and later calls add to that same entry, so
        // each number keeps one entry.
        if (containsElementNumber(elementNumber))
        {
            resultEntry = (ModelObjectResultEntry) getResultEntry(elementNumber);
        }
        else
        {
            resultEntry = ModelResultEntryFactory.createModelObjectResultEntry(elementNumber);
            getObjectResultEntries().add(resultEntry);
        }
        // Members gather in the entry in the order they are added, which is the order the
        // inherited getters and iterators see.
        resultEntry.add(object);
    }

    public void addLink(PatternElementNumber elementNumber, ModelLink link)
    {
        ModelLinkResultEntry resultEntry;
        if (containsElementNumber(elementNumber))
        {
            resultEntry = (ModelLinkResultEntry) getResultEntry(elementNumber);
        }
        else
        {
            // A new link entry takes the element numbers of the link's two ends from the links
            // dictionary, looked up by this link's own element number.
            resultEntry = ModelResultEntryFactory.createModelLinkResultEntry(elementNumber,
                    getLinksDictionary().getEnd1NumberOfLink(elementNumber), getLinksDictionary().getEnd2NumberOfLink(elementNumber));
            getLinkResultEntries().add(resultEntry);
        }
        resultEntry.add(link);
    }
}
