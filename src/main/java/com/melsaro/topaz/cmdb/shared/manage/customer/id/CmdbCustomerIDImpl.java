/*
 * Value object for a customer number with an optional name. The fields are set once by the
 * package-private constructor through private setters.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.id;

/**
 * Equality and hashCode use the number only; the name shows in toString.
 */
class CmdbCustomerIDImpl implements CmdbCustomerID
{
    private int _ID;
    private String _name;

    CmdbCustomerIDImpl(int customerID, String customerName)
    {
        setID(customerID);
        setName(customerName);
    }

    public int getID()
    {
        return _ID;
    }

    private void setID(int ID)
    {
        _ID = ID;
    }

    private String getName()
    {
        return _name;
    }

    private void setName(String name)
    {
        _name = name;
    }

    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        // Compares against any CmdbCustomerID implementation through getID, not just this class.
        // For example, 7 named east equals 7 with no name.
        if (!(obj instanceof CmdbCustomerID)) {
            return false;
        }
        return getID() == ((CmdbCustomerID) obj).getID();
    }

    public int hashCode()
    {
        // Returning the number keeps hashCode consistent with equals, so IDs behave correctly as
        // keys in hashed sets such as the LinkedHashSet in CmdbCustomerIDsImpl.
        return getID();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer().append(getID());
        // Adds the name only when it is present; for example, "7 (east)".
        if (getName() != null) {
            sb.append(" (").append(getName()).append(")");
        }
        return sb.toString();
    }
}
