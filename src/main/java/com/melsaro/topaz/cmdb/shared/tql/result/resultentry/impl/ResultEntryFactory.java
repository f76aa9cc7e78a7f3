/*
 * Static factory for result entries. It builds empty object or link entries from element numbers,
 * builds modifiable entries from an existing read-only entry, and builds count entries from an
 * element number and a size.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

public class ResultEntryFactory {

	/**
	 * CmdbObjectResultEntryMemento calls this during unmarshalling to create the entry that
	 * addObject then fills.
	 */
	public static CmdbObjectModifiableResultEntry createCmdbObjectModifiableResultEntry(PatternElementNumber elementNumber)
	{
        return new CmdbObjectModifiableResultEntryImpl(elementNumber);
	}

	/**
	 * Declares CloneNotSupportedException, which comes from the constructor, so every caller has
	 * to handle it.
	 */
	public static CmdbObjectModifiableResultEntry createCmdbObjectModifiableResultEntry(CmdbObjectResultEntry baseResultEntry) throws CloneNotSupportedException
	{
        return new CmdbObjectModifiableResultEntryImpl(baseResultEntry);
	}

	public static CmdbLinkModifiableResultEntry createCmdbLinkModifiableResultEntry(PatternElementNumber elementNumber, PatternElementNumber end1Number, PatternElementNumber end2Number)
	{
        return new CmdbLinkModifiableResultEntryImpl(elementNumber, end1Number, end2Number);
	}

	public static CmdbLinkModifiableResultEntry createCmdbLinkModifiableResultEntry(CmdbLinkResultEntry baseResultEntry) throws CloneNotSupportedException
	{
        return new CmdbLinkModifiableResultEntryImpl(baseResultEntry);
	}
	/**
	 * Unlike the other methods, it returns only the ResultEntry interface, built from an element
	 * number and a size supplied by the caller, with no modifiable entry involved.
	 */
	public static ResultEntry createResultEntryCount(PatternElementNumber elementNumber, int size)
	{
        return new ResultEntryCountImpl(elementNumber, size);
	}
}
