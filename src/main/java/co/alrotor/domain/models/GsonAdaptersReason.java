/*
 * Converts Reason values to and from JSON objects for Gson. The factory hands out a
 * ReasonTypeAdapter only when the requested raw type is exactly Reason or ImmutableReason. The
 * adapter writes the members in a fixed order. It reads them back in any order by dispatching on
 * each member name into an ImmutableReason builder. Nested entries in subCodes go through a
 * delegate adapter obtained from the same Gson, so they are converted by whatever that Gson
 * resolves for ImmutableReason. The two nullable Boolean flags are left out on write unless the
 * writer serializes nulls.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.ReasonType;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public final class GsonAdaptersReason implements TypeAdapterFactory {

  /**
   * Returning null for any other type tells Gson to keep searching its other registered factories.
   * The unchecked cast holds because adapts has just confirmed that T is Reason or
   * ImmutableReason.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (ReasonTypeAdapter.adapts(type)) {
      @SuppressWarnings("unchecked")
      TypeAdapter<T> result = (TypeAdapter<T>) new ReasonTypeAdapter(gson);
      return result;
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersReason(Reason)";
  }

  private static class ReasonTypeAdapter extends TypeAdapter<Reason> {
    public final ReasonType typeTypeSample = null;
    public final Boolean isSecondYellowTypeSample = null;
    public final Boolean isSinBinTypeSample = null;
    public final ImmutableReason subCodesTypeSample = null;
    private final TypeAdapter<ReasonType> typeTypeAdapter;
    private final TypeAdapter<Boolean> isSecondYellowTypeAdapter;
    private final TypeAdapter<Boolean> isSinBinTypeAdapter;
    private final TypeAdapter<ImmutableReason> subCodesTypeAdapter;

    /**
     * Delegates are looked up once per adapter instance. The enum, Boolean and nested-reason
     * conversions therefore follow whatever adapters the given Gson has registered for those
     * classes.
     */
    ReasonTypeAdapter(Gson gson) {
      this.typeTypeAdapter = gson.getAdapter(
          ReasonType.class);
      this.isSecondYellowTypeAdapter = gson.getAdapter(
          Boolean.class);
      this.isSinBinTypeAdapter = gson.getAdapter(
          Boolean.class);
      this.subCodesTypeAdapter = gson.getAdapter(
          ImmutableReason.class);
    }

    /**
     * Raw classes are compared with ==, so only these two exact classes match; a token for any
     * other Reason implementation is not claimed.
     */
    static boolean adapts(TypeToken<?> type) {
      return Reason.class == type.getRawType()
          || ImmutableReason.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, Reason value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeReason(out, value);
      }
    }

    @Override
    public Reason read(JsonReader in) throws IOException {
      return readReason(in);
    }

    /**
     * Members always go out in the order code, reason, type, secondYellow, sinBin, teamOfficial,
     * subCodes. Every member except the two Boolean flags is written on every call; the flags may
     * be omitted.
     */
    private void writeReason(
        JsonWriter out,
        Reason object) throws IOException {
      out.beginObject();
      out.name("code");
      out.value(object.getCode());
      out.name("reason");
      out.value(object.getReason());
      out.name("type");
      typeTypeAdapter
          .write(out, object.getType());
      {
        Boolean value = object.isSecondYellow();
        // A null flag is dropped entirely unless serializeNulls is on. In that case an explicit
        // "secondYellow": null keeps the member present.
        if (value != null) {
          out.name("secondYellow");
          isSecondYellowTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("secondYellow");
          out.nullValue();
        }
      }
      {
        Boolean value = object.isSinBin();
        if (value != null) {
          out.name("sinBin");
          isSinBinTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("sinBin");
          out.nullValue();
        }
      }
      out.name("teamOfficial");
      out.value(object.isTeamOfficial());
      {
        // subCodes is written as an array even when empty, giving "subCodes": []. Each element
        // goes through the delegate, so nested reasons are converted the same way as their parent.
        List<ImmutableReason> values =
            object.getSubCodes();
        out.name("subCodes");
        out.beginArray();
        for (ImmutableReason value : values) {
          subCodesTypeAdapter
              .write(out, value);
        }
        out.endArray();
      }
      out.endObject();
    }

    private Reason readReason(JsonReader in) throws IOException {
      // A JSON null at the top level yields a null Reason instead of a built object.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableReason.Builder builder = ImmutableReason.builder();
      in.beginObject();
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void eachAttribute(
        JsonReader in,
        ImmutableReason.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // The switch on the first character narrows which names are compared. A name such as "score"
      // reaches case 's', matches none of its branches, breaks out, and is skipped like any
      // unknown member.
      switch (attributeName.charAt(0)) {
        case 'c':
          if ("code".equals(attributeName)) {
            readInCode(in, builder);
            return;
          }
          break;
        case 'r':
          if ("reason".equals(attributeName)) {
            readInReason(in, builder);
            return;
          }
          break;
        case 's':
          if ("secondYellow".equals(attributeName)) {
            readInIsSecondYellow(in, builder);
            return;
          } else if ("sinBin".equals(attributeName)) {
            readInIsSinBin(in, builder);
            return;
          } else if ("subCodes".equals(attributeName)) {
            readInSubCodes(in, builder);
            return;
          }
          break;
        case 't':
          if ("type".equals(attributeName)) {
            readInType(in, builder);
            return;
          } else if ("teamOfficial".equals(attributeName)) {
            readInIsTeamOfficial(in, builder);
            return;
          }
          break;
        default:
          break;
      }
      // Unknown members are consumed and discarded, so extra JSON fields do not stop the read.
      in.skipValue();
    }

    private void readInCode(JsonReader in, ImmutableReason.Builder builder) throws IOException {
      // nextString accepts a JSON string or number; a number such as 12 arrives as "12". A null or
      // any other token makes it throw IllegalStateException.
      builder.code(in.nextString());
    }

    private void readInReason(JsonReader in, ImmutableReason.Builder builder) throws IOException {
      builder.reason(in.nextString());
    }

    private void readInType(JsonReader in, ImmutableReason.Builder builder) throws IOException {
      builder.type(
          typeTypeAdapter.read(in));
    }

    private void readInIsSecondYellow(JsonReader in, ImmutableReason.Builder builder) throws IOException {
      // An explicit JSON null is consumed and passed to the builder as null, the counterpart of a
      // null flag on write.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.isSecondYellow(null);
      } else {
        builder.isSecondYellow(
            isSecondYellowTypeAdapter.read(in));
      }
    }

    private void readInIsSinBin(JsonReader in, ImmutableReason.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.isSinBin(null);
      } else {
        builder.isSinBin(
            isSinBinTypeAdapter.read(in));
      }
    }

    private void readInIsTeamOfficial(JsonReader in, ImmutableReason.Builder builder) throws IOException {
      // Read with nextBoolean, so the member must be a JSON true or false; null or any other token
      // throws.
      builder.isTeamOfficial(in.nextBoolean());
    }

    private void readInSubCodes(JsonReader in, ImmutableReason.Builder builder) throws IOException {
      // Three shapes are accepted. An array adds each element in order, and a JSON null leaves the
      // builder's list untouched. Any other value is read as a single nested reason and added as
      // one element, so {"code":"A"} in place of an array yields one sub-code.
      if (in.peek() == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          builder.addSubCodes(
              subCodesTypeAdapter.read(in));
        }
        in.endArray();
        return;
      } else if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return;
      }
      builder.addSubCodes(
          subCodesTypeAdapter.read(in));
    }
  }
}
