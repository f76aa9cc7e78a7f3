/*
 * Holds name constants of the history subsystem in two groups that cannot be instantiated.
 */
package com.melsaro.topaz.cmdb.history.shared.base;

/**
 * Constants of the history subsystem.
 */
public final class HistoryConstants
{
    private HistoryConstants()
    {
    }

    public static final class ATTRIBUTES
    {
        private ATTRIBUTES()
        {
        }

        /**
         * The only key of the layout that the history update listener reads for updated objects
         * and links.
         */
        public static final String DISPLAY_LABEL = "display_label";
    }

    public static final class DAL
    {
        private DAL()
        {
        }

        /**
         * The table the history changes are recorded in.
         */
        public static final String HISTORY_CHANGES_TABLE_NAME = "HIST_EVENTS";
    }
}
