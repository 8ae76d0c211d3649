package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Simple function to check if a type id is an Appian object type. Only the primitive data types and
 * Appian object types listed in {@link #IS_APPIAN_OBJECT_TYPE} are covered.
 */
public class IsAppianObjectOutputTypeFunction extends PublicFunction {
    public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_isAppianObjectOutputTypeFunction");

    /**
     * Only these type ids are covered. Each value says whether the type is an Appian object type
     * rather than a primitive.
     */
    static final Map<Long, Boolean> IS_APPIAN_OBJECT_TYPE = ImmutableMap.<Long, Boolean>builder()
            .put(AppianTypeLong.INTEGER, false)
            .put(AppianTypeLong.DOUBLE, false)
            .put(AppianTypeLong.STRING, false)
            .put(AppianTypeLong.BOOLEAN, false)
            .put(AppianTypeLong.DATE, false)
            .put(AppianTypeLong.PROCESS_MODEL, true)
            .put(AppianTypeLong.DOCUMENT, true)
            .put(AppianTypeLong.FOLDER, true)
            .put(AppianTypeLong.USER_OR_GROUP, true)
            .put(AppianTypeLong.GROUP, true)
            .put(AppianTypeLong.USERNAME, true)
            .build();

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 1, 1);

        // The argument must hold a Long; any other value class throws ClassCastException.
        Long outputTypeId = (Long) value[0].getValue();
        // An id missing from the map returns null, and unboxing it to boolean throws
        // NullPointerException, so only listed type ids may be passed.
        boolean isAppianObjectOutputType = IS_APPIAN_OBJECT_TYPE.get(outputTypeId);
        return Type.getBooleanValue(isAppianObjectOutputType);
    }

    /**
     * This method is for Java code that needs to know if an output type is an Appian object type
     *
     * @see IsAppianObjectOutputTypeFunction#eval for the script function for the same routine
     */
    public static boolean isObjectOutputType(Long outputTypeId) {
        // Same rule as eval: an unlisted or null id throws NullPointerException on unboxing.
        return IS_APPIAN_OBJECT_TYPE.get(outputTypeId);
    }

}
