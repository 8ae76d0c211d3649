/*
 * Exposes decision definitions to the generic object-action framework: save, read (latest or a
 * given version), clone, delete, role maps and DTO-to-bean conversion. Most operations delegate to
 * DecisionService. Object-action exceptions pass through unchanged, while other platform
 * exceptions are wrapped with the unexpected-error code. objectFromTv accepts either a full
 * decision value or a property dictionary laid over the default definition, and getBeanFromDto
 * relies on it to fill a Decision rule. Both read methods clear isUnique before returning.
 */
package com.torneno.decisiondesigner;

import com.torneno.content.ContentData;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.functions.DecisionDefinitionDefaultFunction;
import com.torneno.decisiondesigner.service.DecisionService;
import com.torneno.decisiondesigner.service.DecisionStorageConvertor;
import com.torneno.designguidance.evaluation.DtoToJavaBeanConverter;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.expr.server.ServerAPI;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.action.create.ObjectCloneSupport;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.action.create.ObjectSaveSupport;
import com.torneno.object.action.delete.DeleteResult;
import com.torneno.object.action.delete.ObjectDeleteSupport;
import com.torneno.object.action.read.ObjectReadSupport;
import com.torneno.object.action.read.ObjectReadVersionSupport;
import com.torneno.object.action.security.ObjectSecuritySupport;
import com.torneno.object.action.security.RoleMapDefinitionFacade;
import com.torneno.object.action.security.RoleMapResult;
import com.torneno.object.action.security.RoleMapWriteResult;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.object.ref.ContentRef;
import com.torneno.rules.decisions.Decision;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.RuleDefinition;
import com.torneno.type.refs.Ref;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class DecisionObjectType implements ObjectSaveSupport<DecisionDefinition>, ObjectReadSupport<DecisionDefinition>,
    ObjectReadVersionSupport<DecisionDefinition>, ObjectDeleteSupport, ObjectCloneSupport<DecisionDefinition>,
    ObjectSecuritySupport, DtoToJavaBeanConverter<ContentData> {

  /**
   * getTypeIds reports only the decision type.
   */
  private static final Set<Long> TYPE_IDS = ImmutableSet.of(AppianTypeLong.DECISION);
  /**
   * Compared with a value's instance type to detect a property dictionary instead of a decision
   * CDT.
   */
  private static final Long DICTIONARY_TYPE_ID = Type.DICTIONARY.getTypeId();
  private static final Set<String> VALID_OBJECT_TYPE_FILTERS = ImmutableSet.of("decision");
  private static final Collection<Class<? extends Ref<?, ?>>> SUPPORTED_REF_CLASSES = ImmutableSet
      .of(ContentRef.class);

  private final TypeService typeService;
  /**
   * Supplies the base definition when objectFromTv receives a property dictionary.
   */
  private final DecisionDefinitionDefaultFunction decisionDefinitionDefaultFunction;
  private final DecisionService decisionService;
  private DecisionStorageConvertor decisionStorageConvertor;

  public DecisionObjectType(TypeService typeService, DecisionDefinitionDefaultFunction decisionDefinitionDefaultFunction,
      DecisionService decisionService, DecisionStorageConvertor decisionStorageConvertor) {
    // Only the type service and the default-definition function are null-checked. The service and
    // convertor are stored as given.
    this.typeService = Objects.requireNonNull(typeService);
    this.decisionDefinitionDefaultFunction = Objects.requireNonNull(decisionDefinitionDefaultFunction);
    this.decisionService = decisionService;
    this.decisionStorageConvertor = decisionStorageConvertor;
  }

  public Collection<Long> getTypeIds() {
    return TYPE_IDS;
  }

  @Override
  public DecisionDefinition objectFromTv(TypedValue tv) {
    // Dictionaries take the default-plus-properties path, and any other instance type is read as a
    // decision CDT.
    if (DICTIONARY_TYPE_ID.equals(tv.getInstanceType()))
      return dictionaryTvToDefaultDecisionDefinition(tv, decisionDefinitionDefaultFunction);
    return new DecisionDefinition(tv, typeService);
  }

  @Override
  public ObjectSaveResult save(DecisionDefinition decisionDefinition) throws AppianObjectActionException {
    Long decisionId = null;
    try {
      decisionId = decisionService.saveCdt(decisionDefinition);
    } catch (AppianObjectActionException e) {
      throw e;
    } catch (AppianException e) {
      // Object-action exceptions are rethrown as they are, and every other AppianException is
      // wrapped. clone and both reads use the same pattern.
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR, e);
    }
    // The returned id is narrowed to int for the decision-typed result value.
    return new ObjectSaveResult(Type.DECISION.valueOf(decisionId.intValue()));
  }

  @Override
  public DecisionDefinition read(String uuid) throws AppianObjectActionException {
    DecisionDefinition decisionDefinition = null;
    try {
      decisionDefinition = decisionService.getCdt(uuid);
    } catch (AppianObjectActionException e) {
      throw e;
    } catch (AppianException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR, e);
    }
    // Avoid exposing the internal isUnique property
    decisionDefinition.setIsUnique(null);
    return decisionDefinition;
  }

  @Override
  public DecisionDefinition read(String uuid, Integer version) throws AppianObjectActionException {
    DecisionDefinition decisionDefinition = null;
    try {
      // The Integer version is widened to Long; a null version fails at unboxing.
      decisionDefinition = decisionService.getCdt(uuid, Long.valueOf(version.longValue()));
    } catch (AppianObjectActionException e) {
      throw e;
    } catch (AppianException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR, e);
    }
    // Avoid exposing the internal isUnique property
    decisionDefinition.setIsUnique(null);
    return decisionDefinition;
  }

  /**
   * This method takes a Dictionary populated with Object properties and adds them to a {@link DecisionDefinition}. The returned
   * DecisionDefinition is a default definition which simply populates object properties over an otherwise default definition.
   *
   * @param dictTv To translate to a CDT
   * @param decisionDefinitionDefaultFunction Function that produces a default instance of a DecisionDefinition
   * @return A default {@link DecisionDefinition} with properties populated from the Dictionary
   */
  private DecisionDefinition dictionaryTvToDefaultDecisionDefinition(TypedValue dictTv,
      DecisionDefinitionDefaultFunction decisionDefinitionDefaultFunction) {
    // The dictionary value is cast to a LinkedHashMap keyed by string TypedValues. Each lookup
    // below builds a new string TypedValue for the property name and relies on TypedValue equality
    // to find the entry.
    LinkedHashMap<TypedValue, TypedValue> dictMap = (LinkedHashMap<TypedValue, TypedValue>) dictTv.getValue();
    // Only id may be absent. Name, description and parent must be present, or the getValue calls
    // below throw.
    TypedValue id = dictMap.get(new TypedValue(AppianTypeLong.STRING, ObjectPropertyName.ID.getParameterName()));
    String name = (String) dictMap.get(new TypedValue(AppianTypeLong.STRING, ObjectPropertyName.NAME.getParameterName()))
        .getValue();
    String description = (String) dictMap
        .get(new TypedValue(AppianTypeLong.STRING, ObjectPropertyName.DESCRIPTION.getParameterName()))
        .getValue();
    Long parent = (Long) dictMap.get(new TypedValue(AppianTypeLong.STRING, ObjectPropertyName.PARENT.getParameterName()))
        .getValue();
    // Properties are written over a fresh default definition's rule definition. For example, id
    // 12, name "Approve", description "" and parent 40 give a default decision whose rule
    // definition carries those four values.
    DecisionDefinition defaultDecisionDefinition = decisionDefinitionDefaultFunction.getDefaultDefinition();
    RuleDefinition ruleDefinition = defaultDecisionDefinition.getRuleDefinition();
    ruleDefinition.setId(id != null ? (Long) id.getValue() : null);
    ruleDefinition.setName(name);
    ruleDefinition.setDescription(description);
    ruleDefinition.setParentId(parent);
    return defaultDecisionDefinition;
  }

  @Override
  public ObjectSaveResult clone(DecisionDefinition decisionDefinition) throws AppianObjectActionException {
    Long decisionId;
    try {
      decisionId = decisionService.clone(decisionDefinition);
    } catch (AppianObjectActionException e) {
      throw e;
    } catch (AppianException e) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR, e);
    }

    // Unlike save, the id's type here comes from the service rather than the fixed decision type.
    Type<Integer> identifierType = decisionService.getIdentifierType();
    return new ObjectSaveResult(identifierType.valueOf(decisionId.intValue()));
  }

  public DeleteResult delete(TypedValue id) {
    return decisionService.delete(id);
  }

  public List<DeleteResult> delete(List<TypedValue> ids) {
    return decisionService.delete(ids);
  }

  public RoleMapWriteResult setRoleMap(Collection<Value> identifiers, RoleMapDefinitionFacade roleMapDefinitionFacade)
      throws AppianObjectActionException {
    Preconditions.checkNotNull(identifiers);
    Preconditions.checkNotNull(roleMapDefinitionFacade);

    RoleMapWriteResult roleMapWriteResult = RoleMapWriteResult.getResultWithExpectedSize(identifiers.size());

    // Each identifier is handled on its own. Privilege and invalid-content failures are recorded
    // and the loop continues, but an invalid user aborts the call after earlier identifiers were
    // already sent to the service.
    for (Value identifier : identifiers) {
      try {
        TypedValue identifierTv = ServerAPI.valueToTypedValue(identifier);
        decisionService.setRoleMap(identifierTv, roleMapDefinitionFacade);
        roleMapWriteResult.addSuccessId(identifier);
      } catch (InsufficientPrivilegesException e) {
        roleMapWriteResult.addInsufficientPrivilegesId(identifier);
      } catch (InvalidContentException e) {
        roleMapWriteResult.addInvalidId(identifier);
      } catch (InvalidUserException e) {
        throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR, e);
      }
    }
    return roleMapWriteResult;
  }

  public RoleMapResult getRoleMaps(Set<Value> identifiers) {
    Preconditions.checkNotNull(identifiers);
    // The value set is converted to typed values before delegating.
    return decisionService.getRoleMaps(identifiers.stream().map((v) -> ServerAPI.valueToTypedValue(v)).collect(Collectors.toSet()));
  }

  @Override
  public ContentData getBeanFromDto(Value dto) {
    // The DTO goes through objectFromTv, so a property dictionary also works. Its fields are
    // copied onto a new Decision, which is returned with an empty role map.
    TypedValue typedValue = ServerAPI.valueToTypedValue(dto);
    DecisionDefinition decisionDefinition = objectFromTv(typedValue);
    Decision decisionRule = new Decision();
    DecisionServiceUtils.setFreeformRuleFields(decisionRule, decisionDefinition, typeService, decisionStorageConvertor);
    return new ContentData(decisionRule, new ContentRoleMap(), null);
  }

}
