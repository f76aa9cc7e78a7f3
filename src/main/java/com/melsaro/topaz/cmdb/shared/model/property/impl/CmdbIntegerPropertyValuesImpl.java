/*
 * Integer list value; everything, iteration and equality included, comes from the base list.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;

class CmdbIntegerPropertyValuesImpl extends AbstractCmdbPropertyValues implements CmdbIntegerPropertyValues
{
}
