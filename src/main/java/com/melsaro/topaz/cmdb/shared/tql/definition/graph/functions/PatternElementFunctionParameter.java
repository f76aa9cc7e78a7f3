package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;

import java.io.Serializable;

/**
 * Parameter of the function that a pattern node or link carries (sub graph, compound or joinf).
 */
public interface PatternElementFunctionParameter extends CmdbBeanData, Serializable
{
}
