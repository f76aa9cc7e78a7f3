/*
 * Converts joinf pattern links to and from CMDB graphs. On write, the superclass builds the link
 * graph tagged with JOINF_TYPE. JoinfParameterMemento contributes the parameter graph, and a
 * "contains" link ties the link root to the parameter root. On read, the children of the current
 * link object are scanned for the joinf parameter node, which is rebuilt. It is then combined with
 * the link's element number, ends, condition, visibility and name through PatternGraphFactory.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

public class PatternLinkJoinfMemento extends PatternLinkMemento 
{
	// lazily loaded class of the joinf link function
	static Class patternLinkJoinfClass;

	/**
	 * The ternary loads and caches the joinf function class during static initialization, and the
	 * type string is derived from its fully qualified name. A missing class surfaces as
	 * NoClassDefFoundError.
	 */
	public static final String JOINF_TYPE = AbstractCmdbMemento.getClassName( ( patternLinkJoinfClass == null ?
														( patternLinkJoinfClass = loadClass( "com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf" ) ) :
														patternLinkJoinfClass
													).getName() );

    public PatternLinkJoinfMemento()
    {
    }

    /**
    * Explicit set data factory
    * @param dataFactory the data factory
    */
    public PatternLinkJoinfMemento( DataFactory dataFactory )
    {
        super( dataFactory );
    }

	public String getType()
	{
		// The same value is written by toCmdbGraph, so the node type matches what this memento
		// reports.
		return JOINF_TYPE;
	} 
	
	public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr)
	{
		CmdbObject linkObject = graphItr.getCurrentObject();

		PatternLinkJoinfParameter parameter = null;
        // All children are walked, with no early exit. A later parameter-typed child overwrites an
        // earlier one, and no match leaves the parameter null.
        while (graphItr.hasNextChild())
        {
            CmdbGraphIterator itr = graphItr.nextChildIterator();
			if (itr.getCurrentObject().getType().equals(JoinfParameterMemento.JOINFPARAM_TYPE))
			{
				parameter = getJoinfParameter(linkObject, itr);
			}
		}

		// Allowed link types read from the link object are folded into the rebuilt link condition.
		return PatternGraphFactory.createPatternLinkJoinf(
			getElementNumber(linkObject),
			getEnd1Number(linkObject),
			getEnd2Number(linkObject),
			PatternConditionFactory.createLinkCondition(getElementCondition(linkObject, graphItr),
				getAllowedLinksType(linkObject)),
			getIsVisible(linkObject),
			getName(linkObject),
            parameter);
    }

	public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
		ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();

		// The cast requires a PatternLinkJoinf bean and throws ClassCastException otherwise.
		PatternLinkJoinf linkDef = (PatternLinkJoinf)bean;

		CmdbGraph linkGraph = super.toCmdbGraph(bean, index, JOINF_TYPE);
		graph.addGraph(linkGraph);

		CmdbObject root = graph.getRoot();

        // construct the parameters
        JoinfParameterMemento parameterMemento = new JoinfParameterMemento();
        // The joinf parameter becomes its own subgraph, which fromCmdbGraph later finds by its
        // JOINFPARAM_TYPE type.
        CmdbGraph parameterGraph = parameterMemento.toCmdbGraph(linkDef.getJoinfParameter());
        graph.addGraph(parameterGraph);

        // add a link node between function and parameters
        CmdbLink cmdbLink = createLink(root.getID(), parameterGraph.getRoot().getID(), "contains");
        // This link makes the parameter node a child of the link node, which is how fromCmdbGraph
        // locates it.
        graph.addLink(cmdbLink);

		return graph;
    }

    protected PatternLinkJoinfParameter getJoinfParameter(CmdbObject nodeObject, CmdbGraphIterator itr)
    {
        // A new JoinfParameterMemento reads the child subgraph, and the generic bean it returns is
        // cast to the joinf parameter type.
        return (PatternLinkJoinfParameter)new JoinfParameterMemento().fromCmdbGraph(itr);
    }

    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// Wrapping the checked exception in an unchecked error lets this method be called from
    		// a static initializer.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }    
    
}
