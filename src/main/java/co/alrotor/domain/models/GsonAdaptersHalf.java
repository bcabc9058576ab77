/*
 * Converts Half values to and from a flat JSON object with the keys name, playing, length and
 * isExtraTime. The factory answers Gson only for Half and ImmutableHalf. Writing emits the four
 * keys in a fixed order. Reading accepts them in any order, feeds each into an ImmutableHalf
 * builder, skips unknown keys and returns build().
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
class GsonAdaptersHalf implements TypeAdapterFactory {
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (HalfTypeAdapter.adapts(type)) {
      return (TypeAdapter<T>) new HalfTypeAdapter(gson);
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersHalf(Half)";
  }

  private static class HalfTypeAdapter extends TypeAdapter<Half> {

    /**
     * No delegate adapters are fetched, because all four attributes are written as JSON
     * primitives.
     */
    HalfTypeAdapter(Gson gson) {
    }

    static boolean adapts(TypeToken<?> type) {
      return Half.class == type.getRawType()
          || ImmutableHalf.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, Half instance)
        throws IOException {
      // A null Half is written as JSON null, and readHalf maps it back to null.
      if (instance == null) {
        out.nullValue();
      } else {
        writeHalf(out, instance);
      }
    }

    @Override
    public Half read(JsonReader in)
        throws IOException {
      return readHalf(in);
    }

    
    private void writeHalf(JsonWriter out, Half instance) throws IOException {
      out.beginObject();
      out.name("name");
      out.value(instance.getName());

      out.name("playing");
      out.value(instance.isPlaying());

      out.name("length");
      out.value(instance.getLength());

      out.name("isExtraTime");
      out.value(instance.isExtraTime());

      out.endObject();
    }

    private Half readHalf(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      ImmutableHalf.Builder builder = ImmutableHalf.builder();

      in.beginObject();
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();

      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutableHalf.Builder builder) throws IOException {
      String name = in.nextName();
      // Only isExtraTime is dispatched under 'i'. A key such as "id" also enters that case, fails
      // the comparison and is skipped.
      switch (name.charAt(0)) {
      case 'n':
        if ("name".equals(name)) {
          readInName(in, builder);
          return;
        }
        break;
      case 'p':
        if ("playing".equals(name)) {
          readInIsPlaying(in, builder);
          return;
        }
        break;
      case 'l':
        if ("length".equals(name)) {
          readInLength(in, builder);
          return;
        }
        break;
      case 'i':
        if ("isExtraTime".equals(name)) {
          readInIsExtraTime(in, builder);
          return;
        }
        break;
      default:
      }
      in.skipValue();
    }

    private void readInName(JsonReader in, ImmutableHalf.Builder builder) throws IOException {
      // nextString also accepts a JSON number and returns its text, so "name": 2 reads as the
      // string "2".
      builder.name(in.nextString());
    }

    private void readInIsPlaying(JsonReader in, ImmutableHalf.Builder builder) throws IOException {
      builder.isPlaying(in.nextBoolean());
    }

    private void readInLength(JsonReader in, ImmutableHalf.Builder builder) throws IOException {
      // nextLong accepts an integral JSON number or a string holding one, so "length": "2700000"
      // reads as 2700000. A fractional value such as 1.5 throws NumberFormatException.
      builder.length(in.nextLong());
    }

    private void readInIsExtraTime(JsonReader in, ImmutableHalf.Builder builder) throws IOException {
      builder.isExtraTime(in.nextBoolean());
    }

  }
}
