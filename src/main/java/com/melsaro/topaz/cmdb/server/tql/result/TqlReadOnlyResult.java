package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * A server result that is only read through the TqlResult methods.
 */
public interface TqlReadOnlyResult extends TqlResult {
}
