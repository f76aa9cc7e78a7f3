package com.melsaro.topaz.cmdb.history.client.change.info;

/**
 * A history change of a link; getData returns the link.
 */
public interface HistoryLinkChangeInfo extends HistoryChangeInfo
{
}
