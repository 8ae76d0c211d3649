/*
 * Reads a decision definition by uuid and optional version through the injected DecisionObjectType
 * and returns it as a script value. The constructor sets the keyword names, and requiresKeywords
 * returns true. When the version argument is null, eval uses the one-argument read; otherwise it
 * uses the versioned read. Object action failures are rethrown as DecisionRuntimeException, and
 * the definition is converted from its typed value into a script Value.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.DecisionObjectType;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.type.cdt.DecisionDefinition;

public class GetDecisionDefinitionFunction extends PublicFunction {
    public static final Id FN_ID = new Id(Domain.SYS, "getdecisiondefinition_appian_internal");
    /**
     * The order here matches eval: index 0 is read as the uuid and index 1 as the version.
     */
    private static final String[] KEYWORDS = {"uuid", "version"};

    private final DecisionObjectType decisionObjectType;

    public GetDecisionDefinitionFunction(DecisionObjectType decisionObjectType) {
        this.decisionObjectType = decisionObjectType;
        this.setKeywords(KEYWORDS);
    }

    @Override
    public boolean requiresKeywords() {
        return true;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 1, 2);
        // A null value becomes the string "null" instead of throwing.
        String uuid = String.valueOf(value[0].getValue());
        Value<Integer> versionValue = value[1];

        DecisionDefinition decisionDefinition;
        try {
            // A null version selects the single-argument read(uuid) overload; otherwise the
            // version is unboxed with intValue and passed to read(uuid, version).
            if (versionValue.isNull()) {
                decisionDefinition = decisionObjectType.read(uuid);
            } else {
                Integer version = versionValue.intValue();
                decisionDefinition = decisionObjectType.read(uuid, version);
            }
        } catch (AppianObjectActionException e) {
            // The object action failure is wrapped, so callers of the script function see a
            // decision runtime exception that keeps the original as its cause.
            throw new DecisionRuntimeException(e);
        }

        // The CDT is first turned into a TypedValue and then converted by API into the expression
        // Value returned to the script.
        return API.typedValueToValue(decisionDefinition.toTypedValue());
    }
}
