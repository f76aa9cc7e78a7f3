package com.melsaro.topaz.cmdb.shared.change.id;

import java.io.Serializable;

/**
 * Identifies a registered change listener; two IDs are equal when their text is. The text also
 * names the listener's JMS subscription.
 */
public interface ChangeListenerID extends Serializable
{
}
