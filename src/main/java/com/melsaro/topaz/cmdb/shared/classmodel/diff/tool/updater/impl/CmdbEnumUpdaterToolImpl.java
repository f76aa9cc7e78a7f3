/*
 * Keeps a modifiable enum built from the given enum and changes it as diffs arrive, and
 * getUpdatedTypeDef hands out read-only deep copies of its current state. Adds and removes first
 * look up the current entry by key. A missing entry turns a remove into a no-op, and an entry not
 * marked as created by the factory blocks a factory-initiated change. Each applied change then
 * updates the enum's modified-by-user mark, which never goes back once it is true.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumFactory;

/**
 * Applies type definition and enum entry diffs to a modifiable copy of one enum. As in the class
 * updater, a factory diff leaves what the user created untouched (with a warning), and what a diff
 * adds is marked as created by the factory only when the factory initiated it.
 */
class CmdbEnumUpdaterToolImpl extends TypeDefUpdaterToolImpl {

	private static Log _logger = LogFactory.getEasyLog(CmdbEnumUpdaterToolImpl.class);
	private static final String DIFF_WILL_BE_IGNORED_MSG = ". Diff will be ignored.";

	/**
	 * This is the only working state. The callbacks edit it and do not read the enum argument they
	 * are passed.
	 */
	private CmdbModifiableEnum _updatedEnum;

	CmdbEnumUpdaterToolImpl(CmdbClassModel classModel, CmdbEnum cmdbEnum, ClassModelDiffInitiator initiator) {
		super(classModel, initiator);
		// Every later callback works on the enum built here from the given one.
		setUpdatedEnum(CmdbEnumFactory.createEnum(cmdbEnum));
	}

	/**
	 * A read only copy of the enum with every diff published so far applied.
	 */
	public CmdbTypeDef getUpdatedTypeDef() {
		return (CmdbTypeDef) getUpdatedEnum().getDeepReadOnlyCopy();
	}

	/**
	 * The copy made in the constructor is the added enum; it and its entries are marked as created
	 * by the factory only when the factory initiated the diff.
	 */
	public void addTypeDef(CmdbTypeDef typeDef) {
		// The typeDef argument is not read. The mark is true for a factory-initiated diff and
		// false otherwise.
		getUpdatedEnum().setDeepCreatedByFactory(isFactoryInitiator());
	}

	/**
	 * An entry of the same key that the user created is kept when the factory initiated the diff.
	 */
	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {
		// Entries are matched by key only, so an existing entry with the same key but another
		// value still counts as the original.
		CmdbEnumEntry originalEntry = getUpdatedEnum().getEnumEntryByKey(enumEntry.getEnumKey());
		// The add goes ahead when the key is new, when the existing entry is marked
		// factory-created, or when the user initiated the diff.
		if (originalEntry != null && isCreatedByUserAndInitiatedByFactory(originalEntry)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't replace a user enum entry. entry: " + originalEntry + ". enum: " + getUpdatedEnum().getName() + DIFF_WILL_BE_IGNORED_MSG);
			}
			return;
		}
		// The entry added is a new one built by createEntry, never the diff's own entry, so its
		// factory mark follows this tool's initiator.
		getUpdatedEnum().addEnumEntry(createEntry(enumEntry));
		// This runs only after a change was applied; the ignored diff above returns before it.
		markModifiedByUser();
	}

	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {
		CmdbEnumEntry originalEntry = getUpdatedEnum().getEnumEntryByKey(enumEntry.getEnumKey());
		// Removing a key the enum lacks does nothing and logs nothing.
		if (originalEntry == null) {
			return;
		}
		if (isCreatedByUserAndInitiatedByFactory(originalEntry)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't remove a user enum entry. entry: " + originalEntry + ". enum: " + getUpdatedEnum().getName() + DIFF_WILL_BE_IGNORED_MSG);
			}
			return;
		}
		// Removal goes by the diff entry's key, the same key that found originalEntry.
		getUpdatedEnum().removeEnumEntry(enumEntry.getEnumKey());
		markModifiedByUser();
	}

	/**
	 * A copy of the entry whose created-by-factory mark follows the initiator. Entries take the
	 * mark only from the enum holding them, so the copy is made inside a holder enum.
	 */
	private CmdbEnumEntry createEntry(CmdbEnumEntry enumEntry) {
		// A throwaway enum with the updated enum's name exists only to carry the new entry through
		// setDeepCreatedByFactory.
		CmdbModifiableEnum holder = CmdbEnumFactory.createEnum(getUpdatedEnum().getName());
		// Only the key and the value are taken from the diff's entry; nothing else about it is
		// passed on.
		holder.addEnumEntry(CmdbEnumFactory.createEnumEntry(enumEntry.getEnumKey(), enumEntry.getEnumValue()));
		holder.setDeepCreatedByFactory(isFactoryInitiator());
		// Looking up the same key returns the one entry just added, now carrying the mark.
		return holder.getEnumEntryByKey(enumEntry.getEnumKey());
	}

	/**
	 * One-way marking, as in the class updater: once the user changed the enum it stays marked.
	 */
	private void markModifiedByUser() {
		// For example, a user diff sets the mark to true, and a later factory diff finds it true
		// and leaves it. If the first applied diff comes from the factory, the mark is set to
		// false.
		if (!Boolean.TRUE.equals(getUpdatedEnum().isModifiedByUser())) {
			getUpdatedEnum().setModifiedByUser(isUserInitiator());
		}
	}

	private boolean isCreatedByUserAndInitiatedByFactory(CmdbEnumEntry enumEntry) {
		// A null factory mark counts as user-created, the same as false.
		return !Boolean.TRUE.equals(enumEntry.isCreatedByFactory()) && isFactoryInitiator().booleanValue();
	}

	private CmdbModifiableEnum getUpdatedEnum() {
		return _updatedEnum;
	}

	private void setUpdatedEnum(CmdbModifiableEnum updatedEnum) {
		_updatedEnum = updatedEnum;
	}
}
