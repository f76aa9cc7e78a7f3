package com.melsaro.topaz.cmdb.shared.tql.operation.query;

/**
 * Marks a query whose result may be cut into chunks: AbstractTqlQuery then collects the result,
 * checks its size and either writes it whole or splits it.
 */
public interface Chunkable
{
}
