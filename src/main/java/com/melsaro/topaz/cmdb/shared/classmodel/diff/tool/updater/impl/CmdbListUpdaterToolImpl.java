/*
 * Keeps a modifiable list built from the given list and changes it as diffs arrive, and
 * getUpdatedTypeDef exposes it as a read-only deep copy. Entries are identified by their value. An
 * add of a value already present is skipped whoever created it, so the factory guard is needed on
 * removals only. Each applied change updates the modified-by-user mark, which stays true once set.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Applies type definition and list entry diffs to a modifiable copy of one list. As in the class
 * updater, a factory diff leaves what the user created untouched (with a warning), and what a diff
 * adds is marked as created by the factory only when the factory initiated it.
 */
class CmdbListUpdaterToolImpl extends TypeDefUpdaterToolImpl {

	private static Log _logger = LogFactory.getEasyLog(CmdbListUpdaterToolImpl.class);
	private static final String DIFF_WILL_BE_IGNORED_MSG = ". Diff will be ignored.";

	/**
	 * This is the only working state. The list arguments passed to the callbacks are not read.
	 */
	private CmdbModifiableList _updatedList;

	CmdbListUpdaterToolImpl(CmdbClassModel classModel, CmdbList cmdbList, ClassModelDiffInitiator initiator) {
		super(classModel, initiator);
		setUpdatedList(CmdbListFactory.createList(cmdbList));
	}

	/**
	 * A read only copy of the list with every diff published so far applied.
	 */
	public CmdbTypeDef getUpdatedTypeDef() {
		return (CmdbTypeDef) getUpdatedList().getDeepReadOnlyCopy();
	}

	/**
	 * The copy made in the constructor is the added list; it and its entries are marked as created
	 * by the factory only when the factory initiated the diff.
	 */
	public void addTypeDef(CmdbTypeDef typeDef) {
		// The typeDef argument is not read. The mark is true for a factory-initiated diff and
		// false otherwise.
		getUpdatedList().setDeepCreatedByFactory(isFactoryInitiator());
	}

	/**
	 * A list holds each value once, so adding a value it already has changes nothing.
	 */
	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry) {
		// Because a duplicate add returns here, a factory diff can never replace a user entry, so
		// unlike the enum updater no created-by check is made.
		if (getUpdatedList().hasValue(listEntry.getListValue())) {
			return;
		}
		// The entry added is built by createEntry rather than taken from the diff, so its factory
		// mark follows this tool's initiator.
		getUpdatedList().addListEntry(createEntry(listEntry));
		markModifiedByUser();
	}

	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry) {
		// Unlike the add, the remove looks the entry up by scanning, because it needs the entry's
		// factory mark and not just whether the value exists.
		CmdbListEntry originalEntry = getListEntry(listEntry.getListValue());
		// Removing a value the list lacks does nothing and logs nothing.
		if (originalEntry == null) {
			return;
		}
		// A null or false mark counts as user-created. For example, if the user added value v and
		// a factory diff removes v, a warning is logged and v is kept.
		if (!Boolean.TRUE.equals(originalEntry.isCreatedByFactory()) && isFactoryInitiator().booleanValue()) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't remove a user list entry. entry: " + originalEntry + ". list: " + getUpdatedList().getName() + DIFF_WILL_BE_IGNORED_MSG);
			}
			return;
		}
		// removeListEntry takes the value, the same one that found originalEntry.
		getUpdatedList().removeListEntry(listEntry.getListValue());
		markModifiedByUser();
	}

	private CmdbListEntry getListEntry(Object value) {
		// This is a linear scan in list order that returns the first entry whose value equals the
		// one given.
		for (ReadOnlyIterator itr = getUpdatedList().getListEntries(); itr.hasNext();) {
			CmdbListEntry listEntry = (CmdbListEntry) itr.next();
			if (listEntry.getListValue().equals(value)) {
				return listEntry;
			}
		}
		return null;
	}

	/**
	 * A copy of the entry whose created-by-factory mark follows the initiator. Entries take the
	 * mark only from the list holding them, so the copy is made inside a holder list.
	 */
	private CmdbListEntry createEntry(CmdbListEntry listEntry) {
		// The holder takes the updated list's name and type and exists only to carry the new entry
		// through setDeepCreatedByFactory.
		CmdbModifiableList holder = CmdbListFactory.createList(getUpdatedList().getName(), getUpdatedList().getType());
		// Only the value is taken from the diff's entry.
		holder.addListEntry(CmdbListFactory.createListEntry(listEntry.getListValue()));
		holder.setDeepCreatedByFactory(isFactoryInitiator());
		// The holder has exactly one entry, so the first entry from its iterator is the marked
		// copy.
		return (CmdbListEntry) holder.getListEntries().next();
	}

	/**
	 * One-way marking, as in the class updater: once the user changed the list it stays marked.
	 */
	private void markModifiedByUser() {
		// If the first applied diff comes from the factory, the mark is set to false. A later user
		// diff sets it to true, and after that no factory diff changes it.
		if (!Boolean.TRUE.equals(getUpdatedList().isModifiedByUser())) {
			getUpdatedList().setModifiedByUser(isUserInitiator());
		}
	}

	private CmdbModifiableList getUpdatedList() {
		return _updatedList;
	}

	private void setUpdatedList(CmdbModifiableList updatedList) {
		_updatedList = updatedList;
	}
}
