/*
 * Joins a name space and a name with a colon into one full name. The name is checked first, so an
 * empty name fails even when a name space is given.
 */
package com.melsaro.topaz.cmdb.shared.common.qualifiedname;

/**
 * Builds the full name of a named CMDB definition (class, enrichment) from its name space and
 * its name.
 */
public class CmdbQualifiedNameFactory
{
    private static final char NAME_SPACE_SEPARATOR = ':';

    /**
     * @param nameSpace may be null or empty, then the name alone is the full name
     * @return "nameSpace:name", or name when there is no name space
     */
    public static String createCmdbQualifiedName(String nameSpace, String name)
    {
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("name can't be null or empty");
        }
        if (nameSpace == null || nameSpace.length() == 0)
        {
            return name;
        }
        // The buffer is sized to the exact result: name space "ns" and name "host" give 2 + 1 + 4
        // = 7 characters, "ns:host".
        return new StringBuffer(nameSpace.length() + 1 + name.length()).append(nameSpace).append(NAME_SPACE_SEPARATOR).append(name).toString();
    }
}
