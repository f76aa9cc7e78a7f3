package com.melsaro.topaz.cmdb.shared.model.property;

import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Utility class to aid in manipulating Sets of CMDBProperties
 *
 */
public class CmdbPropertiesUtil
{
	/**
	 * Merges two sets of properties together.
	 * The properties of <code>oldPropertiesIter</code> are added first, then those of <code>newPropertiesIter</code>.
	 * @param oldPropertiesIter ReadOnlyIterator of old properties
	 * @param newPropertiesIter ReadOnlyIterator of additional properites
	 * @return a new set of properties, containing the combined properties from <code>oldPropertiesIter</code> and <code>newPropertiesIter</code>
	 */
	public static CmdbProperties mergeProperties(ReadOnlyIterator oldPropertiesIter, ReadOnlyIterator newPropertiesIter)
	{
		// Old properties are added before new ones. Whether a repeated key keeps the old or the
		// new entry is decided by add.
		CmdbProperties merged = CmdbPropertyFactory.createProperties();

		// Both iterators are consumed; every element must be a CmdbProperty or the cast throws
		// ClassCastException.
		while(oldPropertiesIter.hasNext())
		{
			CmdbProperty property = (CmdbProperty)oldPropertiesIter.next();
			merged.add(property);
		}

		while(newPropertiesIter.hasNext())
		{
			CmdbProperty property = (CmdbProperty)newPropertiesIter.next();
			merged.add(property);
		}

		return merged;
	}


}
