/*
 * Editable form of a pattern definition: it adds setters to the read-only Pattern contract, and
 * Pattern.toModifiablePattern returns this type. The setters replace parts of the definition, such
 * as its graph, layout, user properties and version, that Pattern only exposes through getters.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

public interface ModifiablePattern extends Pattern {

    /**
     * Editable counterpart of getPatternGraph, typed as ModifiablePatternGraph so nodes and links
     * can be added, removed or replaced in place.
     */
    public ModifiablePatternGraph getModifiableGraph();

    public void setGraph(ModifiablePatternGraph modifyPatternGraph);

    public void setDisplayName(String patternDisplayName);

    public void setDescription(PatternDescription patternDescription);

    public void setGroupId(PatternGroupId patternGroupId);

    public void setOwner(String patternOwner);

    public void setDataSource(PatternDataSource patternDataSource);

    public void setState(PatternState patternState);

    public void setDefaultLayout(PatternLayout patternLayout);

    public void setUserInfo(CmdbProperties userInfo);

    /*  Set the version info of a pattern.
       */
    public void setPatternVersion(CmdbPatternVersion patternVersion);
}
