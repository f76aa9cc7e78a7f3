/*
 * Defines two shared sort directions, ASC and DESC, each built from a numeric type and the name
 * that getSQLName and toString return. The nested implementation bases equality on the numeric
 * type alone. Two instances with the same type but different names therefore count as equal, and
 * an instance never equals an object that is not of that implementation class.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort;

import java.io.Serializable;

public interface CmdbSortCommandOrderDirection extends Serializable
{
	public static CmdbSortCommandOrderDirection ASC = new CmdbSortCommandOrderDirectionImpl(1, "ASC");
	public static CmdbSortCommandOrderDirection DESC = new CmdbSortCommandOrderDirectionImpl(2, "DESC");
	
	public String getSQLName();
	
	
	static class CmdbSortCommandOrderDirectionImpl implements CmdbSortCommandOrderDirection 
	{
		private int _type;
		private String _name;
		
		CmdbSortCommandOrderDirectionImpl(int type, String name)
		{
			_type = type;
			_name = name;
		}
		
		int getType()
		{
			return _type;
		}
		
		public String getSQLName()
		{
			return _name;
		}
		
		public String toString()
		{
			return _name;
		}
		
		/**
		 * Reference equality first, then null and type checks; only _type is compared, and _name
		 * is ignored.
		 */
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			else if (obj == null)
			{
				return false;
			}
			else if (!(obj instanceof CmdbSortCommandOrderDirectionImpl))
			{
				return false;
			}
			else
			{
				CmdbSortCommandOrderDirectionImpl other = (CmdbSortCommandOrderDirectionImpl)obj;
				return (_type == other.getType());
			}
		}
	}

}
