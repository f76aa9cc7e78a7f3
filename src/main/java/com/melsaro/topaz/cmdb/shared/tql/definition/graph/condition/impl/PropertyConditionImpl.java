/*
 * Evaluates, validates, compares and serializes one property condition. isIn picks the compared
 * value and settles IS_NULL and null values first, then branches by operator into helpers: typed
 * converts a string condition value by the attribute's type, isEqual and compare give loose
 * equality and ordering, isLike turns a LIKE pattern into a regular expression, toList flattens
 * list values and toTime reads times. On the JiBX side, attributes are written and read before the
 * value children, and _valueType and _isList carry what the attributes said into the reading of
 * the children.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbstractSimpleExpression;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A property of an element compared by an operator with a value, or, in a two properties
 * condition, with the value of a second property of the same element. Bound to XML as a
 * "property-simple-expression" element: the property name, operator, two-properties flag and value
 * type are attributes, and each value is a "value" child (several for a list value, none for a
 * null value).
 */
public class PropertyConditionImpl extends AbstractSimpleExpression implements PropertyCondition, IUnmarshallable,
        IMarshallable
{
    /**
     * Read by the JiBX runtime to locate the binding factory for this class.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Value type names written in the value-type attribute.
     */
    private static final String STRING_TYPE = "string";
    /**
     * typeName writes these names and valueOf matches them; a name known to only one side makes
     * values read back as plain strings.
     */
    private static final String INTEGER_TYPE = "integer";
    private static final String LONG_TYPE = "long";
    private static final String DOUBLE_TYPE = "double";
    private static final String FLOAT_TYPE = "float";
    private static final String BOOLEAN_TYPE = "boolean";
    private static final String DATE_TYPE = "date";

    /**
     * _propertyName and _operator are set only through setters that reject null.
     */
    private String _propertyName;
    private ConditionOperator _operator;
    /**
     * May be null, a single value, or a Collection, Object[] or CmdbPropertyValues that toList
     * flattens.
     */
    private Object _propertyValue;
    private boolean _isTwoPropertiesCondition;

    /**
     * Read from the attributes while unmarshalling and used when the value elements are read.
     */
    private transient String _valueType;
    /**
     * When set, the value becomes the list of all value children, even if there is one or none.
     */
    private transient boolean _isList;

    /**
     * Used only by the binding factory; unmarshalling fills the fields.
     */
    private PropertyConditionImpl()
    {
    }

    /**
     * @param propertyName the tested property
     * @param operator     the operator
     * @param value        the compared value; in a two properties condition the second property name
     * @param isTwoPropertiesCondition true if value names a second property of the element
     */
    PropertyConditionImpl(String propertyName, ConditionOperator operator, Object value, boolean isTwoPropertiesCondition)
    {
        // The name and operator setters throw IllegalArgumentException on null, so no condition is
        // built without them; the value may be null.
        setPropertyName(propertyName);
        setOperator(operator);
        setPropertyValue(value);
        setTwoPropertiesCondition(isTwoPropertiesCondition);
    }

    public String getPropertyName()
    {
        return _propertyName;
    }

    private void setPropertyName(String propertyName)
    {
        if (propertyName == null) {
            throw new IllegalArgumentException("property name can't be null");
        }
        _propertyName = propertyName;
    }

    public ConditionOperator getOperator()
    {
        return _operator;
    }

    private void setOperator(ConditionOperator operator)
    {
        if (operator == null) {
            throw new IllegalArgumentException("condition operator can't be null");
        }
        _operator = operator;
    }

    public Object getPropertyValue()
    {
        return _propertyValue;
    }

    private void setPropertyValue(Object propertyValue)
    {
        _propertyValue = propertyValue;
    }

    public boolean isTwoPropertiesCondition()
    {
        return _isTwoPropertiesCondition;
    }

    private void setTwoPropertiesCondition(boolean isTwoPropertiesCondition)
    {
        _isTwoPropertiesCondition = isTwoPropertiesCondition;
    }

    public boolean isValid()
    {
        return getPropertyName() != null && getOperator() != null;
    }

    /**
     * The compared value is the condition's value, or the second property's value in a two
     * properties condition. A string value compared with a value of another kind is first read by
     * the type of the property in the given class.
     */
    public boolean isIn(String propertyKey, HashMap propertiesMap, CmdbClass cmdbClass)
    {
        // HashMap.get returns null for a missing key and for a stored null alike, so both count as
        // a null property value below.
        Object propertyValue = propertiesMap.get(propertyKey);
        // In a two properties condition the value is used as a key, e.g. value b compares against
        // the element's own b.
        Object conditionValue = isTwoPropertiesCondition() ? propertiesMap.get(getPropertyValue()) : getPropertyValue();

        // Tested before any null handling, so IS_NULL is true exactly when the property value is
        // null, including a missing key.
        if (getOperator().equals(ConditionOperator.IS_NULL)) {
            return propertyValue == null;
        }
        if (propertyValue == null) {
            // Only a not-equal test holds for a missing value, and only against a present one.
            return getOperator().equals(ConditionOperator.NOT_EQUEL) && conditionValue != null;
        }
        // A present property against a null condition value: only NOT_EQUEL holds, e.g. property 5
        // gives true for NOT_EQUEL and false for EQUEL or GREATER.
        if (conditionValue == null) {
            return getOperator().equals(ConditionOperator.NOT_EQUEL);
        }

        // Even when typed leaves a condition value '5' as a string, isEqual's string fallback
        // makes integer property 5 equal to it.
        if (getOperator().equals(ConditionOperator.EQUEL)) {
            return isEqual(propertyValue, typed(conditionValue, propertyValue, propertyKey, cmdbClass));
        }
        if (getOperator().equals(ConditionOperator.NOT_EQUEL)) {
            return !isEqual(propertyValue, typed(conditionValue, propertyValue, propertyKey, cmdbClass));
        }
        // Compares string forms without typing, so Abc equals aBC and integer 10 equals '10'.
        if (getOperator().equals(ConditionOperator.EQUAL_IGNORE_CASE)) {
            return propertyValue.toString().equalsIgnoreCase(conditionValue.toString());
        }
        // Inside isCompare, any operator other than GREATER, GREATER_EQUEL and LESS is treated as
        // less-or-equal.
        if (getOperator().isCompare()) {
            // If typed gives a number, property 7 against '10' compares as 7 < 10; if the value
            // stays a string, compare falls back to text and '7' sorts after '10'.
            int res = compare(propertyValue, typed(conditionValue, propertyValue, propertyKey, cmdbClass));
            if (getOperator().equals(ConditionOperator.GREATER)) {
                return res > 0;
            }
            if (getOperator().equals(ConditionOperator.GREATER_EQUEL)) {
                return res >= 0;
            }
            if (getOperator().equals(ConditionOperator.LESS)) {
                return res < 0;
            }
            return res <= 0;
        }
        // The match covers the whole string, e.g. ab% matches abc but b% does not.
        if (getOperator().equals(ConditionOperator.LIKE)) {
            return isLike(propertyValue.toString(), conditionValue.toString(), false);
        }
        if (getOperator().equals(ConditionOperator.LIKE_IGNORE_CASE)) {
            return isLike(propertyValue.toString(), conditionValue.toString(), true);
        }
        if (getOperator().equals(ConditionOperator.IN)) {
            // The property value must equal one of the listed values.
            Iterator itr = toList(conditionValue).iterator();
            while (itr.hasNext()) {
                // Each listed value is typed on its own, e.g. the list '1', '2' against integer
                // property 2 matches at '2', through typed or isEqual's string fallback.
                if (isEqual(propertyValue, typed(itr.next(), propertyValue, propertyKey, cmdbClass))) {
                    return true;
                }
            }
            return false;
        }
        if (getOperator().equals(ConditionOperator.IN_LIST)) {
            // The property holds a list; it must contain one of the condition's values.
            List propertyValues = toList(propertyValue);
            Iterator itr = toList(conditionValue).iterator();
            while (itr.hasNext()) {
                Object value = itr.next();
                for (int i = 0; i < propertyValues.size(); i++) {
                    // Values here are not typed; a string '2' still matches integer 2 through
                    // isEqual's string fallback.
                    if (isEqual(propertyValues.get(i), value)) {
                        return true;
                    }
                }
            }
            return false;
        }
        if (getOperator().equals(ConditionOperator.IN_STR)) {
            // The property value must occur in the condition's string.
            return conditionValue.toString().indexOf(propertyValue.toString()) >= 0;
        }
        // Both sides are lower-cased first, e.g. property AB occurs in xaby.
        if (getOperator().equals(ConditionOperator.IN_STR_IGNORE_CASE)) {
            return conditionValue.toString().toLowerCase().indexOf(propertyValue.toString().toLowerCase()) >= 0;
        }
        if (getOperator().equals(ConditionOperator.CHANGED_DURING)) {
            // The date property changed within the last given number of milliseconds.
            return toTime(propertyValue) >= System.currentTimeMillis() - toTime(conditionValue);
        }
        // The strict opposite of CHANGED_DURING: with a condition of 3600000, a property changed
        // two hours ago passes and one changed a minute ago fails.
        if (getOperator().equals(ConditionOperator.UNCHANGED_DURING)) {
            return toTime(propertyValue) < System.currentTimeMillis() - toTime(conditionValue);
        }
        // An operator none of the branches above handles ends here, so a new ConditionOperator
        // needs its own branch.
        throw new IllegalStateException("Unsupported condition operator: " + getOperator());
    }

    /**
     * A string condition value compared with a non-string property value is read by the property's
     * type in the class; other values are returned as they are.
     */
    private Object typed(Object conditionValue, Object propertyValue, String propertyKey, CmdbClass cmdbClass)
    {
        // Returning early keeps string-to-string tests textual, and leaves non-string condition
        // values as they were built or unmarshalled.
        if (!(conditionValue instanceof String) || propertyValue instanceof String || cmdbClass == null) {
            return conditionValue;
        }
        // The attribute is found by the property key, so the key must be the attribute name; an
        // unknown attribute or a non-simple type leaves the string unchanged.
        CmdbAttribute attribute = cmdbClass.getAttributeByName(propertyKey);
        if (attribute == null || !(attribute.getResolvedType() instanceof CmdbSimpleType)) {
            return conditionValue;
        }
        // Parsing the text is left to the simple type's valueOf.
        return ((CmdbSimpleType) attribute.getResolvedType()).valueOf((String) conditionValue);
    }

    /**
     * Loose equality in three steps: equals, then numeric value, then string form when either side
     * is a string. Integer 5 and Long 5 fail equals but compare to 0, so they count as equal;
     * Integer 5 and '5.0' stay unequal because '5' differs from '5.0'.
     */
    private static boolean isEqual(Object value1, Object value2)
    {
        if (value1.equals(value2)) {
            return true;
        }
        if (value1 instanceof Number && value2 instanceof Number) {
            return compare(value1, value2) == 0;
        }
        if (value1 instanceof String || value2 instanceof String) {
            return value1.toString().equals(value2.toString());
        }
        return false;
    }

    /**
     * Numbers compare by value, dates by time, and anything else by its string form.
     */
    private static int compare(Object value1, Object value2)
    {
        // Dates become their millisecond time, so a Date and a Long holding the same milliseconds
        // compare as 0.
        if ((value1 instanceof Number || value1 instanceof Date) && (value2 instanceof Number || value2 instanceof Date)) {
            double d1 = value1 instanceof Date ? ((Date) value1).getTime() : ((Number) value1).doubleValue();
            double d2 = value2 instanceof Date ? ((Date) value2).getTime() : ((Number) value2).doubleValue();
            // Double.compare orders NaN above every other value and -0.0 below 0.0.
            return Double.compare(d1, d2);
        }
        // Text order, e.g. '9' sorts after '10', and a Boolean or other object compares by its
        // toString.
        return value1.toString().compareTo(value2.toString());
    }

    private static long toTime(Object value)
    {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Any other value must be the text of a decimal long, or Long.parseLong throws
        // NumberFormatException.
        return Long.parseLong(value.toString());
    }

    /**
     * SQL-like matching: % stands for any run of characters and _ for one character.
     */
    private static boolean isLike(String value, String likePattern, boolean ignoreCase)
    {
        // The pattern is cut into literal runs and wildcards, and each run is quoted so characters
        // such as a dot or an asterisk match themselves; e.g. a.b% becomes the quoted a.b followed
        // by .*, and a_c becomes quoted a, a dot, then quoted c.
        StringBuffer regex = new StringBuffer();
        StringBuffer literal = new StringBuffer();
        for (int i = 0; i < likePattern.length(); i++) {
            char c = likePattern.charAt(i);
            if (c == '%' || c == '_') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '%' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        // UNICODE_CASE extends case-insensitive matching beyond ASCII letters, and DOTALL lets %
        // and _ match line breaks too.
        int flags = ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        return Pattern.compile(regex.toString(), flags | Pattern.DOTALL).matcher(value).matches();
    }

    /**
     * A collection, array or property values list gives its elements; any other value is a one
     * element list.
     */
    private static List toList(Object value)
    {
        // Always a new ArrayList, never the value itself; a null value gives a list holding one
        // null.
        List list = new ArrayList();
        if (value instanceof Collection) {
            list.addAll((Collection) value);
        } else if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            for (int i = 0; i < values.length; i++) {
                list.add(values[i]);
            }
        } else if (value instanceof CmdbPropertyValues) {
            ReadOnlyIterator itr = ((CmdbPropertyValues) value).valuesIterator();
            while (itr.hasNext()) {
                list.add(itr.next());
            }
        } else {
            list.add(value);
        }
        return list;
    }

    /**
     * The class must hold the property, and the second property in a two properties condition, and
     * the operator must be one of those legal for the property's type.
     */
    public void validate(CmdbClassModel classModel, CmdbClass cmdbClass) throws TqlValidationException
    {
        // A null class fails here with NullPointerException; the attribute is looked up by the
        // property name.
        CmdbAttribute attribute = cmdbClass.getAttributeByName(getPropertyName());
        if (attribute == null) {
            throw new TqlValidationException("Property: " + getPropertyName() + " is not part of class: " + cmdbClass.getName(),
                    ErrorCode.CLASS_DOSNT_CONTAIN_PROPERTY);
        }
        // The value is cast to String, so a two properties condition whose value is not a string
        // fails with ClassCastException.
        if (isTwoPropertiesCondition() && cmdbClass.getAttributeByName((String) getPropertyValue()) == null) {
            throw new TqlValidationException("Property: " + getPropertyValue() + " is not part of class: " + cmdbClass.getName(),
                    ErrorCode.CLASS_DOSNT_CONTAIN_PROPERTY);
        }
        CmdbType type = attribute.getResolvedType();
        // The operator must be one of those listed for the attribute's resolved type; an empty
        // list rejects every operator.
        ReadOnlyIterator operators = PatternConditionFactory.getConditionOperatorsPerType().getOperatorsPerType(type);
        while (operators.hasNext()) {
            if (getOperator().equals(operators.next())) {
                return;
            }
        }
        // The message shows attribute.getType(), while the check used the resolved type.
        throw new TqlValidationException("Operator: " + getOperator() + " is not supported for property: " + getPropertyName()
                + " of type: " + attribute.getType(), ErrorCode.UNSUPPORTED_OPERATION_OVER_ATTRIBUTE);
    }

    /**
     * Any PropertyCondition can be equal, not only this class. Values compare by their own equals,
     * so an ArrayList and an Object[] with the same elements are unequal, as are Integer 5 and
     * Long 5.
     */
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PropertyCondition)) {
            return false;
        }
        PropertyCondition other = (PropertyCondition) o;
        if (!getPropertyName().equals(other.getPropertyName())) {
            return false;
        }
        if (!getOperator().equals(other.getOperator())) {
            return false;
        }
        if (isTwoPropertiesCondition() != other.isTwoPropertiesCondition()) {
            return false;
        }
        if (getPropertyValue() == null) {
            return other.getPropertyValue() == null;
        }
        return getPropertyValue().equals(other.getPropertyValue());
    }

    public int hashCode()
    {
        // Mixes the same four parts as equals, so equal conditions of this class hash alike.
        int result = 17;
        result = 37 * result + getPropertyName().hashCode();
        result = 37 * result + getOperator().hashCode();
        result = 37 * result + (isTwoPropertiesCondition() ? 1 : 0);
        result = 37 * result + (getPropertyValue() == null ? 0 : getPropertyValue().hashCode());
        return result;
    }

    public String toString()
    {
        return " (" + getPropertyName() + " " + getOperator() + " " + getPropertyValue() + ") ";
    }

    /**
     * Only these six boxed types keep their type; a Short or any other object is written as string
     * and reads back as its text.
     */
    private static String typeName(Object value)
    {
        if (value instanceof Integer) {
            return INTEGER_TYPE;
        }
        if (value instanceof Long) {
            return LONG_TYPE;
        }
        if (value instanceof Double) {
            return DOUBLE_TYPE;
        }
        if (value instanceof Float) {
            return FLOAT_TYPE;
        }
        if (value instanceof Boolean) {
            return BOOLEAN_TYPE;
        }
        if (value instanceof Date) {
            return DATE_TYPE;
        }
        return STRING_TYPE;
    }

    private static String valueText(Object value)
    {
        // Dates are written as milliseconds, the form valueOf parses for DATE_TYPE, e.g. 1000 ms
        // after the epoch is written as 1000.
        if (value instanceof Date) {
            return "" + ((Date) value).getTime();
        }
        return value.toString();
    }

    /**
     * A null or unknown type keeps the text as a string, which covers a missing value-type
     * attribute; malformed number text throws NumberFormatException, while Boolean.valueOf gives
     * false for any text other than true in any case.
     */
    private static Object valueOf(String type, String text)
    {
        if (INTEGER_TYPE.equals(type)) {
            return Integer.valueOf(text);
        }
        if (LONG_TYPE.equals(type)) {
            return Long.valueOf(text);
        }
        if (DOUBLE_TYPE.equals(type)) {
            return Double.valueOf(text);
        }
        if (FLOAT_TYPE.equals(type)) {
            return Float.valueOf(text);
        }
        if (BOOLEAN_TYPE.equals(type)) {
            return Boolean.valueOf(text);
        }
        if (DATE_TYPE.equals(type)) {
            return new Date(Long.parseLong(text));
        }
        return text;
    }

    /**
     * Follows the value's Java type, not its size, so a one-element list still reads back as a
     * list and an empty list as an empty list.
     */
    private boolean isListValue()
    {
        return getPropertyValue() instanceof Collection || getPropertyValue() instanceof Object[]
                || getPropertyValue() instanceof CmdbPropertyValues;
    }

    /**
     * Called by the JiBX runtime to make the empty instance the unmarshal methods then fill.
     */
    public static PropertyConditionImpl JiBX_binding_newinstance_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new PropertyConditionImpl();
    }

    public final void JiBX_binding_unmarshalAttr_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        // The push and pop keep the context's object stack balanced around this object.
        ctx.pushObject(this);
        setPropertyName(ctx.attributeText(null, "name"));
        ConditionOperator operator = ConditionOperator.fromString(ctx.attributeText(null, "operator"));
        // A null from fromString becomes a JiBXException naming the property, rather than the
        // IllegalArgumentException setOperator would throw.
        if (operator == null) {
            throw new JiBXException("Unknown condition operator in property condition of " + getPropertyName());
        }
        setOperator(operator);
        // A missing two-properties or list attribute means false, and a missing value-type leaves
        // _valueType null so values read as strings.
        setTwoPropertiesCondition(ctx.attributeBoolean(null, "two-properties", false));
        _valueType = ctx.attributeText(null, "value-type", null);
        _isList = ctx.attributeBoolean(null, "list", false);
        ctx.popObject();
    }

    public final void JiBX_binding_unmarshal_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Reads each consecutive value child, parsed by _valueType, so unmarshalAttr must already
        // have run.
        List values = new ArrayList();
        while (ctx.isAt(null, "value")) {
            values.add(valueOf(_valueType, ctx.parseElementText(null, "value")));
        }
        // Without the list flag only the first child is kept, e.g. two children give the first
        // value, and no child leaves the value null.
        if (_isList) {
            setPropertyValue(values);
        } else if (!values.isEmpty()) {
            setPropertyValue(values.get(0));
        }
        ctx.popObject();
    }

    /**
     * Entry point the JiBX runtime calls; it hands this object to the unmarshaller registered
     * under the index.
     */
    public void unmarshal(IUnmarshallingContext ictx) throws JiBXException
    {
        // 29 must match JiBX_getIndex and the index used in marshal.
        ictx.getUnmarshaller(29).unmarshal(this, ictx);
    }

    public final void JiBX_binding_marshalAttr_3_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // These attribute names must match those read in unmarshalAttr.
        ctx.attribute(0, "name", getPropertyName());
        // Written with getName and read with ConditionOperator.fromString, so the two must agree.
        ctx.attribute(0, "operator", getOperator().getName());
        ctx.attribute(0, "two-properties", isTwoPropertiesCondition() ? "true" : "false");
        // A null value writes neither value-type nor list, which reads back as a null value.
        if (getPropertyValue() != null) {
            List values = toList(getPropertyValue());
            // Only the first element names the type, e.g. Integer 1 and Long 2 are written as
            // integer and read back as two Integers; an empty list is written as string.
            ctx.attribute(0, "value-type", values.isEmpty() ? STRING_TYPE : typeName(values.get(0)));
            if (isListValue()) {
                ctx.attribute(0, "list", "true");
            }
        }
        ctx.popObject();
    }

    public final void JiBX_binding_marshal_3_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        if (getPropertyValue() != null) {
            Iterator itr = toList(getPropertyValue()).iterator();
            while (itr.hasNext()) {
                // One child per element in toList order; a single Integer 5 gives one child 5 with
                // value-type integer and no list attribute.
                ctx.element(0, "value", valueText(itr.next()));
            }
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ictx) throws JiBXException
    {
        // Looks up the marshaller by the same index together with this class's name.
        ictx.getMarshaller(29, "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PropertyConditionImpl")
                .marshal(this, ictx);
    }

    public int JiBX_getIndex()
    {
        return 29;
    }
}
