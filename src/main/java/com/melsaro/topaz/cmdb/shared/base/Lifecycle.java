/*
 * Two-step lifecycle contract: startUp comes before first use and shutdown comes once the part is
 * no longer needed.
 */
package com.melsaro.topaz.cmdb.shared.base;

/**
 * A part that is started before use and shut down when no longer needed.
 */
public interface Lifecycle
{
    public void startUp();

    public void shutdown();
}
