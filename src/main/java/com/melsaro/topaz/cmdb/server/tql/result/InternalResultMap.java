package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Read access to the internal maps of a server result: the model objects and links kept under
 * each pattern element number.
 */
public interface InternalResultMap extends TqlResult {
}
