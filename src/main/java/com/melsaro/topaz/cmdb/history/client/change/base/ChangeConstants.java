/*
 * String constants only: both classes have private constructors, so nothing is instantiated. The
 * six values pair add, update and remove with objects and links, and each fits the 50-character
 * EVENT_TYPE column.
 */
package com.melsaro.topaz.cmdb.history.client.change.base;

/**
 * Constants of the history changes.
 */
public final class ChangeConstants
{
    private ChangeConstants()
    {
    }

    /**
     * The event types stored with each recorded change.
     */
    public static final class CHANGE_TYPES
    {
        private CHANGE_TYPES()
        {
        }

        public static final String ADD_OBJECT = "ADD_OBJECT";

        public static final String UPDATE_OBJECT = "UPDATE_OBJECT";

        public static final String REMOVE_OBJECT = "REMOVE_OBJECT";

        public static final String ADD_LINK = "ADD_LINK";

        public static final String UPDATE_LINK = "UPDATE_LINK";

        public static final String REMOVE_LINK = "REMOVE_LINK";
    }
}
