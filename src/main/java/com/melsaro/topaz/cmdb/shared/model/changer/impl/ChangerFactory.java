/*
 * Static entry point that builds a Changer backed by ChangerImpl from a type and info string;
 * Changer.EMPTY_CHANGER is created here.
 */
package com.melsaro.topaz.cmdb.shared.model.changer.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.changer.ChangerType;

public class ChangerFactory {

    public static Changer createChanger(ChangerType changerType, String changerInfo) {
        return new ChangerImpl(changerType, changerInfo);
    }
}
