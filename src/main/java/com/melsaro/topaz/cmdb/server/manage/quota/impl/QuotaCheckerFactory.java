/*
 * Static factory; each call returns a new StrictQuotaCheckerImpl as the quota checker.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

public class QuotaCheckerFactory {
    public static QuotaChecker createQuotaChecker() {
        return new StrictQuotaCheckerImpl();
    }
}
