/*
 * Extends the read-only link result entry with mutations: adding one link or every link of a set,
 * removing a link by its ID, and emptying the entry.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

public interface CmdbLinkModifiableResultEntry extends CmdbLinkResultEntry {
	void add(CmdbLink link);

	void add(CmdbLinks links);

	void remove(CmdbLinkID linkID);

	void clearEntry();
}
