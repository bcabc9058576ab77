/*
 * Converts TimerLayout values to and from JSON objects for Gson, treating all four slots (main,
 * secondary, left and right) as optional TimerType values. The factory serves
 * TimerLayoutTypeAdapter only for the exact raw types TimerLayout and ImmutableTimerLayout.
 * Writing emits each slot in a fixed order and drops null slots unless nulls are serialized.
 * Reading dispatches members by name, in any order, into an ImmutableTimerLayout builder. Each
 * slot has its own delegate, but all four are fetched from Gson for TimerType, so they convert
 * identically.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.TimerType;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonAdaptersTimerLayout implements TypeAdapterFactory {

  /**
   * Returning null for any other type lets Gson consult its other factories. The unchecked cast is
   * safe to perform because adapts has matched the type.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (TimerLayoutTypeAdapter.adapts(type)) {
      @SuppressWarnings("unchecked")
      TypeAdapter<T> result = (TypeAdapter<T>) new TimerLayoutTypeAdapter(gson);
      return result;
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersTimerLayout(TimerLayout)";
  }

  private static class TimerLayoutTypeAdapter extends TypeAdapter<TimerLayout> {
    public final TimerType mainTypeSample = null;
    public final TimerType secondaryTypeSample = null;
    public final TimerType leftTypeSample = null;
    public final TimerType rightTypeSample = null;
    private final TypeAdapter<TimerType> mainTypeAdapter;
    private final TypeAdapter<TimerType> secondaryTypeAdapter;
    private final TypeAdapter<TimerType> leftTypeAdapter;
    private final TypeAdapter<TimerType> rightTypeAdapter;

    /**
     * The four lookups ask Gson for the same TimerType adapter, so the slots differ only in which
     * member they fill.
     */
    TimerLayoutTypeAdapter(Gson gson) {
      this.mainTypeAdapter = gson.getAdapter(
          TimerType.class);
      this.secondaryTypeAdapter = gson.getAdapter(
          TimerType.class);
      this.leftTypeAdapter = gson.getAdapter(
          TimerType.class);
      this.rightTypeAdapter = gson.getAdapter(
          TimerType.class);
    }

    /**
     * Matching uses == on raw classes, so only these two exact classes are claimed.
     */
    static boolean adapts(TypeToken<?> type) {
      return TimerLayout.class == type.getRawType()
          || ImmutableTimerLayout.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, TimerLayout value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeTimerLayout(out, value);
      }
    }

    @Override
    public TimerLayout read(JsonReader in) throws IOException {
      return readTimerLayout(in);
    }

    /**
     * With default Gson settings, a layout whose only set slot is main writes just {"main": ...}.
     * With serializeNulls on, all four names appear and the unset ones are null.
     */
    private void writeTimerLayout(
        JsonWriter out,
        TimerLayout object) throws IOException {
      out.beginObject();
      {
        TimerType value = object.getMain();
        // Each slot is checked for null before its delegate is called, so the delegate never sees
        // a null here.
        if (value != null) {
          out.name("main");
          mainTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("main");
          out.nullValue();
        }
      }
      {
        TimerType value = object.getSecondary();
        if (value != null) {
          out.name("secondary");
          secondaryTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("secondary");
          out.nullValue();
        }
      }
      {
        TimerType value = object.getLeft();
        if (value != null) {
          out.name("left");
          leftTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("left");
          out.nullValue();
        }
      }
      {
        TimerType value = object.getRight();
        if (value != null) {
          out.name("right");
          rightTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("right");
          out.nullValue();
        }
      }
      out.endObject();
    }

    private TimerLayout readTimerLayout(JsonReader in) throws IOException {
      // A top-level JSON null yields a null TimerLayout instead of a built object.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableTimerLayout.Builder builder = ImmutableTimerLayout.builder();
      in.beginObject();
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void eachAttribute(
        JsonReader in,
        ImmutableTimerLayout.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // Dispatch is on the first letter, then on the exact name. "middle" reaches case 'm', fails
      // the "main" check, and is skipped below.
      switch (attributeName.charAt(0)) {
        case 'l':
          if ("left".equals(attributeName)) {
            readInLeft(in, builder);
            return;
          }
          break;
        case 'm':
          if ("main".equals(attributeName)) {
            readInMain(in, builder);
            return;
          }
          break;
        case 'r':
          if ("right".equals(attributeName)) {
            readInRight(in, builder);
            return;
          }
          break;
        case 's':
          if ("secondary".equals(attributeName)) {
            readInSecondary(in, builder);
            return;
          }
          break;
        default:
          break;
      }
      // Any unrecognised member is consumed and ignored, so extra fields do not break reading.
      in.skipValue();
    }

    private void readInMain(JsonReader in, ImmutableTimerLayout.Builder builder) throws IOException {
      // An explicit null is consumed and stored as null, mirroring a null slot on write. Any other
      // token goes to the TimerType delegate.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.main(null);
      } else {
        builder.main(
            mainTypeAdapter.read(in));
      }
    }

    private void readInSecondary(JsonReader in, ImmutableTimerLayout.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.secondary(null);
      } else {
        builder.secondary(
            secondaryTypeAdapter.read(in));
      }
    }

    private void readInLeft(JsonReader in, ImmutableTimerLayout.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.left(null);
      } else {
        builder.left(
            leftTypeAdapter.read(in));
      }
    }

    private void readInRight(JsonReader in, ImmutableTimerLayout.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.right(null);
      } else {
        builder.right(
            rightTypeAdapter.read(in));
      }
    }
  }
}
