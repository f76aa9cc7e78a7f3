/*
 * Declares a lifecycle-managed publisher with two sends: one for a batch of CMDB changes, one for
 * a set of removed object and link ids.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.publisher;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbObjectAndLinkIds;

public abstract interface RawEventPublisher extends Lifecycle
{
  public abstract void sendRawEvent(CmdbChanges paramCmdbChanges);

  public abstract void sendRemoveDatas(CmdbObjectAndLinkIds paramCmdbObjectAndLinkIds);
}
