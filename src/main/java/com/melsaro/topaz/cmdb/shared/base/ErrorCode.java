/*
 * Type-safe enumeration of error codes: a closed set of constants, each a number and a name, each
 * registering itself by name in a static map as it is built. The private constructor keeps the set
 * fixed. toString shows the name and number, and readResolve uses the map to turn a deserialized
 * copy back into the one matching constant.
 */
package com.melsaro.topaz.cmdb.shared.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Codes of the validation and quota failures carried by CmdbException. Constants are compared
 * by identity.
 */
public final class ErrorCode implements Serializable
{
    /**
     * Must stay above the constants, which register themselves here while the class initializes.
     */
    private static final Map _instances = new HashMap();

    /**
     * Numbers run from 1 upward in declaration order, ending at 39. Each name string equals its
     * field name, and that string is the key readResolve looks up.
     */
    public static final ErrorCode INTERDEPENDENT_ACTIONS = new ErrorCode(1, "INTERDEPENDENT_ACTIONS");
    public static final ErrorCode INVALID_ELEMENT_NUMBER = new ErrorCode(2, "INVALID_ELEMENT_NUMBER");
    public static final ErrorCode WRONG_GROUP_ID = new ErrorCode(3, "WRONG_GROUP_ID");
    public static final ErrorCode MISSING_ACTIONS = new ErrorCode(4, "MISSING_ACTIONS");
    public static final ErrorCode VIRTUAL_LINK = new ErrorCode(5, "VIRTUAL_LINK");
    public static final ErrorCode MISSING_NODE_LINK = new ErrorCode(6, "MISSING_NODE_LINK");
    public static final ErrorCode UNSUPPORTED_ACTION = new ErrorCode(7, "UNSUPPORTED_ACTION");
    public static final ErrorCode UNREQUIRED_ELEMENT_NUMBER = new ErrorCode(8, "UNREQUIRED_ELEMENT_NUMBER");
    public static final ErrorCode UNRELATED_ENRICHMENT = new ErrorCode(9, "UNRELATED_ENRICHMENT");
    public static final ErrorCode CLASS_NOT_IN_CLASS_MODEL = new ErrorCode(10, "CLASS_NOT_IN_CLASS_MODEL");
    public static final ErrorCode ABSTRACT_CLASS = new ErrorCode(11, "ABSTRACT_CLASS");
    public static final ErrorCode NO_VALID_LINK = new ErrorCode(12, "NO_VALID_LINK");
    public static final ErrorCode ATTRIBUTE_NOT_IN_CLASS_MODEL = new ErrorCode(13, "ATTRIBUTE_NOT_IN_CLASS_MODEL");
    public static final ErrorCode ATTRIBUTE_POINT_TO_ITSELF = new ErrorCode(14, "ATTRIBUTE_POINT_TO_ITSELF");
    public static final ErrorCode MISMATCH_TYPE = new ErrorCode(15, "MISMATCH_TYPE");
    public static final ErrorCode MISSING_CONTAINER_ELEMENT = new ErrorCode(16, "MISSING_CONTAINER_ELEMENT");
    public static final ErrorCode MISSING_MUST_ATTRIBUTE = new ErrorCode(17, "MISSING_MUST_ATTRIBUTE");
    public static final ErrorCode EXIST_READ_ONLY_ATTRIBUTE = new ErrorCode(18, "EXIST_READ_ONLY_ATTRIBUTE");
    public static final ErrorCode ACTIVE_TQL_QUOTA_EXCEEDED = new ErrorCode(19, "ACTIVE_TQL_QUOTA_EXCEEDED");
    public static final ErrorCode MODEL_OBJECTS_QUOTA_EXCEEDED = new ErrorCode(20, "MODEL_OBJECTS_QUOTA_EXCEEDED");
    public static final ErrorCode INVALID_NODELINKS_CONDITION = new ErrorCode(21, "INVALID_NODELINKS_CONDITION");
    public static final ErrorCode EMPTY_NODES = new ErrorCode(22, "EMPTY_NODES");
    public static final ErrorCode NO_VISIBLE_NODE = new ErrorCode(23, "NO_VISIBLE_NODE");
    public static final ErrorCode CONTAIN_CIRCLES = new ErrorCode(24, "CONTAIN_CIRCLES");
    public static final ErrorCode CONTAIN_SEPERATE_GRAPHS = new ErrorCode(25, "CONTAIN_SEPERATE_GRAPHS");
    public static final ErrorCode CONTAIN_NOT_REQ_LINKS = new ErrorCode(26, "CONTAIN_NOT_REQ_LINKS");
    public static final ErrorCode CONTAIN_SUB_GRAPH = new ErrorCode(27, "CONTAIN_SUB_GRAPH");
    public static final ErrorCode SUBGRAPH_INVALID_ELEMENT_NUMBER = new ErrorCode(28, "SUBGRAPH_INVALID_ELEMENT_NUMBER");
    public static final ErrorCode SUBGRAPH_NOT_POSITIVE_DEPTH = new ErrorCode(29, "SUBGRAPH_NOT_POSITIVE_DEPTH");
    public static final ErrorCode SUBGRAPH_NO_TRIPLETS = new ErrorCode(30, "SUBGRAPH_NO_TRIPLETS");
    public static final ErrorCode INVLID_JOINF_PARAMETER = new ErrorCode(31, "INVLID_JOINF_PARAMETER");
    public static final ErrorCode LINK_END_NOT_IN_GRAPH = new ErrorCode(32, "LINK_END_NOT_IN_GRAPH");
    public static final ErrorCode LINK_NOT_IN_NODELINKS_CONDITION = new ErrorCode(33, "LINK_NOT_IN_NODELINKS_CONDITION");
    public static final ErrorCode CLASS_QULIFIER_NOT_IN_CLASSES = new ErrorCode(34, "CLASS_QULIFIER_NOT_IN_CLASSES");
    public static final ErrorCode INVALID_ELEMENT_IN_LAYOUT = new ErrorCode(35, "INVALID_ELEMENT_IN_LAYOUT");
    public static final ErrorCode INVALID_TYPE_LAYOUT_NODE_LEAF = new ErrorCode(36, "INVALID_TYPE_LAYOUT_NODE_LEAF");
    public static final ErrorCode INVALID_TYPE_LAYOUT_TYPE_NOT_DERIVED = new ErrorCode(37, "INVALID_TYPE_LAYOUT_TYPE_NOT_DERIVED");
    public static final ErrorCode CLASS_DOSNT_CONTAIN_PROPERTY = new ErrorCode(38, "CLASS_DOSNT_CONTAIN_PROPERTY");
    public static final ErrorCode UNSUPPORTED_OPERATION_OVER_ATTRIBUTE = new ErrorCode(39, "UNSUPPORTED_OPERATION_OVER_ATTRIBUTE");

    /**
     * Shown only through toString; readResolve matches on _name alone.
     */
    private int _code;
    private String _name;

    /**
     * Private, so the constants above are the only instances, each built once during class
     * initialization.
     */
    private ErrorCode(int code, String name)
    {
        _code = code;
        _name = name;
        // Keyed by name, so a second constant with the same name would replace the first in the
        // map.
        _instances.put(name, this);
    }

    public String toString()
    {
        // VIRTUAL_LINK prints as VIRTUAL_LINK(5), and MISMATCH_TYPE as MISMATCH_TYPE(15).
        return _name + "(" + _code + ")";
    }

    /**
     * Deserialization hands back the constant of the same name, so == comparisons keep working.
     */
    private Object readResolve()
    {
        // _code and _name are serialized; on reading, the copy's name selects the registered
        // constant, which is already in the map because loading the class ran every constructor,
        // and the copy itself is discarded.
        return _instances.get(_name);
    }
}
