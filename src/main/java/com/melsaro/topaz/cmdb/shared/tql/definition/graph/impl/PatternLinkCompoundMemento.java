/*
 * Converts compound pattern links to and from CMDB graphs. toCmdbGraph asks the superclass for the
 * link's own graph under COMPOUND_TYPE. It then adds the graph that CompoundParameterMemento
 * builds for the link's parameter, and joins the two roots with a "contains" link. fromCmdbGraph
 * reverses this: it reads the link attributes from the current object, finds the child node of the
 * parameter type, rebuilds the parameter from it and hands everything to PatternGraphFactory.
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
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;

public class PatternLinkCompoundMemento extends PatternLinkMemento
{
	// lazily loaded class of the compound link function
	static Class patternLinkCompoundClass;

	/**
	 * The type string is computed once, at class initialization, from the fully qualified name of
	 * the loaded function class. If that class cannot be found, loadClass throws an error and
	 * initialization of this memento fails.
	 */
	public static final String COMPOUND_TYPE = AbstractCmdbMemento.getClassName( ( patternLinkCompoundClass == null ?
														( patternLinkCompoundClass = loadClass( "com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound" ) ) :
														patternLinkCompoundClass
													).getName() );

    public PatternLinkCompoundMemento()
    {
    }

    /**
    * Explicit set data factory
    * @param dataFactory the data factory
    */
    public PatternLinkCompoundMemento( DataFactory dataFactory )
    {
        super( dataFactory );
    }

	public String getType()
	{
		// This is the same constant passed to super.toCmdbGraph, so the nodes this memento writes
		// carry the type it reports.
		return COMPOUND_TYPE;
	}

	public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr)
	{
		CmdbObject linkObject = graphItr.getCurrentObject();

		PatternLinkCompoundParameter parameter = null;
        // Every child is visited. If several children have the parameter type the last one wins,
        // and if none has it the parameter passed to the factory stays null.
        while (graphItr.hasNextChild())
        {
            CmdbGraphIterator itr = graphItr.nextChildIterator();
			if (itr.getCurrentObject().getType().equals(CompoundParameterMemento.COMPOUNDPARAM_TYPE))
			{
				parameter = getCompoundParameter(linkObject, itr);
			}
		}

		// The link condition merges the stored element condition with the allowed link types read
		// from the same link object.
		return PatternGraphFactory.createPatternLinkCompound(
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

		// A bean that is not a PatternLinkCompound fails here with a ClassCastException.
		PatternLinkCompound linkDef = (PatternLinkCompound) bean;

		CmdbGraph linkGraph = super.toCmdbGraph(bean, index, COMPOUND_TYPE);
		// The link graph is added before the parameter graph, and the root read next serves as the
		// function end of the "contains" link.
		graph.addGraph(linkGraph);

		CmdbObject root = graph.getRoot();

        // construct the parameters
        CompoundParameterMemento parameterMemento = new CompoundParameterMemento();
        CmdbGraph parameterGraph = parameterMemento.toCmdbGraph(linkDef.getCompoundParameter());
        graph.addGraph(parameterGraph);

        // add a link node between function and parameters
        CmdbLink cmdbLink = createLink(root.getID(), parameterGraph.getRoot().getID(), "contains");
        // Without this link the parameter node would not be reachable as a child of the link, and
        // fromCmdbGraph would rebuild the link with a null parameter.
        graph.addLink(cmdbLink);

		return graph;
    }

    protected PatternLinkCompoundParameter getCompoundParameter(CmdbObject nodeObject, CmdbGraphIterator itr)
    {
        // Parsing is delegated to a fresh CompoundParameterMemento positioned on the parameter
        // child, and its bean result is cast to the parameter type.
        return (PatternLinkCompoundParameter)new CompoundParameterMemento().fromCmdbGraph(itr);
    }

    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// This turns the checked exception into an unchecked error so the method can run
    		// inside the static field initializer.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
