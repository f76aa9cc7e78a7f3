/*
 * Static entry points that build PatternCompilerImpl. The one-argument form compiles as
 * non-ad-hoc, and the form taking PatternGraphs skips compilation and uses those graphs as the
 * full-calculation split.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class PatternCompilerFactory {
	public static PatternCompiler createPatternCompiler(Pattern pattern){
		return new PatternCompilerImpl(pattern,false);
	}

	public static PatternCompiler createPatternCompiler(Pattern pattern, PatternGraphs simpleGraphs) {
		return new PatternCompilerImpl(pattern, simpleGraphs);
	}

	public static PatternCompiler createPatternCompiler(Pattern pattern, boolean isAdHoc){
		return new PatternCompilerImpl(pattern, isAdHoc);
	}
}
