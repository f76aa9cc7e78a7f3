/*
 * Serializable quota check result: whether a count may grow, plus descriptive text.
 */
package com.melsaro.topaz.cmdb.server.manage.quota;

import java.io.Serializable;

public interface QuotaCheckResponse extends Serializable {
    public boolean canBeIncreased();

    public String getCheckInfo();
}
