/*
 * Customer IDs are built through the shared Factory instance. Its two methods differ only in
 * whether a name is stored, and both return a CmdbCustomerIDImpl.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.id;

import java.io.Serializable;

/**
 * Identifies a customer by its number. The name, when given, is descriptive only: two IDs with
 * the same number are equal whatever their names, so an ID built from the number alone finds the
 * customer loaded under a named one.
 */
public interface CmdbCustomerID extends Serializable
{
    /**
     * Shared factory instance; customer IDs are created through it.
     */
    public static Factory Factory = new Factory();

    public static class Factory
    {
        public CmdbCustomerID createCMDBCustomerID(int customerID)
        {
            // With no name, toString shows only the number; for example, 7.
            return new CmdbCustomerIDImpl(customerID, null);
        }

        public CmdbCustomerID createCMDBCustomerID(int customerID, String customerName)
        {
            return new CmdbCustomerIDImpl(customerID, customerName);
        }
    }

    int getID();
}
