/*
 * Empty interface in the quota implementation package; it declares no methods.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

public interface CountChecker {
}
