/*
 * List of key-value pairs keyed by pattern element number, built on the memento list base. Each
 * lookup by key scans the list from index 0 and stops at the first pair whose key equals the one
 * requested. With duplicate keys, only the earliest pair counts. There is no index, so each lookup
 * takes time linear in the list size.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbData;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.util.NoSuchElementException;

class EnrichmentNodeNumber2CmdbDatasImpl extends AbstractMementoList implements EnrichmentNodeNumber2CmdbDatas {


	/**
	 * When no entry has this key, this throws NoSuchElementException rather than returning false,
	 * in the same way as get(key).
	 */
	public boolean remove(PatternElementNumber key) {
		for (int index = 0; index < size(); ++index) {
			EnrichmentNodeNumber2CmdbData enrichmentNodeNumber2CmdbData = (EnrichmentNodeNumber2CmdbData) get(index);
			if (enrichmentNodeNumber2CmdbData.getKey().equals(key)) {
				// Passes the found element to the inherited remove and returns its result.
				return remove(enrichmentNodeNumber2CmdbData);
			}
		}

		throw new NoSuchElementException(new StringBuffer().append("EnrichmentNodeNumber2CmdbData [id=").append(key).append("] doesn't exist in EnrichmentNodeNumber2CmdbDatasImpl").toString());
	}

	public CmdbData get(PatternElementNumber key) {
		EnrichmentNodeNumber2CmdbData enrichmentNodeNumber2CmdbData;

		for (int index = 0; index < size(); ++index) {
			enrichmentNodeNumber2CmdbData = (EnrichmentNodeNumber2CmdbData) get(index);
			if (enrichmentNodeNumber2CmdbData.getKey().equals(key)) {
				// The stored value must be a CmdbData, or this cast throws ClassCastException. On
				// an empty list the loop is skipped and the method throws.
				return (CmdbData) enrichmentNodeNumber2CmdbData.getValue();
			}
		}

		throw new NoSuchElementException(new StringBuffer().append("EnrichmentNodeNumber2CmdbData [id=").append(key).append("] doesn't exist in EnrichmentNodeNumber2CmdbDatasImpl").toString());
	}

	public boolean contains(PatternElementNumber key) {
		EnrichmentNodeNumber2CmdbData enrichmentNodeNumber2CmdbData;

		for (int index = 0; index < size(); ++index) {
			enrichmentNodeNumber2CmdbData = (EnrichmentNodeNumber2CmdbData) get(index);
			if (enrichmentNodeNumber2CmdbData.getKey().equals(key)) {
				return true;
			}
		}

		// Unlike get and remove, a missing key, including on an empty list, gives false instead of
		// an exception.
		return false;
	}
}
