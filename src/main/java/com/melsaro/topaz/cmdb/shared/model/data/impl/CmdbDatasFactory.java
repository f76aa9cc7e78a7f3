package com.melsaro.topaz.cmdb.shared.model.data.impl;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbDatas;

/**
 * Class that creates a Datas objects
 */
public class CmdbDatasFactory
{
	/**
	 * Creates a new instance of CmdbDatas
	 * 
	 * @return new instance of CmdbDatas	
	 * 
	 * @see CmdbDatas
	 */
	public static CmdbDatas create()
	{
		// Each call returns a new, empty, list-backed CmdbDatas.
		return new CmdbDatasImpl();
	}
}
