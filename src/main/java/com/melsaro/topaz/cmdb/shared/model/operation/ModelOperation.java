package com.melsaro.topaz.cmdb.shared.model.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * This interface represents the basic model operation. All model
 * operations implements it ,and its child interface. The model
 * operations may be compound operations, or simple update
 * operations. if compound operation, it may have one or more  simple
 * update or compound operations. In such case, these other operations
 * may also have other compound or simple operations as its members,
 * and so on. The classes that implements this interface should be
 * immutable as other model classes. The model operation should be
 * immutable.
 */
public interface ModelOperation extends CmdbOperation {
    /**
     * This method will be called in order to apply the visitor to the
     * caller model operation node
     * @param visitor    the visitor to be applied
     */
    void acceptModelVisitor(ModelOperationVisitor visitor);

}
