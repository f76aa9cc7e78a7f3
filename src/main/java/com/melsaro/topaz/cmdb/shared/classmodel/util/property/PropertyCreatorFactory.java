/*
 * Hands out a new PropertyCreatorImpl on every call, never a shared one.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.property;

public class PropertyCreatorFactory {

    public static PropertyCreator create() {
        return new PropertyCreatorImpl();
    }
}
