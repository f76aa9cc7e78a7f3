package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.AbstractTypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperatorsPerType;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * This class is responsible to find the condition legal operators for the given type.
 *
 */
class ConditionOperatorsPerTypeImpl implements ConditionOperatorsPerType
{
	/**
	 * Shared instance. It is usable from any caller because each call builds its own visitor.
	 */
	static ConditionOperatorsPerTypeImpl conditionOperatorsPerType = new ConditionOperatorsPerTypeImpl();

	/**
	 * Get the condition legal operators for the given type.
	 * @param type -given type
	 * @return ConditionOperator iterator that contains the legal operators for the given type.
	 */
	public ReadOnlyIterator getOperatorsPerType(CmdbType type)
	{
		// A new visitor per call, because it keeps the collected operators in its own field; the
		// shared instance above holds no state.
		ConditionOperatorsPerTypeVisitior visitor = new ConditionOperatorsPerTypeVisitior();
		// The type must dispatch to one of the visit methods below. Otherwise _operators is still
		// null when it is read on the next line.
		type.accept(visitor);
		return new ReadOnlyIteratorImpl(visitor.getOperators().iterator());
	}

	/**
	 * Visitor that tour on the type that returned from attribute and collect the relevant 
	 * condition legal operators.
	 */
	class ConditionOperatorsPerTypeVisitior extends AbstractTypeVisitor
	{

		//The operators for the visited type
		ArrayList _operators;

		public ArrayList getOperators()
		{
			return _operators;
		}

		protected void setOperators(ArrayList operators)
		{
			_operators = operators;
		}

		/**
		 * Sets the operators in the case of numeric type.
		 * @param numericType - numeric visited.
		 */
		public void visit(Numeric numericType)
		{
			//all compare operators
			ArrayList operators = getCompareOperators();
			//is null
			operators.add(ConditionOperator.IS_NULL);
			operators.add(ConditionOperator.IN);
			setOperators(operators);
		}
		/**
		 * Sets the operators in the case of string type.
		 * @param stringType - string visited.
		 */
		public void visit(CmdbStringType stringType)
		{
			// Strings get no ordering compare operators, only equality, pattern, membership and
			// their case-insensitive forms.
			ArrayList operators = new ArrayList();
			//equel and not equel
			operators.add(ConditionOperator.EQUEL);
			operators.add(ConditionOperator.NOT_EQUEL);
			//is null
			operators.add(ConditionOperator.IS_NULL);
			//like
			operators.add(ConditionOperator.LIKE);
			operators.add(ConditionOperator.IN);
			operators.add(ConditionOperator.EQUAL_IGNORE_CASE);
			operators.add(ConditionOperator.LIKE_IGNORE_CASE);
			setOperators(operators);

		}
		/**
		 * Sets the operators in the case of date type.
		 * @param cmdbDateType - date visited.
		 */
		public void visit(CmdbDateType cmdbDateType)
		{
			//all compare operators
			ArrayList operators = getCompareOperators();
			//unchanged during
			operators.add(ConditionOperator.UNCHANGED_DURING);

			operators.add(ConditionOperator.CHANGED_DURING);
			operators.add(ConditionOperator.IS_NULL);

			setOperators(operators);
		}
		/**
		 * Sets the operators in the case of simple list type.
		 * @param cmdbSimpleList - simple list visited.
		 */
		public void visit(CmdbSimpleList cmdbSimpleList)
		{
			// A simple list matches by IN_LIST, not IN.
			ArrayList operators = new ArrayList();
			operators.add(ConditionOperator.IS_NULL);
			operators.add(ConditionOperator.IN_LIST);
			setOperators(operators);
		}

		/**
		 * Sets the operators in the case of indicator (as boolean) type.
		 * @param cmdbBooleanType - indicator visited.
		 */
		public void visit(CmdbBooleanType cmdbBooleanType)
		{
			ArrayList operators = new ArrayList();
			operators.add(ConditionOperator.IS_NULL);
			operators.add(ConditionOperator.EQUEL);
			operators.add(ConditionOperator.NOT_EQUEL);
			setOperators(operators);
		}

		/**
		 * Sets the operators in the case of xml type.
		 * @param cmdbXmlType - xml visited.
		 */
		public void visit(CmdbXmlType cmdbXmlType)
		{
			// XML and bytes values can only be tested for null.
			ArrayList operators = new ArrayList();
			operators.add(ConditionOperator.IS_NULL);
			setOperators(operators);
		}

		/**
		 * Sets the operators in the case of bytes type.
		 * @param cmdbBytesType - bytes visited.
		 */
		public void visit(CmdbBytesType cmdbBytesType)
		{
			ArrayList operators = new ArrayList();
			operators.add(ConditionOperator.IS_NULL);
			setOperators(operators);
		}

		/**
		 * Gets the compare operators.
		 * @return get the compare operators.
		 */
		protected ArrayList getCompareOperators()
		{
			ArrayList list = new ArrayList();
			for (int i = 0; i < ConditionOperator.ALL.length; i++)
			{
				if (ConditionOperator.ALL[i].isCompare())
				{
					list.add(ConditionOperator.ALL[i]);
				}
			}
			return list;
		}
	}
}
