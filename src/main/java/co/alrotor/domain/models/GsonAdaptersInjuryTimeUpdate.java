/*
 * Converts InjuryTimeUpdate values to and from JSON through Gson, answering only for
 * InjuryTimeUpdate and ImmutableInjuryTimeUpdate. An update is a flat object holding a half index
 * and three long counters. Writing emits the keys in a fixed order. Reading accepts them in any
 * order into an ImmutableInjuryTimeUpdate builder and skips unknown keys.
 */
package co.alrotor.domain.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings({"all"})
public final
class GsonAdaptersInjuryTimeUpdate implements TypeAdapterFactory {
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (InjuryTimeUpdateTypeAdapter.adapts(type)) {
      return (TypeAdapter<T>) new InjuryTimeUpdateTypeAdapter(gson);
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersInjuryTimeUpdate(InjuryTimeUpdate)";
  }

  private static class InjuryTimeUpdateTypeAdapter extends TypeAdapter<InjuryTimeUpdate> {

    InjuryTimeUpdateTypeAdapter(Gson gson) {
    }

    static boolean adapts(TypeToken<?> type) {
      return InjuryTimeUpdate.class == type.getRawType()
          || ImmutableInjuryTimeUpdate.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, InjuryTimeUpdate instance)
        throws IOException {
      // Null instances become JSON null, and readInjuryTimeUpdate returns null for that token.
      if (instance == null) {
        out.nullValue();
      } else {
        writeInjuryTimeUpdate(out, instance);
      }
    }

    @Override
    public InjuryTimeUpdate read(JsonReader in)
        throws IOException {
      return readInjuryTimeUpdate(in);
    }

    
    private void writeInjuryTimeUpdate(JsonWriter out, InjuryTimeUpdate instance) throws IOException {
      out.beginObject();
      out.name("halfIndex");
      out.value(instance.getHalfIndex());

      out.name("injuryTimeAccumulated");
      out.value(instance.getInjuryTimeAccumulated());

      out.name("injuryTimeInInjuryTimeAccumulated");
      out.value(instance.getInjuryTimeInInjuryTimeAccumulated());

      out.name("injuryTime");
      out.value(instance.getInjuryTime());

      out.endObject();
    }

    private InjuryTimeUpdate readInjuryTimeUpdate(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      ImmutableInjuryTimeUpdate.Builder builder = ImmutableInjuryTimeUpdate.builder();

      in.beginObject();
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();

      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutableInjuryTimeUpdate.Builder builder) throws IOException {
      String name = in.nextName();
      // Three keys share the first letter 'i', so this case tries each full name in turn.
      // "injuryTime" is a prefix of the other two, but equals() compares whole strings, so the
      // order of the checks does not change the result.
      switch (name.charAt(0)) {
      case 'h':
        if ("halfIndex".equals(name)) {
          readInHalfIndex(in, builder);
          return;
        }
        break;
      case 'i':
        if ("injuryTimeAccumulated".equals(name)) {
          readInInjuryTimeAccumulated(in, builder);
          return;
        }
        if ("injuryTimeInInjuryTimeAccumulated".equals(name)) {
          readInInjuryTimeInInjuryTimeAccumulated(in, builder);
          return;
        }
        if ("injuryTime".equals(name)) {
          readInInjuryTime(in, builder);
          return;
        }
        break;
      default:
      }
      // Reached for any unrecognised key, including one starting with 'i' that matches none of the
      // three names. The value is consumed, so the loop in readInjuryTimeUpdate moves on to the
      // next key.
      in.skipValue();
    }

    private void readInHalfIndex(JsonReader in, ImmutableInjuryTimeUpdate.Builder builder) throws IOException {
      // nextInt throws NumberFormatException for a value outside int range, such as 3000000000, or
      // for a fractional number such as 1.5.
      builder.halfIndex(in.nextInt());
    }

    private void readInInjuryTimeAccumulated(JsonReader in, ImmutableInjuryTimeUpdate.Builder builder) throws IOException {
      // Like the other two counters, this is read with nextLong, so either an integral number or a
      // numeric string is accepted.
      builder.injuryTimeAccumulated(in.nextLong());
    }

    private void readInInjuryTimeInInjuryTimeAccumulated(JsonReader in, ImmutableInjuryTimeUpdate.Builder builder) throws IOException {
      builder.injuryTimeInInjuryTimeAccumulated(in.nextLong());
    }

    private void readInInjuryTime(JsonReader in, ImmutableInjuryTimeUpdate.Builder builder) throws IOException {
      builder.injuryTime(in.nextLong());
    }

  }
}
