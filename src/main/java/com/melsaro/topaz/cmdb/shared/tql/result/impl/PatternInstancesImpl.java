/*
 * Concrete pattern instances collection built wholly on AbstractPatternInstances.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;

class PatternInstancesImpl extends AbstractPatternInstances implements PatternInstances {

}
