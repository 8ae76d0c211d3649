// Stand-in for the platform's common base of the generated CDT wrappers: one TypedValue whose value is
// the record's Object[] of field values (API form); getters and setters read and write that array in place.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import javax.xml.namespace.QName;

abstract class CdtWrapper {
  private final TypedValue typedValue;
  protected final TypeService typeService;

  /** A new record with all fields null. */
  CdtWrapper(QName qname, int fieldCount, TypeService typeService) {
    this.typedValue = new TypedValue(typeId(qname), new Object[fieldCount]);
    this.typeService = typeService;
  }

  /** Wraps the given value; changes made through this wrapper reach it. */
  CdtWrapper(QName qname, int fieldCount, TypedValue typedValue, TypeService typeService) {
    if (typedValue == null) {
      typedValue = new TypedValue(typeId(qname), new Object[fieldCount]);
    } else if (typedValue.getValue() == null) {
      typedValue.setValue(new Object[fieldCount]);
    }
    this.typedValue = typedValue;
    this.typeService = typeService;
  }

  static Long typeId(QName qname) {
    return Type.getType(qname).getTypeId();
  }

  public TypedValue toTypedValue() {
    return typedValue;
  }

  Object[] fields() {
    return (Object[]) typedValue.getValue();
  }

  Object get(int index) {
    return fields()[index];
  }

  void put(int index, Object value) {
    fields()[index] = value;
  }

  Integer getInteger(int index) {
    Object v = get(index);
    return v == null ? null : ((Number) v).intValue();
  }

  void setInteger(int index, Integer value) {
    put(index, value == null ? null : value.longValue());
  }

  Long getLong(int index) {
    Object v = get(index);
    return v == null ? null : ((Number) v).longValue();
  }

  void setLong(int index, Long value) {
    put(index, value);
  }

  String getString(int index) {
    return (String) get(index);
  }

  Boolean getBoolean(int index) {
    Object v = get(index);
    return v == null ? null : ((Number) v).longValue() != 0L;
  }

  void setBoolean(int index, Boolean value) {
    put(index, value == null ? null : (value ? 1L : 0L));
  }

  <E extends Enum<E>> E getEnum(int index, Class<E> enumClass) {
    Object v = get(index);
    return v == null ? null : Enum.valueOf(enumClass, (String) v);
  }

  void setEnum(int index, Enum<?> value) {
    put(index, value == null ? null : value.name());
  }

  Type getTypeField(int index) {
    Object v = get(index);
    return v == null ? null : Type.getType(((Number) v).longValue());
  }

  void setTypeField(int index, Type type) {
    put(index, type == null ? null : type.getTypeId());
  }

  TypedValue getVariant(int index) {
    return (TypedValue) get(index);
  }

  /** A nested record, wrapped over the same array (null when the field is null). */
  <W> W getRecord(int index, QName qname, Function<TypedValue, W> wrap) {
    Object v = get(index);
    return v == null ? null : wrap.apply(new TypedValue(typeId(qname), v));
  }

  void setRecord(int index, CdtWrapper value) {
    put(index, value == null ? null : value.fields());
  }

  /** A live list over a list-of-records field; the field keeps its Object[] form. */
  <W extends CdtWrapper> List<W> getRecordList(int index, QName elementQName, Function<TypedValue, W> wrap) {
    Long elementTypeId = typeId(elementQName);
    return new ArrayView<>(() -> (Object[]) get(index), a -> put(index, a), Object[]::new,
        o -> o == null ? null : wrap.apply(new TypedValue(elementTypeId, o)), w -> w == null ? null : w.fields());
  }

  void setRecordList(int index, List<? extends CdtWrapper> values) {
    put(index, values == null ? null : values.stream().map(w -> w == null ? null : w.fields()).toArray(Object[]::new));
  }

  /** A live list over a list-of-text (String[]) or list-of-variant (TypedValue[]) field. */
  <E> List<E> getPlainList(int index, IntFunction<E[]> newArray) {
    return plainView(() -> (Object[]) get(index), a -> put(index, a), newArray);
  }

  <E> void setPlainList(int index, List<E> values, IntFunction<E[]> newArray) {
    put(index, values == null ? null : values.toArray(newArray.apply(0)));
  }

  @SuppressWarnings("unchecked")
  static <E> List<E> plainView(Supplier<Object[]> read, Consumer<Object[]> write, IntFunction<E[]> newArray) {
    return new ArrayView<E>(read, write, n -> newArray.apply(n), o -> (E) o, e -> e);
  }

  /** A live list over a TypedValue holding a list of records (used by listOf). */
  static <W extends CdtWrapper> List<W> listOf(TypedValue list, QName elementQName, Function<TypedValue, W> wrap) {
    Long elementTypeId = typeId(elementQName);
    TypedValue tv = list == null ? new TypedValue(Type.listOf(elementTypeId).getTypeId(), new Object[0]) : list;
    return new ArrayView<>(() -> (Object[]) tv.getValue(), tv::setValue, Object[]::new,
        o -> o == null ? null : wrap.apply(new TypedValue(elementTypeId, o)), w -> w == null ? null : w.fields());
  }

  /** Two wrappers are equal when they wrap the same record array. */
  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((CdtWrapper) o).fields() == fields();
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(fields());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + Arrays.deepToString(fields());
  }

  /**
   * A java.util.List view of an array field: reads the field's current array on every call, and
   * add/set/remove write a new array (or the changed slot) back into the field.
   */
  private static final class ArrayView<E> extends AbstractList<E> {
    private final Supplier<Object[]> read;
    private final Consumer<Object[]> write;
    private final IntFunction<Object[]> newArray;
    private final Function<Object, E> toElement;
    private final Function<E, Object> toSlot;

    ArrayView(Supplier<Object[]> read, Consumer<Object[]> write, IntFunction<Object[]> newArray,
        Function<Object, E> toElement, Function<E, Object> toSlot) {
      this.read = read;
      this.write = write;
      this.newArray = newArray;
      this.toElement = toElement;
      this.toSlot = toSlot;
    }

    private Object[] array() {
      Object[] a = read.get();
      return a == null ? newArray.apply(0) : a;
    }

    @Override
    public E get(int i) {
      return toElement.apply(array()[i]);
    }

    @Override
    public int size() {
      return array().length;
    }

    @Override
    public E set(int i, E element) {
      Object[] a = array();
      E old = toElement.apply(a[i]);
      a[i] = toSlot.apply(element);
      write.accept(a);
      return old;
    }

    @Override
    public void add(int i, E element) {
      Object[] a = array();
      if (i < 0 || i > a.length) {
        throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + a.length);
      }
      Object[] b = newArray.apply(a.length + 1);
      System.arraycopy(a, 0, b, 0, i);
      b[i] = toSlot.apply(element);
      System.arraycopy(a, i, b, i + 1, a.length - i);
      write.accept(b);
      modCount++;
    }

    @Override
    public E remove(int i) {
      Object[] a = array();
      E old = toElement.apply(a[i]);
      Object[] b = newArray.apply(a.length - 1);
      System.arraycopy(a, 0, b, 0, i);
      System.arraycopy(a, i + 1, b, i, a.length - i - 1);
      write.accept(b);
      modCount++;
      return old;
    }
  }
}
