/*
 * Checks a pattern against the class model and returns at most one warning code instead of
 * throwing for soft problems. validate first runs the pattern's own validation, then checks the
 * priority of server data patterns, then walks every node and link condition of the pattern graph,
 * including nested logical sub-expressions. Each stage stops at the first warning it meets, so a
 * caller only ever sees the earliest one in this order and gets NO_WARNINIG when nothing is
 * flagged.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.WarningCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class PatternChecker {
    /**
     * Hard errors come from pattern.validate as TqlValidationException before any warning check
     * runs; a priority warning is returned without inspecting property conditions, so a pattern
     * with both problems reports only the priority one.
     */
    public static WarningCode validate(CmdbClassModel classModel, Pattern pattern) throws TqlValidationException {
      pattern.validate(classModel);
  
      // Check enrichment pattern priority.
      WarningCode warningCode = checkEnrichmentLimitation(pattern);
      if (warningCode != WarningCode.NO_WARNINIG) {
          return warningCode;
      }
  
      return checkPropertyCondition(classModel, pattern);
    }

   /**
    * Only patterns in the server data group are checked, comparing the numeric priority id: an id
    * of 3 yields WRONG_ENRICHMENT_PRIORITY_WARNING while 2 or lower passes, and patterns in any
    * other group always pass.
    */
   public static WarningCode checkEnrichmentLimitation(Pattern pattern) {
      // Server data (enrichment) patterns may not use a priority id above 2.
      if (PatternGroupId.PATTERN_GROUP_SERVERDATA.equals(pattern.getGroupId()) &&
         (2 < pattern.getState().getPriority().getId())) {
         return WarningCode.WRONG_ENRICHMENT_PRIORITY_WARNING;
      }

      return WarningCode.NO_WARNINIG;
   }

   private static WarningCode checkPropertyCondition(CmdbClassModel classModel, Pattern pattern) {
      return checkPatternGraph(classModel, pattern.getPatternGraph());
   }

   /**
    * Nodes are scanned before links, so if a node and a link both carry a flagged condition, the
    * node's warning is the one returned.
    */
   private static WarningCode checkPatternGraph(CmdbClassModel classModel, PatternGraph patternGraph) {
      ReadOnlyIterator nodeItr = patternGraph.getNodesIterator();
      while (nodeItr.hasNext()) {
         PatternNode node = (PatternNode) nodeItr.next();
         WarningCode warning = checkNode(classModel, node);
         if (warning != WarningCode.NO_WARNINIG) {
            return warning;
         }
      }

      ReadOnlyIterator linkItr = patternGraph.getLinksIterator();
      while (linkItr.hasNext()) {
         PatternLink link = (PatternLink) linkItr.next();
         WarningCode warning = checkLink(classModel, link);
         if (warning != WarningCode.NO_WARNINIG) {
            return warning;
         }
      }

      return WarningCode.NO_WARNINIG;
   }

   /**
    * The class named by the node's class condition is the one whose attributes are looked up for
    * each property condition beneath it.
    */
   private static WarningCode checkNode(CmdbClassModel classModel, PatternNode node) {
      ElementPropertiesCondition properties = node.getCondition().getPropertiesCondition();
      String className = node.getCondition().getClassCondition().getClassName();
      return checkElementPropertiesCondition(classModel, properties, className);
   }

   private static WarningCode checkLink(CmdbClassModel classModel, PatternLink link) {
      ElementPropertiesCondition properties = link.getCondition().getPropertiesCondition();
      String className = link.getCondition().getClassCondition().getClassName();
      return checkElementPropertiesCondition(classModel, properties, className);
   }

   /**
    * An element without a properties condition has nothing to check and yields no warning.
    */
   private static WarningCode checkElementPropertiesCondition(CmdbClassModel classModel, ElementPropertiesCondition properties, String className) {
      if (properties != null) {
         return checkElementPropertiesCondition(classModel, properties.getIterator(), className);
      }

      return WarningCode.NO_WARNINIG;
   }

   /**
    * Walks the condition expression depth-first: property conditions are checked directly,
    * sub-expressions recurse with the same class name, and any other expression element is
    * skipped.
    */
   private static WarningCode checkElementPropertiesCondition(CmdbClassModel classModel,ReadOnlyIterator expressionIterator, String className) {
      while (expressionIterator.hasNext()) {
         ExpressionElement element = (ExpressionElement) expressionIterator.next();
         if (element.isVar()) {
            PropertyCondition condition = (PropertyCondition) (element);
            WarningCode warning = checkPropertyCondition(classModel, condition, className);
            if (warning != WarningCode.NO_WARNINIG) {
               return warning;
            }
         } else if (element.isSubExpression()) {
            LogicalExpression subExpression = (LogicalExpression)element;
            WarningCode subExpressionWarningCode = checkElementPropertiesCondition(classModel, subExpression.getIterator(), className);
            if (subExpressionWarningCode != WarningCode.NO_WARNINIG) {
               return subExpressionWarningCode;
            }
         }
      }

      return WarningCode.NO_WARNINIG;
   }

   /**
    * The wildcard test runs before the attribute lookup, so a leading wildcard is reported even on
    * an indexed attribute; for example LIKE with value "%abc" returns WILD_CHAR_WARNING, while
    * "abc%" goes on to the index check.
    */
   private static WarningCode checkPropertyCondition(CmdbClassModel classModel, PropertyCondition condition, String className) {
      if((condition.getOperator().equals(ConditionOperator.LIKE) || condition.getOperator().equals(ConditionOperator.LIKE_IGNORE_CASE)) &&
         condition.getPropertyValue().toString().startsWith("%")) {
         return WarningCode.WILD_CHAR_WARNING;
      }
      // The property name is resolved against this class's attributes, so an attribute counts as
      // indexed only through the qualifiers this class model reports for it.
      CmdbClass cmdbClass = classModel.getClass(className);

      CmdbAttribute cmdbAttribute = cmdbClass.getAttributeByName(condition.getPropertyName());
      // conditions on attributes that are neither id nor indexed get a warning
      if(!(cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName()) ||
         cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.INDEXED_ATTRIBUTE.getName()))) {
            return WarningCode.MISSING_INDEX_WARNING;
      }

      return WarningCode.NO_WARNINIG;
   }
}
