/*
 * Holds one node of an expression structure: a list of expression elements and lists of child and
 * parent nodes, all filled only by appending. Both addExpression overloads copy elements one by
 * one in iterator order, so duplicates are kept. addChild and addParent are independent, so
 * linking two nodes both ways takes both calls.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

class ExpressionTreeNode {
	List _expression = new ArrayList(5);
	List _childs = new ArrayList(5);
	List _parents = new ArrayList(5);

	void addChild(ExpressionTreeNode childNode) {
		_childs.add(childNode);
	}

	void addParent(ExpressionTreeNode parentNode) {
		_parents.add(parentNode);
	}

	void addParents(List parents) {
		_parents.addAll(parents);
	}

	void addExpressionElement(ExpressionElement element) {
		_expression.add(element);
	}

	void addExpression(LogicalExpression expression) {
		ReadOnlyIterator expressionIterator = expression.getIterator();

		while (expressionIterator.hasNext()) {
			ExpressionElement element = (ExpressionElement) expressionIterator.next();
			
			_expression.add(element);
		}
	}

	void addExpression(ReadOnlyIterator expressionIterator) {
		while (expressionIterator.hasNext()) {
			ExpressionElement element = (ExpressionElement) expressionIterator.next();

			_expression.add(element);
		}
	}
}
