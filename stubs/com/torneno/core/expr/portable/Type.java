// Stand-in for the platform's portable type system: a registry of data types (system types, list types,
// decision record types and enum types) with the conversions between the API and portable value forms.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

public final class Type<T> {

  enum Kind { SCALAR, OBJECT_ID, UNION, ENUM, RECORD, LIST, VARIANT, DICTIONARY, MAP, TYPE }

  /** Namespace of the system types; the decision enum QNames in src/main use it too. */
  public static final String SYSTEM_NAMESPACE = "http://www.appian.com/ae/types/2009";
  private static final String LIST_SUFFIX = "?list";
  private static final long FIRST_RECORD_ID = 5000L;
  private static final Map<Long, Type<?>> BY_ID = new ConcurrentHashMap<>();
  private static final Map<QName, Type<?>> BY_QNAME = new ConcurrentHashMap<>();
  /** Record types get their ids from this fixed order, so ids do not depend on class loading order. */
  private static final List<String> RECORD_ORDER = new ArrayList<>(Arrays.asList("DecisionDefinition",
      "DecisionInput", "DecisionOutput", "DecisionRule", "DecisionRuleInput", "DecisionRuleOutput", "DecisionOperator",
      "DecisionInputRestrictionLookup", "DecisionOutputRestrictionLookup", "RuleDefinition", "DecisionExecutionInput",
      "LabelValue"));

  public static final Type<Integer> INTEGER = builtin(AppianTypeLong.INTEGER, "Integer", "Number (Integer)", Kind.SCALAR, Integer.class);
  public static final Type<Double> DOUBLE = builtin(AppianTypeLong.DOUBLE, "Decimal", "Number (Decimal)", Kind.SCALAR, Double.class);
  public static final Type<String> STRING = builtin(AppianTypeLong.STRING, "Text", "Text", Kind.SCALAR, String.class);
  public static final Type<Boolean> BOOLEAN = builtin(AppianTypeLong.BOOLEAN, "Boolean", "Boolean", Kind.SCALAR, Boolean.class);
  /** Portable dates are whole days since 1970-01-01. */
  public static final Type<Integer> DATE = builtin(AppianTypeLong.DATE, "Date", "Date", Kind.SCALAR, Integer.class);
  public static final Type<Timestamp> DATETIME = builtin(AppianTypeLong.DATETIME, "DateTime", "Date and Time", Kind.SCALAR, Timestamp.class);
  public static final Type<String> USERNAME = builtin(AppianTypeLong.USERNAME, "User", "User", Kind.SCALAR, String.class);
  public static final Type<Long> GROUP = builtin(AppianTypeLong.GROUP, "Group", "Group", Kind.OBJECT_ID, Long.class);
  public static final Type<Long> DOCUMENT = builtin(AppianTypeLong.DOCUMENT, "Document", "Document", Kind.OBJECT_ID, Long.class);
  public static final Type<Long> FOLDER = builtin(AppianTypeLong.FOLDER, "Folder", "Folder", Kind.OBJECT_ID, Long.class);
  public static final Type<Long> PROCESS_MODEL = builtin(AppianTypeLong.PROCESS_MODEL, "ProcessModel", "Process Model", Kind.OBJECT_ID, Long.class);
  public static final Type<Variant> USER_OR_GROUP = builtin(AppianTypeLong.USER_OR_GROUP, "UserOrGroup", "User or Group", Kind.UNION, Variant.class);
  public static final Type<Variant> DOCUMENT_OR_FOLDER = builtin(AppianTypeLong.DOCUMENT_OR_FOLDER, "DocumentOrFolder", "Document or Folder", Kind.UNION, Variant.class);
  public static final Type<Dictionary> DICTIONARY = builtin(AppianTypeLong.DICTIONARY, "Dictionary", "Dictionary", Kind.DICTIONARY, Dictionary.class);
  public static final Type<ImmutableDictionary> MAP = builtin(AppianTypeLong.MAP, "Map", "Map", Kind.MAP, ImmutableDictionary.class);
  public static final Type<Value> VARIANT = builtin(AppianTypeLong.VARIANT, "Variant", "Any Type", Kind.VARIANT, Value.class);
  @SuppressWarnings("rawtypes")
  public static final Type<Type> TYPE = builtin(AppianTypeLong.TYPE, "Type", "Type", Kind.TYPE, Type.class);
  public static final Type<Integer> DECISION = builtin(AppianTypeLong.DECISION, "Decision", "Decision", Kind.SCALAR, Integer.class);
  public static final Type<Integer> CONTENT = builtin(AppianTypeLong.CONTENT, "Content", "Content", Kind.SCALAR, Integer.class);
  @SuppressWarnings("unchecked")
  public static final Type<String[]> LIST_OF_STRING = STRING.listOf();
  @SuppressWarnings("unchecked")
  public static final Type<Value[]> LIST_OF_VARIANT = VARIANT.listOf();
  @SuppressWarnings("unchecked")
  public static final Type<ImmutableDictionary[]> LIST_OF_MAP = MAP.listOf();
  @SuppressWarnings("unchecked")
  public static final Type<Dictionary[]> LIST_OF_DICTIONARY = DICTIONARY.listOf();

  static {
    String[] enumTypes = {"DecisionHitPolicy", "DecisionOperatorType", "DecisionInputRestrictionType",
        "DecisionOutputRestrictionType"};
    for (int i = 0; i < enumTypes.length; i++) {
      register(new Type<String>(40L + i, new QName(SYSTEM_NAMESPACE, enumTypes[i]), enumTypes[i], Kind.ENUM, String.class));
    }
    for (String holder : new String[] {"DecisionDefinitionConstants", "DecisionInputConstants", "DecisionOutputConstants",
        "DecisionRuleConstants", "DecisionRuleInputConstants", "DecisionRuleOutputConstants", "DecisionOperatorConstants",
        "DecisionInputRestrictionLookupConstants", "DecisionOutputRestrictionLookupConstants", "RuleDefinitionConstants",
        "DecisionExecutionInputConstants"}) {
      load("com.torneno.core.expr.portable.cdt." + holder);
    }
    load("com.torneno.type.system.LabelValue");
  }

  private final Long id;
  private final QName qname;
  private final String displayName;
  private final Kind kind;
  private final Class<?> javaClass;
  private final Type<?> elementType;
  private Type<?> listType;
  private String[] fieldNames;
  private QName[] fieldTypeNames;

  private Type(Long id, QName qname, String displayName, Kind kind, Class<?> javaClass) {
    this(id, qname, displayName, kind, javaClass, null);
  }

  private Type(Long id, QName qname, String displayName, Kind kind, Class<?> javaClass, Type<?> elementType) {
    this.id = id;
    this.qname = qname;
    this.displayName = displayName;
    this.kind = kind;
    this.javaClass = javaClass;
    this.elementType = elementType;
  }

  private static <X> Type<X> builtin(Long id, String name, String displayName, Kind kind, Class<?> javaClass) {
    return register(new Type<X>(id, new QName(SYSTEM_NAMESPACE, name), displayName, kind, javaClass));
  }

  private static <X> Type<X> register(Type<X> type) {
    BY_ID.put(type.id, type);
    BY_QNAME.put(type.qname, type);
    return type;
  }

  private static void load(String className) {
    try {
      Class.forName(className, true, Type.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Missing type holder " + className, e);
    }
  }

  /** Registers a record (CDT) type with its fields in order; field types are resolved by QName when used. */
  public static synchronized Type<Record> registerRecord(QName qname, String[] fieldNames, QName[] fieldTypes) {
    @SuppressWarnings("unchecked")
    Type<Record> existing = (Type<Record>) BY_QNAME.get(qname);
    if (existing != null) {
      return existing;
    }
    if (!RECORD_ORDER.contains(qname.getLocalPart())) {
      RECORD_ORDER.add(qname.getLocalPart());
    }
    long recordId = FIRST_RECORD_ID + RECORD_ORDER.indexOf(qname.getLocalPart());
    Type<Record> type = new Type<>(recordId, qname, qname.getLocalPart(), Kind.RECORD, Record.class);
    type.fieldNames = fieldNames.clone();
    type.fieldTypeNames = fieldTypes.clone();
    return register(type);
  }

  public static QName listQName(QName elementQName) {
    return new QName(elementQName.getNamespaceURI(), elementQName.getLocalPart() + LIST_SUFFIX);
  }

  @SuppressWarnings("rawtypes")
  public static Type getType(Long typeId) {
    if (typeId == null) {
      throw new IllegalArgumentException("A type id is required");
    }
    Type<?> type = BY_ID.get(typeId);
    if (type == null && typeId > AppianTypeLong.LIST_OFFSET && typeId < FIRST_RECORD_ID) {
      return getType(typeId - AppianTypeLong.LIST_OFFSET).listOf();
    }
    if (type == null && typeId > FIRST_RECORD_ID + AppianTypeLong.LIST_OFFSET) {
      return getType(typeId - AppianTypeLong.LIST_OFFSET).listOf();
    }
    if (type == null) {
      throw new IllegalArgumentException("Unknown type id: " + typeId);
    }
    return type;
  }

  @SuppressWarnings("rawtypes")
  public static Type getType(long typeId) {
    return getType(Long.valueOf(typeId));
  }

  @SuppressWarnings("rawtypes")
  public static Type getType(QName qname) {
    Type<?> type = BY_QNAME.get(qname);
    if (type == null && qname.getLocalPart().endsWith(LIST_SUFFIX)) {
      String local = qname.getLocalPart();
      return getType(new QName(qname.getNamespaceURI(), local.substring(0, local.length() - LIST_SUFFIX.length()))).listOf();
    }
    if (type == null) {
      throw new IllegalArgumentException("Unknown type: " + qname);
    }
    return type;
  }

  @SuppressWarnings("rawtypes")
  public static Type listOf(Long typeId) {
    return getType(typeId).listOf();
  }

  public static Value<Boolean> getBooleanValue(boolean value) {
    return BOOLEAN.valueOf(value);
  }

  public Long getTypeId() {
    return id;
  }

  public QName getQName() {
    return qname;
  }

  public String getQNameAsString() {
    return qname.toString();
  }

  public String getTypeName() {
    return qname.getLocalPart();
  }

  public boolean isListType() {
    return kind == Kind.LIST;
  }

  public boolean isRecordType() {
    return kind == Kind.RECORD;
  }

  public boolean isEnumType() {
    return kind == Kind.ENUM;
  }

  public boolean isUnionType() {
    return kind == Kind.UNION;
  }

  /** The list type whose items are of this type. */
  @SuppressWarnings("rawtypes")
  public synchronized Type listOf() {
    if (kind == Kind.LIST) {
      return this;
    }
    if (listType == null) {
      listType = new Type<>(id + AppianTypeLong.LIST_OFFSET, listQName(qname), "List of " + displayName, Kind.LIST,
          Array.newInstance(javaClass, 0).getClass(), this);
      register(listType);
    }
    return listType;
  }

  /** The item type of a list type; a single type returns itself. */
  @SuppressWarnings("rawtypes")
  public Type typeOf() {
    return kind == Kind.LIST ? elementType : this;
  }

  public String[] getFieldNames() {
    return fieldNames == null ? new String[0] : fieldNames.clone();
  }

  @SuppressWarnings("rawtypes")
  public Type[] getFieldTypes() {
    Type[] types = new Type[fieldTypeNames == null ? 0 : fieldTypeNames.length];
    for (int i = 0; i < types.length; i++) {
      types[i] = getType(fieldTypeNames[i]);
    }
    return types;
  }

  public int getFieldIndex(String fieldName) {
    return Arrays.asList(getFieldNames()).indexOf(fieldName);
  }

  public Datatype getDatatype() {
    return new Datatype();
  }

  /** A value of this type; the argument may be in portable or API form and is brought to the portable form. */
  @SuppressWarnings("unchecked")
  public Value<T> valueOf(T value) {
    return new Value<>(this, (T) toPortable(value));
  }

  /** The null of this type; the null text is the empty string. */
  @SuppressWarnings("unchecked")
  public Value<T> nullValue() {
    return new Value<>(this, this == STRING ? (T) "" : null);
  }

  public Value<T> getNull() {
    return nullValue();
  }

  public Value<T> getDefault() {
    if (kind == Kind.DICTIONARY) {
      return valueOf(defaultFor(new Dictionary(new String[0], new Value[0])));
    }
    if (kind == Kind.LIST) {
      return valueOf(emptyOf());
    }
    return nullValue();
  }

  @SuppressWarnings("unchecked")
  private T defaultFor(Object value) {
    return (T) value;
  }

  /** An empty array of this list type's item form. */
  @SuppressWarnings("unchecked")
  public T emptyOf() {
    return (T) typeOf().newArray(0);
  }

  public Object[] newArray(int length) {
    if (kind == Kind.VARIANT && length == 0) {
      return new Variant[0]; // src/main casts an empty variant array to Variant[]
    }
    return (Object[]) Array.newInstance(javaClass, length);
  }

  /** Casts a value to this type, converting single items, list items and variants. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Value<T> cast(Value value, Session session) {
    if (value == null) {
      return nullValue();
    }
    if (equals(value.getType()) && !(value instanceof Variant)) {
      return value;
    }
    if (kind == Kind.VARIANT) {
      return new Value<>(this, (T) value);
    }
    Value inner = unwrap(value);
    if (kind == Kind.LIST) {
      if (inner.isNull() && !inner.getType().isListType()) {
        return valueOf(emptyOf());
      }
      Object[] items = inner.getValue() instanceof Object[] ? (Object[]) inner.getValue() : new Object[] {inner.getValue()};
      Type innerItemType = inner.getType().typeOf();
      Object[] cast = typeOf().newArray(items.length);
      for (int i = 0; i < items.length; i++) {
        boolean union = innerItemType.kind == Kind.UNION;
        Value item = items[i] instanceof Value && !union ? (Value) items[i] : new Value(innerItemType, items[i]);
        cast[i] = elementType.kind != Kind.VARIANT ? elementType.cast(item, session).getValue() : union ? item : unwrap(item);
      }
      return new Value<>(this, (T) cast);
    }
    if (inner.getType().isListType()) {
      Object[] items = (Object[]) inner.getValue();
      if (items == null || items.length == 0) {
        return nullValue();
      }
      if (items.length == 1) {
        Object item = items[0];
        return cast(item instanceof Value ? (Value) item : new Value(inner.getType().typeOf(), item), session);
      }
      throw new IllegalArgumentException("Cannot cast a list of " + items.length + " items to " + displayName);
    }
    if (kind == Kind.UNION) {
      return inner.isNull() ? nullValue() : new Value<>(this, (T) new Variant(inner));
    }
    return new Value<>(this, (T) convertScalar(inner));
  }

  @SuppressWarnings("rawtypes")
  private static Value unwrap(Value value) {
    Value current = value;
    while (current instanceof Variant || (current.getType().kind == Kind.VARIANT && current.getValue() instanceof Value)) {
      current = current instanceof Variant ? ((Variant) current).getInner() : (Value) current.getValue();
    }
    return current;
  }

  @SuppressWarnings("rawtypes")
  private Object convertScalar(Value inner) {
    Object raw = inner.getValue();
    if (inner.isNull()) {
      return null;
    }
    if (this == STRING) {
      return inner.toString();
    }
    if (raw instanceof String) {
      String text = ((String) raw).trim();
      try {
        if (this == INTEGER) {
          return (int) Math.round(Double.parseDouble(text));
        } else if (this == DOUBLE) {
          return Double.parseDouble(text);
        } else if (this == BOOLEAN) {
          return Boolean.parseBoolean(text);
        } else if (this == DATE) {
          return (int) LocalDate.parse(text).toEpochDay();
        }
      } catch (RuntimeException e) {
        throw new IllegalArgumentException("Cannot cast \"" + raw + "\" to " + displayName, e);
      }
    }
    if (this == INTEGER && inner.getType() == DOUBLE) {
      return (int) Math.round((Double) raw);
    }
    if (this == INTEGER && inner.getType() == BOOLEAN) {
      return ((Boolean) raw) ? 1 : 0;
    }
    if (this == USERNAME && raw instanceof String) {
      return raw;
    }
    if (this == BOOLEAN && raw instanceof Number) {
      return ((Number) raw).doubleValue() != 0;
    }
    if (kind == Kind.SCALAR && inner.getType().kind == Kind.SCALAR && inner.getType() != this
        && !(this == DOUBLE && raw instanceof Number) && !(this == INTEGER && raw instanceof Number)) {
      throw new IllegalArgumentException("Cannot cast a value of " + inner.getType().displayName + " to " + displayName);
    }
    return toPortable(raw);
  }

  /** Brings a value in API or portable form to the portable form of this type. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  Object toPortable(Object raw) {
    if (raw == null) {
      return null;
    }
    switch (kind) {
      case LIST: {
        if (!(raw instanceof Object[])) {
          Object[] single = typeOf().newArray(1);
          single[0] = elementType.toPortable(raw);
          return single;
        }
        Object[] items = (Object[]) raw;
        Object[] out = elementType.newArray(items.length);
        for (int i = 0; i < items.length; i++) {
          out[i] = elementType.kind == Kind.VARIANT ? variantItem(items[i]) : elementType.toPortable(items[i]);
        }
        return out;
      }
      case VARIANT:
        return variantItem(raw);
      case UNION:
        if (raw instanceof Variant) {
          return raw;
        }
        if (raw instanceof Value) {
          return new Variant((Value) raw);
        }
        LocalObject object = (LocalObject) raw;
        Type member = getType(object.getType());
        return new Variant(member.valueOf(object.getStringId() != null ? object.getStringId() : object.getId()));
      case RECORD:
        if (raw instanceof Record) {
          return raw;
        }
        Object[] fields = (Object[]) raw;
        Type[] fieldTypes = getFieldTypes();
        Object[] portable = new Object[fieldTypes.length];
        for (int i = 0; i < portable.length; i++) {
          portable[i] = i < fields.length ? fieldTypes[i].toPortable(fields[i]) : null;
        }
        return new Record(this, portable);
      case DICTIONARY:
      case MAP: {
        if (raw instanceof Dictionary || raw instanceof ImmutableDictionary) {
          return kind == Kind.DICTIONARY ? asDictionary(raw) : asImmutable(raw);
        }
        Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) raw;
        String[] keys = new String[map.size()];
        Value[] values = new Value[map.size()];
        int i = 0;
        for (Map.Entry<TypedValue, TypedValue> entry : map.entrySet()) {
          keys[i] = String.valueOf(entry.getKey().getValue());
          values[i++] = Value.fromTypedValue(entry.getValue());
        }
        return kind == Kind.DICTIONARY ? new Dictionary(keys, values) : new ImmutableDictionary(keys, values);
      }
      case TYPE:
        return raw instanceof Type ? raw : getType(((Number) raw).longValue());
      case OBJECT_ID:
        return ((Number) raw).longValue();
      case ENUM:
        return raw instanceof Enum ? ((Enum) raw).name() : raw.toString();
      default:
        return scalarToPortable(raw);
    }
  }

  private Object scalarToPortable(Object raw) {
    if (this == INTEGER || this == DECISION || this == CONTENT) {
      return raw instanceof Number ? ((Number) raw).intValue() : raw;
    }
    if (this == DOUBLE) {
      return raw instanceof Number ? ((Number) raw).doubleValue() : raw;
    }
    if (this == BOOLEAN) {
      return raw instanceof Number ? ((Number) raw).longValue() != 0 : raw;
    }
    if (this == DATE) {
      if (raw instanceof java.sql.Date) {
        return (int) Math.floorDiv(((java.sql.Date) raw).getTime(), 86400000L); // dates are UTC midnights
      }
      if (raw instanceof java.util.Date) {
        return (int) Math.floorDiv(((java.util.Date) raw).getTime(), 86400000L);
      }
      return raw instanceof Number ? ((Number) raw).intValue() : raw;
    }
    return raw;
  }

  @SuppressWarnings("rawtypes")
  private static Value variantItem(Object raw) {
    if (raw instanceof Value) {
      return (Value) raw;
    }
    if (raw instanceof TypedValue) {
      return Value.fromTypedValue((TypedValue) raw);
    }
    throw new IllegalArgumentException("A variant holds a typed value, not " + raw.getClass().getSimpleName());
  }

  private static Dictionary asDictionary(Object raw) {
    if (raw instanceof Dictionary) {
      return (Dictionary) raw;
    }
    ImmutableDictionary d = (ImmutableDictionary) raw;
    return new Dictionary(d.getKeys(), d.getValues());
  }

  private static ImmutableDictionary asImmutable(Object raw) {
    if (raw instanceof ImmutableDictionary) {
      return (ImmutableDictionary) raw;
    }
    Dictionary d = (Dictionary) raw;
    return new ImmutableDictionary(d.getKeys(), d.getValues());
  }

  /** Brings a portable value of this type to its API form. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  Object toApi(Object portable) {
    if (portable == null) {
      return null;
    }
    switch (kind) {
      case LIST: {
        Object[] items = portable instanceof Object[] ? (Object[]) portable : new Object[] {portable};
        Object[] out = (Object[]) Array.newInstance(elementType.apiClass(), items.length);
        for (int i = 0; i < items.length; i++) {
          out[i] = elementType.toApi(items[i]);
        }
        return out;
      }
      case VARIANT:
        return portable instanceof TypedValue ? portable : ((Value) portable).toTypedValue();
      case UNION: {
        if (portable instanceof LocalObject) {
          return portable;
        }
        Value member = ((Variant) portable).getInner();
        Object memberApi = member.getType().toApi(member.getValue());
        return memberApi instanceof String ? new LocalObject(member.getType().getTypeId(), null, (String) memberApi)
            : new LocalObject(member.getType().getTypeId(), (Long) memberApi, null);
      }
      case RECORD: {
        if (!(portable instanceof Record)) {
          return portable;
        }
        Object[] fields = ((Record) portable).getFieldValues();
        Type[] fieldTypes = getFieldTypes();
        Object[] api = new Object[fieldTypes.length];
        for (int i = 0; i < api.length; i++) {
          api[i] = i < fields.length ? fieldTypes[i].toApi(fields[i]) : null;
        }
        return api;
      }
      case DICTIONARY:
      case MAP: {
        if (portable instanceof Map) {
          return portable;
        }
        Dictionary dictionary = asDictionary(portable);
        LinkedHashMap<TypedValue, TypedValue> map = new LinkedHashMap<>();
        String[] keys = dictionary.getKeys();
        for (String key : keys) {
          Value item = (Value) dictionary.get(key);
          map.put(new TypedValue(AppianTypeLong.STRING, key), item == null ? null : item.toTypedValue());
        }
        return map;
      }
      case TYPE:
        return portable instanceof Type ? ((Type) portable).getTypeId() : portable;
      case OBJECT_ID:
        return ((Number) portable).longValue();
      case ENUM:
        return portable.toString();
      default:
        if (this == INTEGER || this == DECISION || this == CONTENT) {
          return ((Number) portable).longValue();
        }
        if (this == BOOLEAN) {
          return portable instanceof Boolean ? (((Boolean) portable) ? 1L : 0L) : portable;
        }
        if (this == DATE) {
          return portable instanceof Number ? new java.sql.Date(((Number) portable).longValue() * 86400000L) // UTC midnight
              : portable;
        }
        return portable;
    }
  }

  private Class<?> apiClass() {
    switch (kind) {
      case LIST:
      case RECORD:
        return Object[].class;
      case VARIANT:
        return TypedValue.class;
      case UNION:
        return LocalObject.class;
      case DICTIONARY:
      case MAP:
        return LinkedHashMap.class;
      case TYPE:
      case OBJECT_ID:
        return Long.class;
      case ENUM:
        return String.class;
      default:
        if (this == INTEGER || this == BOOLEAN || this == DECISION || this == CONTENT) {
          return Long.class;
        }
        return this == DATE ? java.sql.Date.class : javaClass;
    }
  }

  /** Text of one portable value of this type, as the designer shows it. */
  @SuppressWarnings("rawtypes")
  String format(Object portable) {
    if (portable == null) {
      return "";
    }
    if (kind == Kind.LIST) {
      StringJoiner text = new StringJoiner("; ");
      for (Object item : (Object[]) portable) {
        text.add(elementType.kind == Kind.VARIANT ? String.valueOf(item) : elementType.format(item));
      }
      return text.toString();
    }
    if (this == DATE && portable instanceof Number) {
      int days = ((Number) portable).intValue();
      return days == Integer.MIN_VALUE ? "" : LocalDate.ofEpochDay(days).toString();
    }
    if (this == INTEGER && Integer.valueOf(Integer.MIN_VALUE).equals(portable)) {
      return "";
    }
    if (kind == Kind.TYPE) {
      return ((Type) portable).getTypeName();
    }
    return String.valueOf(portable);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Type && ((Type<?>) o).id.equals(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  /** Describes a type for display. */
  public final class Datatype {
    public String getLocalizedName(Locale locale) {
      return displayName;
    }

    public boolean isUnionType() {
      return kind == Kind.UNION;
    }

    public boolean isListType() {
      return kind == Kind.LIST;
    }

    public Long getId() {
      return id;
    }
  }
}
