// Replaces the platform controller's service request (com.melsaro.am.platform.controller.ServiceDescriptor): a service
// for one customer.
package com.melsaro.am.platform.controller;

import java.io.Serializable;

public class ServiceDescriptor implements Serializable
{
    private Service _service;
    private int _customerID;

    public ServiceDescriptor(Service service, int customerID)
    {
        _service = service;
        _customerID = customerID;
    }

    public Service getService()
    {
        return _service;
    }

    public int getCustomerID()
    {
        return _customerID;
    }

    public String toString()
    {
        return _service + " for customer " + _customerID;
    }
}
