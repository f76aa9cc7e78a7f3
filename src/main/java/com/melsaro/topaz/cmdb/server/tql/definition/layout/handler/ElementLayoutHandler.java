package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Handles back population of layout (business) data about objects and links.
 */
public interface ElementLayoutHandler
{
	/**
	 * Retrieve the layout for the objects. The input objects are considered to be known to the client and
	 * hence the returned value for a given object is really only the amount of information we add into
	 * the know default item. To translate to cmdb object, you simply call this method and then
	 * add each of the returned values to the default object. The potential matching in the CMDB will
	 * only occur once and quite possible on an object that doesn't match the original by priority
	 * of layout iteration. This is a known and accepted limitation for the calling logic.
	 *
	 * @param modelObjects Objects to retrieve the default data for
	 * @param tqlResult The result for the pattern
	 * @param pattern The pattern the objects are from
	 * @param elementLayout The element layout to apply
	 * @param nodeNumber The node of the objects
	 * @param manager The instance of the subsystem mamanger. Loosly coupled so we make sure that we can
	 * get the latest class model when we need it, rather than old references.
	 * @param shouldReturnStubs If stubs should be returned for invalid ids
	 * @return List of the default values (potential cmdb objects/values) to be put into
	 * the client representation. If stubs should be returned then only the default values of the
	 * objects are returned (<b>only</b>).
	 */
	public CmdbObjects getLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber nodeNumber, SubsystemManager manager, boolean shouldReturnStubs);

	/**
	 * Retrieve the layout for the objects. The input objects are considered to be know to the client and
	 * hence the returned value for a given object is really only the amount of information we add into
	 * the know default item. To translate to cmdb object, you simply call this method and then
	 * add each of the returned values to the default object. The potential matching in the CMDB will
	 * only occur once and quite possible on an object that doesn't match the original by priority
	 * of layout iteration. This is a known and accepted limitation for the calling logic.
	 *
	 * @param modelLinks Links to retrieve the default data for
	 * @param tqlResult The result for the pattern
	 * @param pattern The pattern the objects are from
	 * @param elementLayout The element layout to apply
	 * @param linkNumber The number of the link
	 * @param manager The instance of the subsystem mamanger. Loosly coupled so we make sure that we can
	 * get the latest class model when we need it, rather than old references.
	 * @param shouldReturnStubs If stubs should be returned for invalid ids
	 * @return List of the default values (potential cmdb objects/values) to be put into
	 * the client representation. If stubs should be returned then only the default values of the
	 * objects are returned (<b>only</b>).
	 */
	public CmdbLinks getLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber linkNumber, SubsystemManager manager, boolean shouldReturnStubs);
}
