package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem;

/**
 * Keys naming data items, each constant equal to its field name. The word ending each description
 * is the Java type the item's value is expected to hold. Changing a string changes the name items
 * are stored and looked up under.
 */
public interface DataItemNames {
    /** The minimum number of characters for a String object. Integer */
    String MIN_LENGTH = "MIN_LENGTH";

    /** The maximum number of characters for a String object. Integer */
    String MAX_LENGTH = "MAX_LENGTH";

    /** The minimum value of an integer. Integer */
    String MIN_VALUE = "MIN_VALUE";

    /** The maximum value of an integer. Integer */
    String MAX_VALUE = "MAX_VALUE";

    /** Indicates alphanumeric data type. Boolean */
    String ALPHANUMERIC = "ALPHANUMERIC";

    /** Indicates ability to use spaces. Boolean */
    String SPACES = "SPACES";

    /** Host name semantic. Boolean */
    String HOST_NAME = "HOST_NAME";

    /** IP address semantic. Boolean */
    String IP_ADDRESS = "IP_ADDRESS";

    /** Port number semantic. Boolean */
    String PORT = "PORT";

    /** HTTP URL semantic. Boolean */
    String HTTPURL = "HTTPURL";

    /** FTP URL semantic. Boolean */
    String FTPURL = "FTPURL";

    /** Email address semantic. Boolean */
    String EMAIL_ADDRESS = "EMAIL_ADDRESS";

    /** LDAP identifier. Boolean */
    String LDAP_IDENTIFIER = "LDAP_IDENTIFIER";

    /** Function. Boolean */
    String FUNCTION = "FUNCTION";

    /** The data item represents the class */
    String ID_CLASS_NAME = "ID_CLASS_NAME";

    /** Dependency end */
    String DEPEND_END = "DEPEND_END";

    /** Class qualifier 'Deletion Candidate' */
    String DELETION_CANDIDATE = "DELETION_CANDIDATE";

    /** Class qualifier 'Actual Deletion' */
    String ACTUAL_DELETION = "ACTUAL_DELETION";
}
