/*
 * Updates links one at a time: perform wraps each link in its own single-element CmdbLinks and
 * calls the inherited updateLinks. Each link therefore gets its own timestamp and list-insert
 * batch, and an exception ends the loop, leaving later links unprocessed.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbDalUpdateLinksFineGrainComplexCommand extends
		CmdbDalUpdateLinksComplexCommand {
	public CmdbDalUpdateLinksFineGrainComplexCommand(CmdbLinks linksToUpdate,
			CmdbDalCommandSession commandSession) {
		super(linksToUpdate, commandSession);
	}

	protected Object perform() {
		ReadOnlyIterator linksIter = getCmdbLinks().getLinksIterator();
		while (linksIter.hasNext()) {
			CmdbLinks links = CmdbLinkFactory.createLinks();
			CmdbLink cmdbLink = (CmdbLink) linksIter.next();
			links.add(cmdbLink);

			updateLinks(links);
		}
		return null;
	}
}
