/*
 * Serializable description of what made a change: a ChangerType plus info text, with EMPTY_CHANGER
 * as a shared default.
 */
package com.melsaro.topaz.cmdb.shared.model.changer;

import com.melsaro.topaz.cmdb.shared.model.changer.impl.ChangerFactory;

import java.io.Serializable;

public interface Changer extends Serializable {

    Changer EMPTY_CHANGER = ChangerFactory.createChanger(ChangerType.EMPTY, "Unknown");

    String getChangerInfo();

    ChangerType getChangerType();
}
