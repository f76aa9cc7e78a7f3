/*
 * Builds the diff from two one-way subtractions that use the same routine: added is next minus
 * previous, and removed is previous minus next. Each subtraction walks result's object entries,
 * then its link entries, and copies into a new modifiable result whatever other does not contain
 * under the same element number. Both input results are only read.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Compares two results of a pattern element number by element number. Objects are matched by ID
 * and links by the whole link.
 */
public class TqlResultComparer {

	public static TqlResultDiff compare(TqlResult previousResult, TqlResult nextResult) {
		// Membership is checked per element number. For example, if previous holds object A under
		// element 1 and next holds A under element 2, A lands in added under 2 and in removed
		// under 1.
		TqlResult added = subtract(nextResult, previousResult);
		TqlResult removed = subtract(previousResult, nextResult);
		return new TqlResultDiffImpl(added, removed);
	}

	/**
	 * What result holds and other does not. Only element numbers with such members get an entry,
	 * and the link ends are taken from result.
	 */
	private static TqlResult subtract(TqlResult result, TqlResult other) {
		// The container dictionary is made from result, the side whose members are copied into the
		// difference.
		TqlModifiableResult difference = TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createResultContainerDictionary(result));

		ReadOnlyIterator objectEntries = result.getObjectResultEntryIterator();
		while (objectEntries.hasNext()) {
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) objectEntries.next();
			ReadOnlyIterator objects = resultEntry.getObjects().getObjectsIterator();
			while (objects.hasNext()) {
				ModelObject object = (ModelObject) objects.next();
				// Objects are tested by ID only, so an object that kept its ID under the same
				// element number counts as neither added nor removed, whatever else about it
				// changed.
				if (!other.contains(resultEntry.getElementNumber(), object.getID())) {
					difference.addObject(resultEntry.getElementNumber(), object);
				}
			}
		}

		ReadOnlyIterator linkEntries = result.getLinkResultEntryIterator();
		while (linkEntries.hasNext()) {
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkEntries.next();
			ReadOnlyIterator links = resultEntry.getLinks().getLinksIterator();
			while (links.hasNext()) {
				ModelLink link = (ModelLink) links.next();
				// Links are passed to contains as the link object itself, not as its ID.
				if (!other.contains(resultEntry.getElementNumber(), link)) {
					difference.addLink(resultEntry.getElementNumber(), link);
				}
			}
		}
		return difference;
	}

	private static class TqlResultDiffImpl implements TqlResultDiff {
		private TqlResult _added;
		private TqlResult _removed;

		TqlResultDiffImpl(TqlResult added, TqlResult removed) {
			_added = added;
			_removed = removed;
		}

		public TqlResult getAdded() {
			return _added;
		}

		public TqlResult getRemoved() {
			return _removed;
		}
	}
}
