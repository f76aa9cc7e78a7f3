/*
 * Reads the given links in two passes over the same ModelLinks. The first pass groups the link IDs
 * by type, so that readElementsByLayout can read them class by class. The second pass walks the
 * links again and rebuilds a CmdbLinks from the returned rows, looked up by ID, which keeps the
 * input order. The reader gets true and LINK_ID_RESTORER here, where the objects command passes
 * false and OBJECT_ID_RESTORER.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the properties the layout names (for each link's class) of the given links, with their
 * stored ends. The links come back in the given order; links that are not stored are left out.
 */
public class CmdbDalGetLinksLayoutComplexCommand extends CmdbDalDataModelComplexCommand
{
	private ModelLinks _modelLinks;
	private ElementSimpleLayout _layout;

	/**
	 * @param layout the properties to read; null reads all the persistent attributes
	 */
	public CmdbDalGetLinksLayoutComplexCommand(ModelLinks modelLinks, ElementSimpleLayout layout, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_modelLinks = modelLinks;
		_layout = layout;
	}

	protected void validateInput()
	{
		if (_modelLinks == null)
		{
			throw new CmdbDalValidationException("Can't get layout of null links");
		}
	}

	protected Object perform() throws Exception
	{
		// A LinkedHashMap keeps the types in the order in which their first link appears.
		Map idsByType = new LinkedHashMap();
		for (ReadOnlyIterator iter = _modelLinks.getLinksIterator(); iter.hasNext();)
		{
			ModelLink modelLink = (ModelLink) iter.next();
			addToTypeList(idsByType, modelLink.getType(), modelLink.getID());
		}

		Map rows = readElementsByLayout(idsByType, _layout, true, LINK_ID_RESTORER);

		CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
		for (ReadOnlyIterator iter = _modelLinks.getLinksIterator(); iter.hasNext();)
		{
			ModelLink modelLink = (ModelLink) iter.next();
			// The lookup uses the model link's ID, so the returned map must be keyed by that same
			// ID; a link without a row is dropped.
			ElementRow row = (ElementRow) rows.get(modelLink.getID());
			if (row != null)
			{
				// ID and ends come from the stored row, while the type comes from the model link.
				cmdbLinks.add(CmdbLinkFactory.createLink((CmdbLinkID) row.getID(), row.getEnd1(),
						row.getEnd2(), modelLink.getType(), row.getProperties()));
			}
		}
		return cmdbLinks;
	}
}
