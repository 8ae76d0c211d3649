/*
 * Exposes an expression function that checks a list of literal values and returns a localized
 * error message string, or a null string when the list passes. A null or empty item is reported
 * first, and the case-insensitive duplicate check runs only after that.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.Constants;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.set.Contains;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Set;

public class ValidateLiteralValuesFunction extends PublicFunction {

    public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_validateLiteralValues");

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 1, 1);
        Value valueList = value[0];
        Type type = valueList.getType();

        // Both messages are rendered in the caller's locale, taken from the evaluation context.
        Locale locale = context.getLocale();
        if(containsNullOrEmpty(valueList, type)) {
            return Type.STRING.valueOf(ErrorCode.DECISION_INPUT_NULL_OR_EMPTY_VALUE_NOT_ALLOWED.getMessage(new LocaleFormatter(locale)));
        }
        //run this after null/empty validation
        if(containsDuplicates(valueList)) {
            return Type.STRING.valueOf(ErrorCode.DECISION_INPUT_LITERAL_DUPLICATE_VALUES.getMessage(new LocaleFormatter(locale)));
        }
        return Type.STRING.nullValue();
    }

    /**
     * Tests whether the list contains the null value of resultType.typeOf(), using the
     * case-sensitive contains. The result is compared to Constants.BOOLEAN_TRUE rather than used
     * directly.
     */
    public static boolean containsNullOrEmpty(Value result, Type resultType) {
        return Constants.BOOLEAN_TRUE.equals(Contains.evalContainsCaseSensitive(result, resultType.typeOf().nullValue()));
    }

    public static boolean containsDuplicates(Value result) {
        // Requires the value's payload to be an Object array; anything else fails the cast.
        Object[] items = ((Object[]) result.getValue());
        Set<Object> objectSet = Sets.newHashSetWithExpectedSize(items.length);
        for(Object item: items) {
            Object normalizedItem = item;
            // Strings are lower-cased before comparison, so "Yes" and "yes" count as duplicates;
            // other items compare by equals and hashCode.
            if(normalizedItem instanceof String) {
                normalizedItem = ((String) item).toLowerCase();
            }
            // Returns true at the first repeat; a list with no repeats is scanned to the end and
            // yields false.
            if(objectSet.contains(normalizedItem)) {
                return true;
            }
            objectSet.add(normalizedItem);
        }
        return false;
    }



}
