package com.melsaro.topaz.cmdb.server.base.jmx.common;

/**
 * MBean interface to common JMX service
 */
public interface CommonJmxServicesMBean {

    /**
     * Returns customers capacity
     *
     * @param maxCustomerId Maximum customer id that will show in capacity.
     * @return Capacity in string
     */
    String getCustomerCapacity(int maxCustomerId);

    /**
     * Takes no maximum customer id, unlike getCustomerCapacity; the result is also a string.
     */
    String getCMDBCapacity();
}
