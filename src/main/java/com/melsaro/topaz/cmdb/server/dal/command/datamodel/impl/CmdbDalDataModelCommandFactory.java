/*
 * Builds the data model command objects. Every creator but two hands its arguments straight to one
 * command's constructor and returns the command as a CmdbDalCommand. The two update creators, for
 * objects and for links, choose between a coarse grain and a fine grain command by reading the
 * session's local environment. That choice is made once, when the command is built. A command
 * built with a null session always gets the coarse grain kind, even if the session that later runs
 * it disables coarse grain writing.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;

import java.util.List;

/**
 * Static creators of the data model commands. A command built with a null session gets its session
 * from whoever executes it.
 */
public class CmdbDalDataModelCommandFactory extends CmdbDalCommandFactory
{
	public static CmdbDalCommand createAddObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalAddObjectsComplexCommand(objects, commandSession);
	}

	public static CmdbDalCommand createRemoveObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalRemoveObjectsComplexCommand(objects, commandSession);
	}

	/**
	 * Fine grain (object by object) when the session's customer has coarse grain writing disabled.
	 */
	public static CmdbDalCommand createUpdateObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession commandSession)
	{
		// The null check comes first, so a command built without a session never reaches
		// getLocalEnvironment and always gets CmdbDalUpdateObjectsComplexCommand.
		if (commandSession != null && commandSession.getLocalEnvironment().isDisableCoarseGrainElementsInsert())
		{
			// The fine grain command keeps the same objects and session, so the caller cannot tell
			// which kind it got except by its class.
			return createUpdateObjectsFineGrainComplexCommand(objects, commandSession);
		}
		return new CmdbDalUpdateObjectsComplexCommand(objects, commandSession);
	}

	/**
	 * Builds the fine grain command whatever the session's setting is;
	 * createUpdateObjectsComplexCommand delegates here when coarse grain writing is disabled.
	 */
	public static CmdbDalCommand createUpdateObjectsFineGrainComplexCommand(CmdbObjects objects, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalUpdateObjectsFineGrainComplexCommand(objects, commandSession);
	}

	public static CmdbDalCommand createAddLinksComplexCommand(CmdbLinks links, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalAddLinksComplexCommand(links, commandSession);
	}

	public static CmdbDalCommand createRemoveLinksComplexCommand(CmdbLinks links, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalRemoveLinksComplexCommand(links, commandSession);
	}

	/**
	 * Fine grain (link by link) when the session's customer has coarse grain writing disabled.
	 */
	public static CmdbDalCommand createUpdateLinksComplexCommand(CmdbLinks links, CmdbDalCommandSession commandSession)
	{
		// Same choice as for objects: a null session skips the setting and yields
		// CmdbDalUpdateLinksComplexCommand.
		if (commandSession != null && commandSession.getLocalEnvironment().isDisableCoarseGrainElementsInsert())
		{
			return createUpdateLinksFineGrainComplexCommand(links, commandSession);
		}
		return new CmdbDalUpdateLinksComplexCommand(links, commandSession);
	}

	/**
	 * Builds the fine grain link command whatever the session's setting is;
	 * createUpdateLinksComplexCommand delegates here when coarse grain writing is disabled.
	 */
	public static CmdbDalCommand createUpdateLinksFineGrainComplexCommand(CmdbLinks links, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalUpdateLinksFineGrainComplexCommand(links, commandSession);
	}

	public static CmdbDalCommand createUpdateElementsWithClassPropertiesAndNotUpdateTimeComplexCommand(CmdbIDsCollection idsCollection,
			CmdbProperties properties, String className, CmdbDalCommandSession commandSession)
	{
		// The class name travels with the IDs and properties unchanged; this creator does not
		// check it against the class model.
		return new CmdbDalUpdateElementsWithClassPropertiesAndNotUpdateTimeComplexCommand(idsCollection, properties, className, commandSession);
	}

	public static CmdbDalCommand createLoadModelGraphComplexCommand(CmdbDalCommandSession commandSession)
	{
		return new CmdbDalLoadModelGraphComplexCommand(commandSession);
	}

	/**
	 * @param layout null for all the persistent attributes
	 */
	public static CmdbDalCommand createGetObjectsLayoutComplexCommand(ModelObjects objects, ElementSimpleLayout layout, CmdbDalCommandSession commandSession)
	{
		// A null layout is passed on as null; the command, not this creator, turns it into all
		// persistent attributes.
		return new CmdbDalGetObjectsLayoutComplexCommand(objects, layout, commandSession);
	}

	public static CmdbDalCommand createGetLinksLayoutComplexCommand(ModelLinks links, ElementSimpleLayout layout, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalGetLinksLayoutComplexCommand(links, layout, commandSession);
	}

	/**
	 * @param ids         null, or the only elements (AbstractCMDBDigest IDs) to look at
	 * @param sortCommand null, or the order of the result
	 */
	public static CmdbDalCommand createGetElementsByConditionComplexCommand(ElementCondition condition, boolean isLink, List ids,
			CmdbSortCommand sortCommand, CmdbDalCommandSession commandSession)
	{
		// The condition, the ID list and the sort command are passed by reference, so changing
		// them before the command runs changes what it reads.
		return new CmdbDalGetElementsByConditionComplexCommand(condition, isLink, ids, sortCommand, commandSession);
	}

	public static CmdbDalCommand createSortObjectsComplexCommand(ModelObjects objects, CmdbSortCommand sortCommand, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalSortObjectsComplexCommand(objects, sortCommand, commandSession);
	}

	public static CmdbDalCommand createGetJoinObjectIDPairsComplexCommand(ElementCondition sourceCondition, ElementCondition destinationCondition,
			List sourceIds, List destinationIds, PatternLinkJoinfParameter joinfParameter, LinkCondition linkCondition,
			CmdbDalCommandSession commandSession)
	{
		// Both ID lists and both conditions reach the command in source then destination order,
		// matching the constructor's parameters.
		return new CmdbDalGetJoinObjectIDPairsComplexCommand(sourceCondition, destinationCondition, sourceIds, destinationIds, joinfParameter,
				linkCondition, commandSession);
	}

	public static CmdbDalCommand createCountClassInstancesComplexCommand(String className, boolean includeDerived, CmdbDalCommandSession commandSession)
	{
		return new CmdbDalCountClassInstancesComplexCommand(className, includeDerived, commandSession);
	}

	public static CmdbDalCommand createCountClassesInstancesComplexCommand(CmdbDalCommandSession commandSession)
	{
		return new CmdbDalCountClassesInstancesComplexCommand(commandSession);
	}

	public static CmdbDalCommand createGetFunctionsLayoutComplexCommand(ModelObjects groupByObjects, ModelLinks links, ModelObjects aggregatedObjects,
			LayoutFunctionWrappers wrappers, CmdbDalCommandSession commandSession)
	{
		// The three element sets are passed in the order group-by objects, links, aggregated
		// objects, as the constructor takes them.
		return new CmdbDalGetFunctionsLayoutComplexCommand(groupByObjects, links, aggregatedObjects, wrappers, commandSession);
	}

	public static CmdbDalCommand createGetCmdbGraphComplexCommand(CmdbDalCommandSession commandSession)
	{
		return new CmdbDalGetCmdbGraphComplexCommand(commandSession);
	}

	public static CmdbDalCommand createCreateClassTablesComplexCommand(CmdbClassModel classModel, CmdbDalCommandSession commandSession)
	{
		// The class model is handed over as given, with no check that its classes exist.
		return new CmdbDalCreateClassTablesComplexCommand(classModel, commandSession);
	}
}
