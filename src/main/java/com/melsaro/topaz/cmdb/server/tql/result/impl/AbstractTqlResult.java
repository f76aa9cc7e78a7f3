/*
 * Supplies shared read logic for server TQL results, on top of a container holding object and link
 * entries keyed by pattern element number. Lookups cast each entry to the object or link entry
 * type, so an object number must hold an object entry and a link number a link entry.
 * compareResultOneWay checks that everything in one result is found in another; calling it in both
 * directions gives an equality test.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlReadOnlyResult;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.AbstractResultContainer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Package-private; every constructor only forwards to AbstractResultContainer, with an optional
 * base result and an optional links dictionary.
 */
abstract class AbstractTqlResult extends AbstractResultContainer implements TqlReadOnlyResult {
	AbstractTqlResult() {
	}

	AbstractTqlResult(LinksDictionary linksDictionary) {
		super(linksDictionary);
	}

	AbstractTqlResult(TqlResult baseResult) {
		super(baseResult);
	}

	AbstractTqlResult(TqlResult baseResult, LinksDictionary linksDictionary) {
		super(baseResult, linksDictionary);
	}

    public ModelObjects getObjects(PatternElementNumber nodeNumber) {
		if (containsElementNumber(nodeNumber)) {
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getResultEntry(nodeNumber);
			return resultEntry.getObjects();
		} else {
			// A missing element number yields a fresh empty collection rather than null, so
			// callers can iterate without a check; getObjectsOrNull is the way to tell a missing
			// entry from an empty one.
			ModelObjects modelObjects = ModelObjectFactory.create();
			return modelObjects;
		}
	}

    public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber) {
        if (containsElementNumber(nodeNumber)) {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getResultEntry(nodeNumber);
            return resultEntry.getObjects();
        } else {
            return null;
        }
    }

	public ModelLinks getLinks(PatternElementNumber linkNumber) {
		if (containsElementNumber(linkNumber)) {
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getResultEntry(linkNumber);

			return resultEntry.getLinks();
		} else {
			// This uses the same empty-collection fallback as getObjects, so an unknown link
			// number never returns null.
			ModelLinks modelLinks = ModelLinkFactory.createLinks();
			return modelLinks;
		}
	}

	public boolean contains(ModelLink link) {
		// Scans every link entry and returns true as soon as any entry holds the link, whatever
		// its element number.
		for (int i = 0, len = getLinkResultEntries().size(); i < len; ++i) {
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getLinkResultEntries().get(i);

			if (resultEntry.contains(link)) {
				return true;
			}
		}

		return false;
	}

	public boolean contains(PatternElementNumber linkKey, ModelLink link) {
		for (int i = 0, len = getLinkResultEntries().size(); i < len; ++i) {
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getLinkResultEntries().get(i);

			// Returns the answer of the first entry with this number; if no entry has the number,
			// the result is false.
			if (resultEntry.getElementNumber().equals(linkKey)) {
				return resultEntry.contains(link);
			}
		}

		return false;
	}

	protected boolean compareResultOneWay(ResultContainer result1, ResultContainer result2) {
		ReadOnlyIterator iter = result1.getObjectResultEntryIterator();
		while (iter.hasNext()) {
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
			PatternElementNumber key = resultEntry.getElementNumber();

			// An entry missing from result2 is tolerated only when it is empty here. For example,
			// key 3 with zero objects passes, but key 3 with one object fails.
			if ((!result2.containsElementNumber(key)) && resultEntry.getObjects().size() > 0) {
				return false;
			}

			ModelObjects objects = resultEntry.getObjects();
			ReadOnlyIterator objectsIter = objects.getObjectsIterator();
			while (objectsIter.hasNext()) {
				ModelObject object = (ModelObject) objectsIter.next();
				// Objects are matched by ID under the same element number, not by object equality.
				if (!result2.contains(key, object.getID())) {
					return false;
				}
			}
		}
		ReadOnlyIterator linkIter = result1.getLinkResultEntryIterator();
		while (linkIter.hasNext()) {
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkIter.next();
			PatternElementNumber key = resultEntry.getElementNumber();

			if ((!result2.containsElementNumber(key)) && resultEntry.getLinks().size() > 0) {
				return false;
			}

			ModelLinks links = resultEntry.getLinks();
			ReadOnlyIterator linksIter = links.getLinksIterator();
			while (linksIter.hasNext()) {
				ModelLink link = (ModelLink) linksIter.next();
				// Links go through the private helper, so a TqlResult on the other side is
				// compared by link, and any other container by link ID.
				if (!contains(result2, key, link)) {
					return false;
				}
			}
		}

		// This is reached only if every object and link of result1 was found. Extra entries or
		// items present only in result2 are not checked.
		return true;
	}

	private boolean contains(ResultContainer result, PatternElementNumber elementNumber, ModelLink modelLink) {
		if (result instanceof TqlResult) {
			TqlResult resultServer = (TqlResult) result;
			return resultServer.contains(elementNumber, modelLink);
		}
		return result.contains(elementNumber, modelLink.getID());
	}
}
