package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatternGraphsListImpl implements PatternGraphs
{

	private List _graphList;

	PatternGraphsListImpl()
	{
		setGraphList(new ArrayList());
	}

	private List getGraphList()
	{
		return _graphList;
	}

	/**
	 * A null list is rejected here, so the getters never see one.
	 */
	private void setGraphList(List graphList)
	{
		if(graphList == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		_graphList = graphList;
	}

    /**
     * adds the graph to the set if it is not already in the set
     */
    public void add(PatternGraph graph)
	{
        //checks equality and doesn't add two equal graphs to the set.
		int size = getGraphList().size();
        for (int i=0; i<size; i++)
        {
            PatternGraph existing = (PatternGraph)getGraphList().get(i);
            if (existing.equals(graph))
            {
                return;
            }
        }
		getGraphList().add(graph);
	}

    /**
     * Adds all graphs in graphs to the graphs in this PatternGraphsListImpl
     */
    public void addAll(PatternGraphs graphs)
    {
        // Adds each graph through add, so a graph equal to one already listed is skipped.
        Iterator iter = graphs.getPatternGraphIterator();
        while(iter.hasNext())
        {
            PatternGraph graph = (PatternGraph) iter.next();
            add(graph);
        }
    }

	public void clear()
	{
		getGraphList().clear();
	}

	public Iterator getPatternGraphIterator()
	{
		return getGraphList().iterator();
	}

	public boolean contains(PatternGraph graph)
	{
		return getGraphList().contains(graph);
	}

	public boolean isEmpty()
	{
		return getGraphList().isEmpty();
	}

	public int size()
	{
		return getGraphList().size();
	}

	public boolean remove(PatternGraph graph)
	{
		return getGraphList().remove(graph);
	}

    public void removeAll(PatternGraphs graphs)
    {
        Iterator iter = graphs.getPatternGraphIterator();
        while (iter.hasNext())
        {
            PatternGraph graph = (PatternGraph) iter.next();
            // List.remove drops only the first equal entry for each graph.
            getGraphList().remove(graph);
        }
    }

    public PatternGraph get(int index)
    {
        return (PatternGraph) getGraphList().get(index);
    }

    /**
     * Returns -1 when no equal graph is present.
     */
    public int getGraphIndex(PatternGraph graph)
    {
        return getGraphList().indexOf(graph);
    }

    public PatternGraph remove(int index)
    {
        return (PatternGraph) getGraphList().remove(index);
    }
}
