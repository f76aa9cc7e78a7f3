/*
 * Declares the group id type and its fixed group constants, each built by PatternGroupFactory from
 * a distinct number. Ids compare by number, so code can test a group with equals against these
 * constants even when the id was created separately, for example from a stored number.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;

import java.io.Serializable;

/**
 * Id of the group a pattern belongs to. Ids are equal when their numbers are equal, so an id built
 * from a stored number matches the constant with the same number.
 */
public interface PatternGroupId extends Serializable
{
    /**
     * The numbers 1 to 8 must stay distinct, since two constants with the same number would be
     * equal.
     */
    public static final PatternGroupId PATTERN_GROUP_ALL = PatternGroupFactory.creteGroupId(1);

    public static final PatternGroupId PATTERN_GROUP_COLLECTORS = PatternGroupFactory.creteGroupId(2);

    public static final PatternGroupId PATTERN_GROUP_VIEW = PatternGroupFactory.creteGroupId(3);

    public static final PatternGroupId PATTERN_GROUP_TOPOLOGY = PatternGroupFactory.creteGroupId(4);

    public static final PatternGroupId PATTERN_GROUP_REPORT = PatternGroupFactory.creteGroupId(5);

    public static final PatternGroupId PATTERN_GROUP_SERVERDATA = PatternGroupFactory.creteGroupId(6);

    public static final PatternGroupId PATTERN_GROUP_PATHMANAGER = PatternGroupFactory.creteGroupId(7);

    public static final PatternGroupId PATTERN_GROUP_INTERNAL_ENRICHMENT = PatternGroupFactory.creteGroupId(8);

    /**
     * The number that identifies the group and decides equality.
     */
    public int getId();
}
