/*
 * Creates a fresh BulkInitialInfo backed by the package-private implementation, with no counts
 * recorded.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;

public class BulkInitialInfoFactory {

    public static BulkInitialInfo createBulkInitialInfo() {
        return new BulkInitialInfoImpl();
    }

}
