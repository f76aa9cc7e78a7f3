package com.melsaro.topaz.cmdb.shared.model.data;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbData extends CmdbBeanData  {

    /**
     * Get type name of this entity
     * @return type name of this entity
     */
    public String getType();

    /**
     * Get properties of data.
     *
     * @return data properties iterator <type> CmdbProperty
     */
    public ReadOnlyIterator getPropertiesIterator();

    /**
     * Get data property by name.
     *
     * @param propertyName property name.
     * @return data property <type> CmdbProperty
     */
    public  CmdbProperty getProperty(String propertyName);

    /**
     * Has data properties.
     *
     * @return boolean has data properties.
     */
    public boolean hasProperties();

    /**
     * Get amount of properties.
     *
     * @return amount of properties.
     */
    public int getPropertiesAmount();

    public CmdbDataID getDataID();

    public static class Utils {

        /**
         * Returns the object or link ID depending on the concrete type. CmdbObject is checked
         * first, so data that is both yields the object ID. Any other type throws CmdbException.
         * Null data throws NullPointerException while the message is being built, because of
         * data.getClass().
         */
        public static Object extractID(CmdbData data) {
            if (data instanceof CmdbObject) {
                CmdbObject object = (CmdbObject)data;
                return object.getID();
            } else if (data instanceof CmdbLink) {
                CmdbLink link = (CmdbLink)data;
                return link.getID();
            } else {
                throw new CmdbException("Can't extract ID from the given data object [data=" + data + "]: " + "unknown data class [" + data.getClass() + "]");
            }
        }
    }

}
