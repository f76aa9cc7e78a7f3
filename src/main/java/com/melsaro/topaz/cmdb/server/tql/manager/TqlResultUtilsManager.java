/*
 * Declares the operations that turn a computed TQL result into laid-out data. The whole result can
 * be passed through a pattern layout into a TqlResultMap, one element's objects or links through a
 * single element layout, and a result map converted into a CmdbGraph. It also defines the
 * result-version constants.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

public interface TqlResultUtilsManager extends SubsystemManager
{

	/**
	 * Version 0 and version 1 are separate constants, so code can tell a pattern with no
	 * calculated result from one after its first calculation.
	 */
	public static final CmdbResultVersion NOT_CALCULATED_PATTERN_RESULT_VERSION = CmdbVersionFactory.createResultVersion(0L);
	public static final CmdbResultVersion FIRST_CALCULATION_PATTERN_RESULT_VERSION = CmdbVersionFactory.createResultVersion(1L);

	/**
	 * Only this whole-result method takes the stub flag. The element-level methods below take no
	 * such flag.
	 */
	TqlResultMap getLayoutForResult(TqlResult tqlResult, PatternLayout patternLayout, Pattern pattern, boolean shouldReturnStubs);

	CmdbObjects getObjectsLayout(Pattern pattern, PatternElementNumber elementID, ModelObjects modelObjects, TqlResult tqlResult, ElementLayout elementLayout);

	CmdbLinks getLinksLayout(Pattern pattern, PatternElementNumber elementID, ModelLinks modelLinks, TqlResult tqlResult, ElementLayout elementLayout);

	CmdbGraph convertTqlMapToGraph(TqlResultMap tqlResultMap);

}
