/*
 * Evaluates a designer's choice expression and returns either its list result or a localized error
 * message, wrapped in a success or error return dictionary. eval reads the keyword arguments and
 * routes to the label path or the value path. Both paths share evalChoiceExpr, which evaluates the
 * text and then either only casts it to a list of text (labels) or runs validateChoices (values).
 * Both paths then reject duplicates. ChoiceEvalResult carries the outcome between these steps, so
 * errors travel as data instead of being thrown to the caller.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Condense;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.object.action.ReturnDictionary;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

public class ChoiceEvalFunction extends PublicFunction {
    public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_evalChoiceExpr");

    /**
     * Positional order used by eval: value[0] is isLabel, value[1] the expression text, value[2]
     * the expected type.
     */
    private static final String[] KEYWORDS = {"isLabel", "expr", "type"};

    public ChoiceEvalFunction() {
        setKeywords(KEYWORDS);
    }

    @Override
    public boolean requiresKeywords() {
        return true;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {

        boolean isLabel = value[0].booleanValue();
        String expression = value[1].toString();
        if (isLabel) {
            return evalChoiceLabelsExpr(expression, context, evalPath).toReturnDictionary();
        } else {
          // The type argument must hold a Type object itself; it is read only on the value path,
          // so labels ignore it.
          Type type = (Type) value[2].getValue();
          return evalChoiceValuesExpr(expression, type, context, evalPath).toReturnDictionary();
        }

    }

    ChoiceEvalResult evalChoiceLabelsExpr(String expression, AppianScriptContext context, EvalPath evalPath) {
        // Labels are always handled as text, whatever type the caller passes.
        return evalChoiceExpr(true, expression, Type.STRING, context, evalPath);
    }

    ChoiceEvalResult evalChoiceValuesExpr(String expression, Type type, AppianScriptContext context, EvalPath evalPath) {
        return evalChoiceExpr(false, expression, type, context, evalPath);
    }

    private ChoiceEvalResult evalChoiceExpr(boolean isLabel, String expression, Type type, AppianScriptContext context,
        EvalPath evalPath) {
        Locale locale = context.getLocale();
        // Results are checked against the list form of the type, so an Integer type expects a list
        // of Integer.
        Type listType = type.listOf();
        Value<?> result;
        
        // An empty expression is treated as an empty list
        if (expression.isEmpty()) {
          // For labels this empty list is a success; for values validateChoices rejects it with
          // the empty-list error.
          result = listType.valueOf(listType.emptyOf());
        } else {
          try {
            result = Expressions.eval(context, evalPath, expression);
          } catch (ExpressionRuntimeException e) {
            String errorMessage = getLocalizedErrorMessage(e, locale);
            return new ChoiceEvalResult(errorMessage);
          } catch (Exception e) {
             // This catch is for any unexpected exception.
            return new ChoiceEvalResult(e.getMessage());
            }
        }
  
      ChoiceEvalResult evalResult;
      if (isLabel) {
          // labels are only cast to a list of text, not validated
          evalResult = new ChoiceEvalResult(listType.cast(result, context.getSession()));
      } else {
          // validate non-label expressions verify expression produces a valid list of values (non-empty, correct type, no nulls, no empty strings, etc.)
          evalResult = validateChoices(result, listType, context, locale);
      }
      // Null when evalResult is an error; the success test below runs first, so the null is never
      // used.
      Value evalResultValue = evalResult.getResult();
      // If the evalResult is still success check for duplicates
      if (evalResult.getSuccess() && evalResultValue.getType().isListType() && ValidateLiteralValuesFunction.containsDuplicates(evalResultValue)) {
          // Duplicates fail label lists too, even though labels are otherwise only cast; the
          // message includes the result's text.
          String errorMessage = ErrorCode.DECISION_INPUT_EXPR_DUPLICATE_VALUES.getMessage(
                  new LocaleFormatter(locale),
                  evalResultValue.toString());
          evalResult = new ChoiceEvalResult(errorMessage);
      }
      return evalResult;
    }

    /**
     * Checks run in order: variant results are flattened and must already have the expected list
     * type, then the list must be non-empty, have exactly the expected type, and contain no null
     * or empty item. The first failing check decides the message.
     */
    private ChoiceEvalResult validateChoices(Value<?> result, Type listType, AppianScriptContext context, Locale locale) {
        Type resultType = result.getType();
        if (Type.VARIANT.equals(resultType) || Type.LIST_OF_VARIANT.equals(resultType)) {
            Session session = context.getSession();
            try {
                Value flattenedList;
                // A list of variants holds a Value array and is flattened into one typed list; a
                // single variant wraps one Value that is used as it is.
                if (result.getValue() instanceof Value[]) {
                    flattenedList = Condense.flattenList((Value[]) result.getValue(), session);
                } else {
                    flattenedList = (Value) result.getValue();
                }
                Type flattenedListType = flattenedList.getType();
                // Flattening does not coerce, so variant items of another type, such as text in an
                // integer choice list, fail here before any cast.
                if (!flattenedListType.equals(listType)) {
                    String errorMessage = getUnexpectedTypeErrorMessage(listType, flattenedListType, locale);
                    return new ChoiceEvalResult(errorMessage);
                }
                // Cast only after the type check, so later checks see the typed list; resultType
                // is refreshed to match it.
                result = listType.cast(flattenedList, session);
                resultType = result.getType();
            } catch (Exception e) {
                String errorMessage = getLocalizedErrorMessage(e, locale);
                return new ChoiceEvalResult(errorMessage);
            }
        }
        // Also reached by an empty expression, which was turned into an empty list earlier.
        if (result.getLength() == 0) {
            String errorMessage = ErrorCode.DECISION_INPUT_EXPR_EMPTY_LIST.getMessage(
                    new LocaleFormatter(locale));
            return new ChoiceEvalResult(errorMessage);
        }
        // A non-variant result gets no cast, so a single Integer where a list of Integer is
        // expected fails here.
        if (!resultType.equals(listType)) {
            String errorMessage = getUnexpectedTypeErrorMessage(listType, resultType, locale);
            return new ChoiceEvalResult(errorMessage);
        }
        if (ValidateLiteralValuesFunction.containsNullOrEmpty(result, resultType)) {
            String errorMessage = ErrorCode.DECISION_INPUT_NULL_OR_EMPTY_VALUE_NOT_ALLOWED.getMessage(
                    new LocaleFormatter(locale));
            return new ChoiceEvalResult(errorMessage);
        }
        return new ChoiceEvalResult(result);
    }

    private String getUnexpectedTypeErrorMessage(Type expectedType, Type actualType, Locale locale) {
        return ErrorCode.DECISION_INPUT_EXPR_INCORRECT_TYPE.getMessage(
                new LocaleFormatter(locale),
                expectedType.getDatatype().getLocalizedName(locale),
                actualType.getDatatype().getLocalizedName(locale));
    }

    private String getLocalizedErrorMessage(Throwable e, Locale locale) {
        // Unwraps only one level, so the cause's own localized message is shown instead of the
        // wrapper's.
        if (e instanceof ExpressionRuntimeException && e.getCause() != null) {
            e = e.getCause();
        }
        if (e instanceof AppianException) {
            return ((AppianException) e).getLocalizedMessage(locale);
        }
        if (e instanceof AppianRuntimeException) {
            return ((AppianRuntimeException) e).getLocalizedMessage(locale);
        }
        // Falls back to the plain message, which is null for exceptions created without one.
        return e.getMessage();
    }

    /**
     * Outcome of evaluating a choice expression: either a value or an error message.
     */
    static class ChoiceEvalResult {
        /**
         * Fixed at construction: error results leave result null and success results leave error
         * null.
         */
        private final boolean success;
        private String error;
        private Value<?> result;

        ChoiceEvalResult(String error) {
            this.success = false;
            this.error = error;
        }

        ChoiceEvalResult(Value<?> result) {
            this.success = true;
            this.result = result;
        }

        public boolean getSuccess() {
            return success;
        }

        public String getError() {
            return error;
        }

        public Value<?> getResult() {
            return result;
        }

        /**
         * Converts to the success or error dictionary shape that eval returns to the expression.
         */
        public Value<?> toReturnDictionary() {
            if (success) {
                return ReturnDictionary.returnSuccess(result);
            }
            return ReturnDictionary.returnError(error);
        }
    }
}
