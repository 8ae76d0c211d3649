/*
 * Spring configuration that builds the decision designer's runtime: hit policy and operator
 * executors, the expression functions published by Id, and the storage chain that loads and saves
 * decision objects. Spring resolves each bean method's parameters by type. The storage chain
 * therefore runs DecisionExpressionConverter, then DecisionStorageConvertor, then DecisionService,
 * then DecisionObjectType, which the definition lookup function and the metrics logger consume.
 * Executors and operator implementations are gathered as lists into providers, and functions are
 * gathered into immutable Id-keyed maps wrapped in suppliers. After wiring, a startup hook
 * registers a Decision helper factory with the shared ContentHaulHelperFactory.
 */
package com.torneno.decisiondesigner;

import com.torneno.ag.AgSpringConfig;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.common.monitoring.MonitoringSharedSpringConfig;
import com.torneno.common.persistence.data.AppianDataSpringConfig;
import com.torneno.common.persistence.data.UuidIdConverter;
import com.torneno.content.ContentSpringConfig;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.ExpressionsFunctionsSpringConfig;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.decisiondesigner.execution.DecisionFirstHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.DecisionHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.DecisionHitPolicyExecutorProvider;
import com.torneno.decisiondesigner.execution.DecisionRuleOrderHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.DecisionUniqueHitPolicyExecutor;
import com.torneno.decisiondesigner.execution.operators.AnyOperatorExec;
import com.torneno.decisiondesigner.execution.operators.BetweenExclusiveOperatorExec;
import com.torneno.decisiondesigner.execution.operators.BetweenInclusiveOperatorExec;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExec;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExecProvider;
import com.torneno.decisiondesigner.execution.operators.EqualsOperatorExec;
import com.torneno.decisiondesigner.execution.operators.GreaterThanEqualsOperatorExec;
import com.torneno.decisiondesigner.execution.operators.GreaterThanOperatorExec;
import com.torneno.decisiondesigner.execution.operators.InOperatorExec;
import com.torneno.decisiondesigner.execution.operators.IsNullOperatorExec;
import com.torneno.decisiondesigner.execution.operators.LessThanEqualsOperatorExec;
import com.torneno.decisiondesigner.execution.operators.LessThanOperatorExec;
import com.torneno.decisiondesigner.execution.operators.NotInOperatorExec;
import com.torneno.decisiondesigner.execution.operators.NotNullOperatorExec;
import com.torneno.decisiondesigner.execution.operators.NotOperatorExec;
import com.torneno.decisiondesigner.functions.CacheDecision;
import com.torneno.decisiondesigner.functions.CheckForInvalidAppianObjectReferenceValue;
import com.torneno.decisiondesigner.functions.CheckForInvalidAppianObjectReferences;
import com.torneno.decisiondesigner.functions.ChoiceEvalFunction;
import com.torneno.decisiondesigner.functions.DecisionDefinitionDefaultFunction;
import com.torneno.decisiondesigner.functions.DecisionHitPolicyFunction;
import com.torneno.decisiondesigner.functions.DecisionHitPolicyMetadata;
import com.torneno.decisiondesigner.functions.DecisionInputRestrictionTypeFunction;
import com.torneno.decisiondesigner.functions.DecisionOperatorTypeFunction;
import com.torneno.decisiondesigner.functions.DecisionOutputRestrictionTypeFunction;
import com.torneno.decisiondesigner.functions.DecisionTestDefinitionDefaultFunction;
import com.torneno.decisiondesigner.functions.EvaluateAllowedValuesFunction;
import com.torneno.decisiondesigner.functions.ExecuteAsRuleFunction;
import com.torneno.decisiondesigner.functions.ExecuteFunction;
import com.torneno.decisiondesigner.functions.GetAllowedOperatorsDictionaryFunction;
import com.torneno.decisiondesigner.functions.GetAllowedValuesMaxSizeFunction;
import com.torneno.decisiondesigner.functions.GetDecisionDefinitionFunction;
import com.torneno.decisiondesigner.functions.GetNumberOfValuesForOperatorFunction;
import com.torneno.decisiondesigner.functions.GetOutputValidationMapOnLoadFunction;
import com.torneno.decisiondesigner.functions.IsAppianObjectOutputTypeFunction;
import com.torneno.decisiondesigner.functions.IsListTypeOperatorFunction;
import com.torneno.decisiondesigner.functions.IsMultipleHitPolicyFunction;
import com.torneno.decisiondesigner.functions.MissingReferenceIdConstantFunction;
import com.torneno.decisiondesigner.functions.RemoveCellValidationsFunction;
import com.torneno.decisiondesigner.functions.ValidateDecisionForExecution;
import com.torneno.decisiondesigner.functions.ValidateLiteralValuesFunction;
import com.torneno.decisiondesigner.functions.checks.CheckForCompletenessFunction;
import com.torneno.decisiondesigner.functions.checks.CheckForInvalidInputValuesFunction;
import com.torneno.decisiondesigner.functions.checks.CheckForUniquenessFunction;
import com.torneno.decisiondesigner.functions.checks.DecisionBoundSpringConfig;
import com.torneno.decisiondesigner.functions.checks.DecisionCompleteCheck;
import com.torneno.decisiondesigner.functions.checks.DecisionUniqueCheck;
import com.torneno.decisiondesigner.functions.checks.IsTableUniqueFunction;
import com.torneno.decisiondesigner.guidance.DecisionGuidanceCalculator;
import com.torneno.decisiondesigner.ix.DecisionContentHaulHelper;
import com.torneno.decisiondesigner.monitoring.DecisionMetricsLogScheduler;
import com.torneno.decisiondesigner.monitoring.DecisionMetricsLogger;
import com.torneno.decisiondesigner.service.DecisionService;
import com.torneno.decisiondesigner.service.DecisionServiceContentImpl;
import com.torneno.decisiondesigner.service.DecisionStorageConvertor;
import com.torneno.designguidance.expression.DesignGuidanceExpressionCalculator;
import com.torneno.designguidance.expression.DesignGuidanceExpressionSpringConfig;
import com.torneno.expr.server.environment.ServerEvaluationEnvironmentSpringConfig;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.ix.binding.BindingSpringConfig;
import com.torneno.ix.converters.LiteralObjectReferenceConverter;
import com.torneno.ix.converters.LiteralUnionObjectReferenceConverter;
import com.torneno.ix.data.ContentHaulHelperFactory;
import com.torneno.object.action.ObjectActionSpringConfig;
import com.torneno.object.action.create.ContentCreateHelper;
import com.torneno.object.action.security.ContentRoleMapTransformer;
import com.torneno.object.type.ObjectTypeSpringConfig;
import com.torneno.rules.decisions.Decision;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.TypeSpringConfig;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
        // Several beans are taken as parameters below but never defined in this class, such as
        // TypeService, ServiceContextProvider, BinderFacade, UserService, ContentCreateHelper,
        // DecisionUniqueCheck, DecisionCompleteCheck and MonitoringConfiguration. They have to be
        // supplied by these imported configurations or elsewhere in the context; dropping an
        // import can make startup fail with an unsatisfied dependency.
        AppianDataSpringConfig.class,
        AppianLegacyServicesSpringConfig.class,
        AppianSharedSpringConfig.class,
        BindingSpringConfig.class,
        ContentSpringConfig.class,
        DesignGuidanceExpressionSpringConfig.class,
        DecisionTogglesSpringConfig.class,
        ExpressionsFunctionsSpringConfig.class,
        ObjectActionSpringConfig.class,
        ObjectTypeSpringConfig.class,
        ServerEvaluationEnvironmentSpringConfig.class,
        TypeSpringConfig.class,
        DecisionBoundSpringConfig.class,
        MonitoringSharedSpringConfig.class,
        AgSpringConfig.class
})
public class DecisionSpringConfig {

    // Filled by field injection after this configuration instance is created and before
    // registerHelpers runs. It receives the bean built by the decisionUserReferenceTransformer
    // method further down, so Spring creates that bean while this configuration is still being
    // initialized.
    @Autowired
    private DecisionUserReferenceTransformer decisionUserReferenceTransformer;

    // Runs once, after field injection is complete, so decisionUserReferenceTransformer is already
    // set when the factory lambda is registered.
    @PostConstruct
    public void registerHelpers() {
        // Registers, keyed by Decision.class in a static factory, a lambda that builds a fresh
        // DecisionContentHaulHelper for each content item and haul. The cast to Decision relies on
        // the factory calling this lambda only for content registered under that key. The field is
        // read each time the lambda runs, not captured once at registration.
        ContentHaulHelperFactory.register(Decision.class,
                (content, contentHaul) -> new DecisionContentHaulHelper(
                        (Decision) content, contentHaul, decisionUserReferenceTransformer));
    }

    // Spring passes every bean assignable to DecisionHitPolicyExecutor, including the unique,
    // first-hit and rule-order executors defined below. A new hit policy is picked up by declaring
    // its executor as a bean, with no change to this method.
    @Bean
    public DecisionHitPolicyExecutorProvider decisionHitPolicyExecutorProvider(
            List<DecisionHitPolicyExecutor> decisionHitPolicyExecutorList) {
        return DecisionHitPolicyExecutorProvider.buildFromList(decisionHitPolicyExecutorList);
    }

    // The unique executor is composed from the first-hit executor plus the uniqueness check.
    // Spring injects the same DecisionFirstHitPolicyExecutor singleton that also appears in the
    // list given to decisionHitPolicyExecutorProvider.
    @Bean
    public DecisionUniqueHitPolicyExecutor decisionUniqueHitPolicyExecutor(
            DecisionFirstHitPolicyExecutor decisionFirstHitPolicyExecutor,
            DecisionUniqueCheck uniqueCheck) {
        return new DecisionUniqueHitPolicyExecutor(decisionFirstHitPolicyExecutor, uniqueCheck);
    }

    // No dependencies; the one instance Spring creates is shared by the executor provider and the
    // unique executor above.
    @Bean
    public DecisionFirstHitPolicyExecutor decisionFirstHitPolicyExecutor() {
        return new DecisionFirstHitPolicyExecutor();
    }

    @Bean
    public DecisionRuleOrderHitPolicyExecutor decisionRuleOrderHitPolicyExecutor() {
        return new DecisionRuleOrderHitPolicyExecutor();
    }

    // Receives the same ChoiceEvalFunction singleton that decisionFunctions registers under its
    // own Id, so the standalone function and this wrapper share one instance.
    @Bean
    public EvaluateAllowedValuesFunction evaluateAllowedValuesFunction(
            ChoiceEvalFunction choiceEvalFunction,
            TypeService typeService) {
        return new EvaluateAllowedValuesFunction(choiceEvalFunction, typeService);
    }

    /**
      * Returns the internal functions that import and export of decision objects require.
      */
    public Map<Id, Function> getIxRequiredFunctions() {
        // All five calls here target @Bean methods, so the configuration proxy answers each with
        // the container's singleton, and get() yields the map held by the registered
        // decisionIxRequiredFunctions supplier. Called on a plain instance created outside Spring,
        // the same calls would build new functions and a new supplier instead.
        return decisionIxRequiredFunctions(decisionHitPolicyFunction(), decisionOperatorTypeFunction(),
                decisionInputRestrictionTypeFunction(), decisionOutputRestrictionTypeFunction()).get();
    }
    // Package-private bean holding the four functions that getIxRequiredFunctions exposes. It is a
    // second FunctionSupplier bean alongside decisionFunctions. The hit policy, operator type and
    // restriction type functions passed here are registered only in this map.
    @Bean
    FunctionSupplier decisionIxRequiredFunctions(DecisionHitPolicyFunction decisionHitPolicyFunction,
            DecisionOperatorTypeFunction decisionOperatorTypeFunction,
            DecisionInputRestrictionTypeFunction decisionInputRestrictionTypeFunction,
            DecisionOutputRestrictionTypeFunction decisionOutputRestrictionTypeFunction) {

        // ImmutableMap.Builder rejects duplicate keys when build() runs. Two functions sharing an
        // FN_ID would therefore make this bean, and so the whole context, fail to start. The
        // resulting map keeps insertion order.
        ImmutableMap<Id, Function> functions = ImmutableMap.<Id, Function>builder()
            /** internal functions **/
            .put(DecisionHitPolicyFunction.FN_ID, decisionHitPolicyFunction)
            .put(DecisionOperatorTypeFunction.FN_ID, decisionOperatorTypeFunction)
            .put(DecisionInputRestrictionTypeFunction.FN_ID, decisionInputRestrictionTypeFunction)
            .put(DecisionOutputRestrictionTypeFunction.FN_ID, decisionOutputRestrictionTypeFunction)
            .build();

        // The supplier wraps the map unchanged; getIxRequiredFunctions reads it back through
        // get().
        return new FunctionSupplier(functions);
    }

    // Publishes the designer's functions keyed by each class's FN_ID. Every parameter is resolved
    // by type from the bean methods below, so adding a function means defining its bean, adding a
    // parameter and adding a put here.
    @Bean
    public FunctionSupplier decisionFunctions(
        DecisionDefinitionDefaultFunction decisionDefinitionDefaultFunction,
        DecisionTestDefinitionDefaultFunction decisionTestDefinitionDefaultFunction,
        DecisionHitPolicyMetadata decisionHitPolicyMetadata,
        GetAllowedOperatorsDictionaryFunction getAllowedOperatorsDictionaryFunction,
        GetNumberOfValuesForOperatorFunction getNumberOfValuesForOperatorFunction,
        GetOutputValidationMapOnLoadFunction getOutputValidationMapOnLoadFunction,
        MissingReferenceIdConstantFunction missingReferenceIdConstantFunction,
        GetDecisionDefinitionFunction getDecisionDefinitionFunction,
        ExecuteFunction executeFunction,
        ExecuteAsRuleFunction executeAsRuleFunction,
        EvaluateAllowedValuesFunction evaluateAllowedValuesFunction,
        IsListTypeOperatorFunction isListTypeOperatorFunction,
        IsMultipleHitPolicyFunction isMultipleHitPolicyFunction,
        IsAppianObjectOutputTypeFunction isAppianObjectOutputTypeFunction,
        ChoiceEvalFunction choiceValuesEvalFunction,
        ValidateLiteralValuesFunction validateLiteralValuesFunction,
        IsTableUniqueFunction isTableUniqueFunction,
        CheckForUniquenessFunction checkForUniquenessFunction,
        CheckForCompletenessFunction checkForCompletenessFunction,
        CheckForInvalidInputValuesFunction checkForInvalidInputValuesFunction,
        ValidateDecisionForExecution validateDecisionForExecution,
        CheckForInvalidAppianObjectReferences checkForInvalidAppianObjectReferences,
        CheckForInvalidAppianObjectReferenceValue checkForInvalidAppianObjectReferenceValue,
        GetAllowedValuesMaxSizeFunction getAllowedValuesMaxSizeFunction,
        RemoveCellValidationsFunction removeCellValidationsFunction) {

        // The group comments only label entries; all of them land in one flat map. The
        // duplicate-key rule spans every group, so an FN_ID reused anywhere in this builder stops
        // startup.
        ImmutableMap<Id, Function> functions = ImmutableMap.<Id, Function>builder()
            /** internal functions **/
            .put(DecisionDefinitionDefaultFunction.FN_ID, decisionDefinitionDefaultFunction)
            .put(DecisionTestDefinitionDefaultFunction.FN_ID, decisionTestDefinitionDefaultFunction)
            .put(DecisionHitPolicyMetadata.FN_ID, decisionHitPolicyMetadata)
            .put(GetAllowedOperatorsDictionaryFunction.FN_ID, getAllowedOperatorsDictionaryFunction)
            .put(GetNumberOfValuesForOperatorFunction.FN_ID, getNumberOfValuesForOperatorFunction)
            .put(GetOutputValidationMapOnLoadFunction.FN_ID, getOutputValidationMapOnLoadFunction)
            .put(MissingReferenceIdConstantFunction.FN_ID, missingReferenceIdConstantFunction)
            .put(GetDecisionDefinitionFunction.FN_ID, getDecisionDefinitionFunction)

            /** public functions **/
            .put(ExecuteFunction.FN_ID, executeFunction)
            .put(ExecuteAsRuleFunction.FN_ID, executeAsRuleFunction)

            /** inner-expression functions **/
            .put(EvaluateAllowedValuesFunction.FN_ID, evaluateAllowedValuesFunction)
            .put(IsListTypeOperatorFunction.FN_ID, isListTypeOperatorFunction)
            .put(IsMultipleHitPolicyFunction.FN_ID, isMultipleHitPolicyFunction)
            .put(IsAppianObjectOutputTypeFunction.FN_ID, isAppianObjectOutputTypeFunction)
            .put(ChoiceEvalFunction.FN_ID, choiceValuesEvalFunction)
            .put(ValidateLiteralValuesFunction.FN_ID, validateLiteralValuesFunction)

            /** inner-rules functions **/
            .put(IsTableUniqueFunction.FN_ID, isTableUniqueFunction)
            .put(CheckForUniquenessFunction.FN_ID, checkForUniquenessFunction)
            .put(CheckForCompletenessFunction.FN_ID, checkForCompletenessFunction)
            .put(CheckForInvalidInputValuesFunction.FN_ID, checkForInvalidInputValuesFunction)
            .put(ValidateDecisionForExecution.FN_ID, validateDecisionForExecution)
            .put(CheckForInvalidAppianObjectReferences.FN_ID, checkForInvalidAppianObjectReferences)
            .put(CheckForInvalidAppianObjectReferenceValue.FN_ID, checkForInvalidAppianObjectReferenceValue)
            .put(GetAllowedValuesMaxSizeFunction.FN_ID, getAllowedValuesMaxSizeFunction)
            .put(RemoveCellValidationsFunction.FN_ID, removeCellValidationsFunction)
            .build();

        return new FunctionSupplier(functions);
    }

    // Special forms go in a separate supplier keyed to SpecialFactory rather than Function.
    // CacheDecision contributes a factory from its static getSpecialFactory, not a Spring bean, so
    // nothing is injected into it.
    @Bean
    public SpecialFunctionSupplier decisionSpecialFunctions() {

        ImmutableMap<Id, SpecialFactory> functions = ImmutableMap.<Id, SpecialFactory>builder()
            /** special forms */
            .put(CacheDecision.FN_ID, CacheDecision.getSpecialFactory())
            .build();

        return new SpecialFunctionSupplier(functions);
    }

    // The DecisionUniqueCheck injected here is also injected into isTableUniqueFunction and into
    // the unique hit policy executor. A change to that check therefore affects the design-time
    // check functions and execution together.
    @Bean
    public CheckForUniquenessFunction checkForUniquenessFunction(
            TypeService typeService,
            DecisionUniqueCheck uniqueCheck) {
        return new CheckForUniquenessFunction(typeService, uniqueCheck);
    }

    @Bean
    public IsTableUniqueFunction isTableUniqueFunction(
            TypeService typeService,
            DecisionUniqueCheck uniqueCheck) {
        return new IsTableUniqueFunction(typeService, uniqueCheck);
    }

    // Receives DecisionCompleteCheck, which no bean method in this class defines.
    @Bean
    public CheckForCompletenessFunction checkForCompletenessFunction(
            TypeService typeService,
            DecisionCompleteCheck completeCheck) {
        return new CheckForCompletenessFunction(typeService, completeCheck);
    }

    // Depends on decisionOperatorExecProvider, so it can only be built after every operator
    // executor bean has been collected into that provider.
    @Bean
    public CheckForInvalidInputValuesFunction checkForInvalidInputValuesFunction(
            DecisionOperatorExecProvider execProvider,
            TypeService typeService) {
        return new CheckForInvalidInputValuesFunction(execProvider, typeService);
    }

    @Bean
    public DecisionDefinitionDefaultFunction decisionDefinitionDefaultFunction(TypeService typeService) {
        return new DecisionDefinitionDefaultFunction(typeService);
    }

    // Built on the DecisionDefinitionDefaultFunction bean, so this function and decisionFunctions
    // share a single instance of it.
    @Bean
    public DecisionTestDefinitionDefaultFunction decisionTestDefinitionDefaultFunction(
            DecisionDefinitionDefaultFunction defaultFunction) {
        return new DecisionTestDefinitionDefaultFunction(defaultFunction);
    }

    // This function and the operator type, input restriction type and output restriction type
    // functions below appear only in decisionIxRequiredFunctions, never in decisionFunctions.
    @Bean
    public DecisionHitPolicyFunction decisionHitPolicyFunction() {
        return new DecisionHitPolicyFunction();
    }

    @Bean
    public DecisionHitPolicyMetadata decisionHitPolicyMetadata() {
        return new DecisionHitPolicyMetadata();
    }

    @Bean
    public DecisionOperatorTypeFunction decisionOperatorTypeFunction() {
        return new DecisionOperatorTypeFunction();
    }

    @Bean
    public GetAllowedOperatorsDictionaryFunction getAllowedOperatorsDictionaryFunction() {
        return new GetAllowedOperatorsDictionaryFunction();
    }

    // The bean takes the method's name, getIsListTypeOperatorFunction. decisionFunctions receives
    // it by type, so the name matters only for lookups by name.
    @Bean
    public IsListTypeOperatorFunction getIsListTypeOperatorFunction() {
        return new IsListTypeOperatorFunction();
    }

    @Bean
    public GetNumberOfValuesForOperatorFunction getNumberOfValuesForOperatorFunction() {
        return new GetNumberOfValuesForOperatorFunction();
    }

    @Bean
    public DecisionInputRestrictionTypeFunction decisionInputRestrictionTypeFunction() {
        return new DecisionInputRestrictionTypeFunction();
    }

    @Bean
    public DecisionOutputRestrictionTypeFunction decisionOutputRestrictionTypeFunction() {
        return new DecisionOutputRestrictionTypeFunction();
    }

    // Besides TypeService, this function takes ServiceContextProvider; the execution and guidance
    // beans further down use the same provider.
    @Bean
    public GetOutputValidationMapOnLoadFunction getOutputValidationMapOnLoadFunction(TypeService typeService,
                                                                                     ServiceContextProvider serviceContextProvider) {
        return new GetOutputValidationMapOnLoadFunction(typeService, serviceContextProvider);
    }

    @Bean
    public MissingReferenceIdConstantFunction missingReferenceIdConstantFunction() {
        return new MissingReferenceIdConstantFunction();
    }

    // Depends on DecisionObjectType and, through it, on the whole storage chain. The decision
    // definition function cannot be created until DecisionService and both converters exist.
    @Bean
    public GetDecisionDefinitionFunction getDecisionDefinitionFunction(DecisionObjectType decisionObjectType) {
        return new GetDecisionDefinitionFunction(decisionObjectType);
    }

    // Combines the hit policy provider, the operator provider, TypeService, ServiceContextProvider
    // and the ValidateDecisionForExecution bean. ExecuteAsRuleFunction below wraps this same
    // singleton, so the two public entry points registered in decisionFunctions share one
    // executor.
    @Bean
    public ExecuteFunction executeFunction(DecisionHitPolicyExecutorProvider decisionHitPolicyExecutorProvider,
                                           DecisionOperatorExecProvider decisionOperatorExecProvider,
                                           TypeService typeService,
                                           ServiceContextProvider serviceContextProvider,
                                           ValidateDecisionForExecution validateDecisionForExecution) {
        return new ExecuteFunction(decisionHitPolicyExecutorProvider, decisionOperatorExecProvider, typeService,
                serviceContextProvider, validateDecisionForExecution);
    }

    @Bean
    public ExecuteAsRuleFunction executeAsRuleFunction(ExecuteFunction executeFunction, TypeService typeService) {
        return new ExecuteAsRuleFunction(executeFunction, typeService);
    }

    @Bean
    public IsMultipleHitPolicyFunction isMultipleHitPolicyFunction() {
        return new IsMultipleHitPolicyFunction();
    }

    // Bean name is isAppianObjectOutputType, which differs from the parameter name used in
    // decisionFunctions. Injection there is by type, so it still resolves to this bean.
    @Bean
    public IsAppianObjectOutputTypeFunction isAppianObjectOutputType() {
        return new IsAppianObjectOutputTypeFunction();
    }

    @Bean
    public CheckForInvalidAppianObjectReferences checkForInvalidAppianObjectReferences(
            TypeService typeService,
            TypenameForDisplay typenameForDisplay) {
        return new CheckForInvalidAppianObjectReferences(typeService, typenameForDisplay);
    }

    @Bean
    public CheckForInvalidAppianObjectReferenceValue checkForInvalidAppianObjectReferenceValue() {
        return new CheckForInvalidAppianObjectReferenceValue();
    }

    // Named choiceValuesEvalFunction, which matches the parameter name in decisionFunctions.
    // evaluateAllowedValuesFunction names its parameter choiceEvalFunction; both resolve by type
    // to this single bean.
    @Bean
    public ChoiceEvalFunction choiceValuesEvalFunction() {return new ChoiceEvalFunction();}

    @Bean
    public ValidateLiteralValuesFunction validateLiteralValuesFunction() {return new ValidateLiteralValuesFunction();}

    // The same instance is registered in decisionFunctions and passed to ExecuteFunction. Its
    // checks are identical whether the function is called on its own or runs as part of execution.
    @Bean
    public ValidateDecisionForExecution validateDecisionForExecution(DecisionOperatorExecProvider operatorExecProvider, TypeService typeService) {
        return new ValidateDecisionForExecution(operatorExecProvider, typeService);
    }

    @Bean
    public GetAllowedValuesMaxSizeFunction getAllowedValuesMaxSizeFunction() {
        return new GetAllowedValuesMaxSizeFunction();
    }

    @Bean
    public RemoveCellValidationsFunction removeCellValidationsFunction(TypeService typeService) {return new RemoveCellValidationsFunction(typeService);}

    // End of the storage chain: built from TypeService, the definition default function,
    // DecisionService and DecisionStorageConvertor. getDecisionDefinitionFunction and
    // decisionMetricsLogger depend on it.
    @Bean
    public DecisionObjectType decisionObjectType(TypeService typeService,
                                                 DecisionDefinitionDefaultFunction decisionDefinitionDefaultFunction,
                                                 DecisionService decisionService,
                                                 DecisionStorageConvertor decisionStorageConvertor) {
        return new DecisionObjectType(typeService, decisionDefinitionDefaultFunction, decisionService, decisionStorageConvertor);
    }

    // The bean is named decisionDefinitionConverter after this method, matching the parameter name
    // decisionUserReferenceTransformer uses. The two literal reference converters are created here
    // with new, so each belongs to this converter alone and is not a bean that other code can
    // inject.
    @Bean
    public DecisionExpressionConverter decisionDefinitionConverter(TypeService typeService,
                                                                   ServiceContextProvider serviceContextProvider,
                                                                   BinderFacade binderFacade, UserService userService) {
        return new DecisionExpressionConverter(typeService, serviceContextProvider,
                new LiteralObjectReferenceConverter(binderFacade, userService),
                new LiteralUnionObjectReferenceConverter(binderFacade, userService));
    }

    // Each operator executor bean from here down to notOperatorExec is collected by type into
    // decisionOperatorExecProvider. An operator is added by declaring its bean; an implementation
    // that is not a bean is never seen by execution or validation.
    @Bean
    public AnyOperatorExec anyOperatorExec() {
        return new AnyOperatorExec();
    }

    @Bean
    public BetweenExclusiveOperatorExec betweenExclusiveOperatorExec() {
        return new BetweenExclusiveOperatorExec();
    }

    @Bean
    public BetweenInclusiveOperatorExec betweenInclusiveOperatorExec() {
        return new BetweenInclusiveOperatorExec();
    }

    @Bean
    public EqualsOperatorExec equalsOperatorExec() {
        return new EqualsOperatorExec();
    }

    @Bean
    public GreaterThanEqualsOperatorExec greaterThanEqualsOperatorExec() {
        return new GreaterThanEqualsOperatorExec();
    }

    @Bean
    public GreaterThanOperatorExec greaterThanOperatorExec() {
        return new GreaterThanOperatorExec();
    }

    @Bean
    public IsNullOperatorExec isNullOperatorExec() {
        return new IsNullOperatorExec();
    }

    @Bean
    public NotNullOperatorExec notNullOperatorExec() {
        return new NotNullOperatorExec();
    }

    @Bean
    public InOperatorExec inOperatorExec() {
        return new InOperatorExec();
    }

    @Bean
    public LessThanEqualsOperatorExec lessThanEqualsOperatorExec() {
        return new LessThanEqualsOperatorExec();
    }

    @Bean
    public LessThanOperatorExec lessThanOperatorExec() {
        return new LessThanOperatorExec();
    }

    @Bean
    public NotInOperatorExec notInOperatorExec() {
        return new NotInOperatorExec();
    }

    @Bean
    public NotOperatorExec notOperatorExec() {
        return new NotOperatorExec();
    }

    // Receives every bean assignable to DecisionOperatorExec. buildFromList turns them into the
    // one provider shared by ExecuteFunction, ValidateDecisionForExecution and
    // CheckForInvalidInputValuesFunction.
    @Bean
    public DecisionOperatorExecProvider decisionOperatorExecProvider(List<DecisionOperatorExec> operatorExecs) {
        return DecisionOperatorExecProvider.buildFromList(operatorExecs);
    }

    // Built on DecisionObjectType, so creating the logger also requires the full storage chain.
    @Bean
    public DecisionMetricsLogger decisionMetricsLogger(DecisionObjectType decisionObjectType) {
        return new DecisionMetricsLogger(decisionObjectType);
    }

    // Pairs the logger above with MonitoringConfiguration, which this class does not define and
    // takes from the imported monitoring configuration or elsewhere in the context.
    @Bean
    public DecisionMetricsLogScheduler decisionMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
                                                                   DecisionMetricsLogger decisionMetricsLogger) {
        return new DecisionMetricsLogScheduler(monitoringConfiguration, decisionMetricsLogger);
    }

    // Middle of the storage chain, built from DecisionExpressionConverter and TypeService. This
    // one instance goes to both decisionService and decisionObjectType, and decisionObjectType
    // also receives the service built from it.
    @Bean
    public DecisionStorageConvertor decisionStorageConvertor(
            DecisionExpressionConverter decisionExpressionConverter,
            TypeService typeService) {
        return new DecisionStorageConvertor(
                decisionExpressionConverter,
                typeService);
    }

    // Declared as the DecisionService interface but backed by DecisionServiceContentImpl, so
    // injection points see only the interface. It gets DecisionExpressionConverter both directly
    // and inside the storage convertor, and both references are the same bean.
    @Bean
    public DecisionService decisionService(
            DecisionStorageConvertor decisionStorageConvertor,
            ContentCreateHelper contentCreateHelper,
            LegacyServiceProvider legacyServiceProvider,
            DecisionExpressionConverter decisionExpressionConverter,
            TypeService typeService,
            UuidIdConverter uuidIdConverter,
            ContentRoleMapTransformer contentRoleMapTransformer
    ) {
        return new DecisionServiceContentImpl(
                decisionStorageConvertor,
                contentCreateHelper,
                legacyServiceProvider,
                decisionExpressionConverter,
                typeService,
                uuidIdConverter,
                contentRoleMapTransformer);
    }

    // This is the bean the @Autowired field at the top receives. Changing its constructor or
    // converter therefore changes every DecisionContentHaulHelper that registerHelpers creates.
    @Bean
    public DecisionUserReferenceTransformer decisionUserReferenceTransformer(
                DecisionExpressionConverter decisionDefinitionConverter) {
        return new DecisionUserReferenceTransformer(
                decisionDefinitionConverter
        );
    }

    // Independent of the decision storage chain: it needs only DesignGuidanceExpressionCalculator
    // and ServiceContextProvider, and neither is defined in this class.
    @Bean
    public DecisionGuidanceCalculator decisionGuidanceCalculator(DesignGuidanceExpressionCalculator designGuidanceExpressionCalculator,
                                                                 ServiceContextProvider serviceContextProvider) {
        return new DecisionGuidanceCalculator(designGuidanceExpressionCalculator, serviceContextProvider);
    }
}
