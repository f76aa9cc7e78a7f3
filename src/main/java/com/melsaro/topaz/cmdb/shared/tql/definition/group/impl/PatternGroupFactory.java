/*
 * Builds group ids and groups, maps a PatternGroupId to one of the shared PatternGroup constants,
 * and reads per-group limits from a SettingsReader. Each lookup tests the id with equals against
 * PatternGroupId constants in a fixed if-chain. A null id or an id matching no branch raises
 * IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

public class PatternGroupFactory {

    /**
     * Wraps the int in a PatternGroupIdImpl with no range check.
     */
    public static PatternGroupId creteGroupId(int id)
    {
        return new PatternGroupIdImpl(id);
    }


    public static PatternGroup createGroup(String name, boolean allowCircles, boolean allowSeperateGraphs,
                                               boolean allowNotRequiredLinks, boolean allowSubGraph, boolean isCalculated, boolean isHidden)
    {
        // A new instance is made on each call, so two calls with the same arguments give distinct
        // objects that are still equal under PatternGroupImpl.equals.
        return new PatternGroupImpl(name, allowCircles, allowSeperateGraphs,
                    allowNotRequiredLinks, allowSubGraph, isCalculated, isHidden);
    }

    public static PatternGroup getPatternGroup(PatternGroupId id) {

        if (id == null) {
            // A null id is rejected before any equals call, so the chain below never dereferences
            // null.
            throw new IllegalArgumentException("Group Id can't be null!");
        }

        if (id.equals(PatternGroupId.PATTERN_GROUP_ALL)) {
            return PatternGroup.PATTERN_GROUP_ALL;
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_VIEW)) {
            return PatternGroup.PATTERN_GROUP_VIEW;
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_COLLECTORS)) {
            return PatternGroup.PATTERN_GROUP_COLLECTORS;
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT)) {
            return PatternGroup.PATTERN_GROUP_INTERNAL_ENRICHMENT;
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_SERVERDATA)) {
            return PatternGroup.PATTERN_GROUP_SERVERDATA;
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_REPORT)) {
            return PatternGroup.PATTERN_GROUP_REPORT;
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_TOPOLOGY)) {
            return PatternGroup.PATTERN_GROUP_TOPOLOGY;
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_PATHMANAGER)) {
            return PatternGroup.PATTERN_GROUP_PATHMANAGER;
        }

        // Any id not matched by the eight branches above ends here.
        throw new IllegalArgumentException("Group Id is not valid:" + id);
    }


    /**
     * Reads the key "tql.group.<group>.active.count" with a default of 200 for every group. For
     * example, a VIEW id with no such setting yields 200. settingReader is used only after a
     * branch matches, so an unknown id throws before the reader is touched.
     */
    public static int getMaxActiveCount(PatternGroupId id,SettingsReader settingReader) {
        if (id == null) {
            throw new IllegalArgumentException("Group Id can't be null!");
        }

        if (id.equals(PatternGroupId.PATTERN_GROUP_ALL)) {
            return settingReader.getInt("tql.group.all.active.count", 200);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_VIEW)) {
            return settingReader.getInt("tql.group.view.active.count", 200);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_COLLECTORS)) {
            return settingReader.getInt("tql.group.collectors.active.count", 200);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT)) {
            return settingReader.getInt("tql.group.internal.enrichment.active.count", 200);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_SERVERDATA)) {
            return settingReader.getInt("tql.group.serverdata.active.count", 200);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_REPORT)) {
            return settingReader.getInt("tql.group.report.active.count", 200);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_TOPOLOGY)) {
            return settingReader.getInt("tql.group.topology.active.count", 200);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_PATHMANAGER)) {
            return settingReader.getInt("tql.group.pathmanager.active.count", 200);
        }

        throw new IllegalArgumentException("Group Id is not valid:" + id);
    }


    /**
     * Reads the key "tql.group.<group>.result.size". Defaults are 500000 for ALL, 50000 for VIEW
     * and 200000 for the others. There is no INTERNAL_ENRICHMENT branch, so that id reaches the
     * final throw here, even though getMaxActiveCount accepts it.
     */
    public static int getMaxResultSize(PatternGroupId id, SettingsReader settingReader) {
        if (id == null) {
            throw new IllegalArgumentException("Group Id can't be null!");
        }

        if (id.equals(PatternGroupId.PATTERN_GROUP_ALL)) {
            return settingReader.getInt("tql.group.all.result.size", 500000);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_VIEW)) {
            return settingReader.getInt("tql.group.view.result.size", 50000);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_COLLECTORS)) {
            return settingReader.getInt("tql.group.collectors.result.size", 200000);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_SERVERDATA)) {
            return settingReader.getInt("tql.group.serverdata.result.size", 200000);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_REPORT)) {
            return settingReader.getInt("tql.group.report.result.size", 200000);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_TOPOLOGY)) {
            return settingReader.getInt("tql.group.topology.result.size", 200000);
        } else if (id.equals(PatternGroupId.PATTERN_GROUP_PATHMANAGER)) {
            return settingReader.getInt("tql.group.pathmanager.result.size", 200000);
        }

        throw new IllegalArgumentException("Group Id is not valid:" + id);
    }

}
