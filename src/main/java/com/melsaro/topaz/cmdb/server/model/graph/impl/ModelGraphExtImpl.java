/*
 * Graph variant that builds each ModelLink with the static ModelLinkFactory.create, passing the
 * link type, both end objects and the link id.
 */
package com.melsaro.topaz.cmdb.server.model.graph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.MutableModelObject;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

class ModelGraphExtImpl extends AbstractModelGraphExt {

    ModelLink cmdbLinkToModelLink(CmdbLink link, MutableModelObject end1, MutableModelObject end2) {
        return ModelLinkFactory.create(link.getType(), end1, end2, link.getID());
    }
}
