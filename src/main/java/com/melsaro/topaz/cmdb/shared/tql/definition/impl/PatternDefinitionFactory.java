package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.NodeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDataSource;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDescription;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Static factory for patterns and their parts. The implementations are package-private, so code
 * outside this package gets them only through these methods.
 */
public class PatternDefinitionFactory
{
    /**
     * Creates a modifiable pattern over the given graph. A modifiable graph is used as it is;
     * any other graph is taken in a modifiable copy.
     */
    public static ModifiablePattern createPattern(String name, PatternGroupId group, PatternGraph graph)
    {
        return new ModifiablePatternImpl(name, group, toModifiableGraph(graph));
    }

    /**
     * Same as above, the pattern name being the name qualified by the name space.
     */
    public static ModifiablePattern createPattern(String nameSpace, String name, PatternGroupId group, PatternGraph graph)
    {
        return createPattern(CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, name), group, graph);
    }

    /**
     * Creates a modifiable copy of the given pattern under a new name and group. The copy has its
     * own modifiable graph and the pattern's other attributes.
     */
    public static ModifiablePattern createFromPattern(String name, Pattern pattern, PatternGroupId group)
    {
        ModifiablePatternImpl copy = new ModifiablePatternImpl(name, group, pattern.getPatternGraph().toModifiableGraph());
        copy.setDisplayName(pattern.getDisplayName());
        copy.setDescription(pattern.getDescription());
        copy.setPatternVersion(pattern.getPatternVersion());
        copy.setOwner(pattern.getOwner());
        copy.setDataSource(pattern.getDataSource());
        copy.setState(pattern.getState());
        copy.setDefaultLayout(pattern.getLayout());
        copy.setUserInfo(pattern.getUserInfo());
        return copy;
    }

    private static ModifiablePatternGraph toModifiableGraph(PatternGraph graph)
    {
        if (graph == null || graph instanceof ModifiablePatternGraph) {
            return (ModifiablePatternGraph) graph;
        }
        return graph.toModifiableGraph();
    }

    public static PatternDescription createPatternDescription(String label, String description)
    {
        return new PatternDescriptionImpl(label, description);
    }

    public static PatternDataSource createDataSource(CmdbPatternID patternId)
    {
        return new PatternDataSourceImpl(patternId);
    }

    public static PatternState createPatternState(boolean isPresist, boolean isActive, PatternPriorityType priority, boolean isNotificationOnly)
    {
        return new PatternStateImpl(isPresist, isActive, priority, isNotificationOnly);
    }

    public static TqlDefinitions createTqlDefinitions(String patternsCustomerID)
    {
        return new TqlDefinitionsImpl(patternsCustomerID);
    }

    public static Patterns createPatterns()
    {
        return new PatternsImpl();
    }

    public static PatternInfo createPatternInfo(Pattern pattern)
    {
        return new PatternInfoImpl(pattern);
    }

    public static NodeInfo createNodeInfo()
    {
        return new NodeInfoImpl();
    }
}
