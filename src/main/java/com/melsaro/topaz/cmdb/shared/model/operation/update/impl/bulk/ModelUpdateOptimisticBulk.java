/*
 * Contract for a bulk that merges objects and links as add-or-update entries, plus a link variant
 * that may add, update or ignore, and looks up merged entries by ID.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface ModelUpdateOptimisticBulk extends ModelUpdateBulk {

    void addAddedOrUpdatedObject(CmdbObject addedObject);

    void addAddedOrUpdatedLink(CmdbLink addLink);

    void addAddedUpdateOrIgnoreLink(CmdbLink addLink);

    CmdbObject getAddedOrUpdatedObject(CmdbObjectID objectID);

    CmdbLink getAddedOrUpdatedLink(CmdbLinkID cmdbLinkID);
}
