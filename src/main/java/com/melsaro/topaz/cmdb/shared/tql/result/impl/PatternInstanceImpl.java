/*
 * Concrete pattern instance that takes all its behavior from AbstractPatternInstance.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;

class PatternInstanceImpl extends AbstractPatternInstance implements PatternInstance {

}
