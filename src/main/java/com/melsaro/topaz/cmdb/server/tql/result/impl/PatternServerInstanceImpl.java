/*
 * Finds a pattern element in one instance by scanning the inherited object or link entry lists in
 * order, stopping at the first entry whose element number equals the one asked for.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * One match of a pattern over the model: the object or link matched for each element number. The
 * getters give the first member of the element's entry, or null when the element has no entry.
 */
class PatternServerInstanceImpl extends AbstractTqlResult implements PatternServerInstance
{
    PatternServerInstanceImpl()
    {
        super();
    }

    public ModelObject getObject(PatternElementNumber elementNumber)
    {
        // A linear scan over the entries; the size is read once, at the start of the loop.
        for (int i = 0, len = getObjectResultEntries().size(); i < len; i++)
        {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(elementNumber))
            {
                ReadOnlyIterator iter = resultEntry.getObjects().getObjectsIterator();
                // When the first entry with this number is empty, null is returned at once, and
                // later entries with the same number are never looked at.
                return iter.hasNext() ? (ModelObject) iter.next() : null;
            }
        }
        // Null also when no entry carries this element number, so a caller can't tell that case
        // from an empty entry.
        return null;
    }

    public ModelLink getLink(PatternElementNumber elementNumber)
    {
        // Mirrors getObject for links: the first matching link entry, then its first link, or
        // null.
        for (int i = 0, len = getLinkResultEntries().size(); i < len; i++)
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(elementNumber))
            {
                ReadOnlyIterator iter = resultEntry.getLinks().getLinksIterator();
                return iter.hasNext() ? (ModelLink) iter.next() : null;
            }
        }
        return null;
    }
}
