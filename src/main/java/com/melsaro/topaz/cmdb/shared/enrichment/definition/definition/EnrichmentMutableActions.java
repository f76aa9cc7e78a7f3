/*
 * Declares no members of its own beyond EnrichmentImmutableActions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

public interface EnrichmentMutableActions extends EnrichmentImmutableActions {

}
