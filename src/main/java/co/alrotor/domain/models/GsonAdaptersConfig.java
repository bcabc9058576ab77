/*
 * Converts the app's Config settings to and from JSON for Gson. Gson asks this factory for an
 * adapter for each type, and it answers only for Config or ImmutableConfig. The adapter writes one
 * JSON object with its keys in a fixed order. It hands the layout, the watch face and each
 * misconduct code to adapters taken from the same Gson instance, and writes the six flags as plain
 * booleans. Reading accepts keys in any order, feeds each known key into an ImmutableConfig
 * builder, skips unknown keys and returns build().
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.WatchFace;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

@SuppressWarnings({"all"})
public final
class GsonAdaptersConfig implements TypeAdapterFactory {
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Matching on the raw type gives this adapter to a token for either the interface or the
    // immutable class, so values declared as either type serialize the same way.
    if (ConfigTypeAdapter.adapts(type)) {
      return (TypeAdapter<T>) new ConfigTypeAdapter(gson);
    }
    // Returning null tells Gson that this factory does not handle the type, so the next registered
    // factory or a built-in adapter gets to try.
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersConfig(Config)";
  }

  private static class ConfigTypeAdapter extends TypeAdapter<Config> {
    public final ImmutableTimerLayout layoutPreferencesTypeSample = null;
    public final WatchFace watchFaceTypeSample = null;
    public final ImmutableReason misconductCodesTypeSample = null;
    private final TypeAdapter<ImmutableTimerLayout> layoutPreferencesTypeAdapter;
    private final TypeAdapter<WatchFace> watchFaceTypeAdapter;
    private final TypeAdapter<ImmutableReason> misconductCodesTypeAdapter;

    /**
     * The three delegate adapters are looked up once, when the adapter is created, so each write
     * or read reuses them instead of asking Gson again.
     */
    ConfigTypeAdapter(Gson gson) {
      this.layoutPreferencesTypeAdapter = gson.getAdapter(ImmutableTimerLayout.class);
      this.watchFaceTypeAdapter = gson.getAdapter(WatchFace.class);
      this.misconductCodesTypeAdapter = gson.getAdapter(ImmutableReason.class);
    }

    static boolean adapts(TypeToken<?> type) {
      return Config.class == type.getRawType()
          || ImmutableConfig.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, Config instance)
        throws IOException {
      // A null Config is written as JSON null, and readConfig turns that null back into a null
      // result.
      if (instance == null) {
        out.nullValue();
      } else {
        writeConfig(out, instance);
      }
    }

    @Override
    public Config read(JsonReader in)
        throws IOException {
      return readConfig(in);
    }

    
    /**
     * JSON key names can differ from the accessors: getLayoutPreferences() is written under
     * "layout". eachAttribute must match these exact names for a written config to read back.
     */
    private void writeConfig(JsonWriter out, Config instance) throws IOException {
      out.beginObject();
      out.name("layout");
      layoutPreferencesTypeAdapter.write(out, instance.getLayoutPreferences());

      out.name("recordGoalScorers");
      out.value(instance.isRecordGoalScorers());

      out.name("automaticallyBeginHalfTime");
      out.value(instance.isAutomaticallyBeginHalfTime());

      out.name("elapsedHalfTimerFromZero");
      out.value(instance.isElapsedHalfTimerFromZero());

      out.name("playerNumberPicker");
      out.value(instance.isPlayerNumberPicker());

      out.name("disableGPS");
      out.value(instance.isDisableGPS());

      out.name("showGoalOptions");
      out.value(instance.isShowGoalOptions());

      out.name("watchFace");
      watchFaceTypeAdapter.write(out, instance.getWatchFace());

      // An empty list still produces an array, written as "misconductCodes": [].
      List<ImmutableReason> misconductCodesList = instance.getMisconductCodes();
      out.name("misconductCodes");
      // Elements are written as-is, without an explicit null check
      out.beginArray();
      for (ImmutableReason element : misconductCodesList) {
        misconductCodesTypeAdapter.write(out, element);
      }
      out.endArray();

      out.endObject();
    }

    private Config readConfig(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      ImmutableConfig.Builder builder = ImmutableConfig.builder();

      in.beginObject();
      // Each turn of the loop consumes exactly one name and its value, which hasNext() relies on
      // to reach the closing brace.
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();

      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      String name = in.nextName();
      // Switching on the first letter narrows each name to at most one string comparison. A name
      // whose first letter matches but whose full text does not, such as "later", breaks out of
      // the switch and reaches skipValue like any unknown key.
      switch (name.charAt(0)) {
      case 'l':
        if ("layout".equals(name)) {
          readInLayoutPreferences(in, builder);
          return;
        }
        break;
      case 'r':
        if ("recordGoalScorers".equals(name)) {
          readInIsRecordGoalScorers(in, builder);
          return;
        }
        break;
      case 'a':
        if ("automaticallyBeginHalfTime".equals(name)) {
          readInIsAutomaticallyBeginHalfTime(in, builder);
          return;
        }
        break;
      case 'e':
        if ("elapsedHalfTimerFromZero".equals(name)) {
          readInIsElapsedHalfTimerFromZero(in, builder);
          return;
        }
        break;
      case 'p':
        if ("playerNumberPicker".equals(name)) {
          readInIsPlayerNumberPicker(in, builder);
          return;
        }
        break;
      case 'd':
        if ("disableGPS".equals(name)) {
          readInIsDisableGPS(in, builder);
          return;
        }
        break;
      case 's':
        if ("showGoalOptions".equals(name)) {
          readInIsShowGoalOptions(in, builder);
          return;
        }
        break;
      case 'w':
        if ("watchFace".equals(name)) {
          readInWatchFace(in, builder);
          return;
        }
        break;
      case 'm':
        if ("misconductCodes".equals(name)) {
          readInMisconductCodes(in, builder);
          return;
        }
        break;
      default:
      }
      // Skipping the whole value, including any nested object or array, leaves the reader at the
      // next key, so unknown fields are tolerated.
      in.skipValue();
    }

    private void readInLayoutPreferences(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      builder.layoutPreferences(layoutPreferencesTypeAdapter.read(in));
    }

    private void readInIsRecordGoalScorers(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      // nextBoolean needs a JSON boolean token; a quoted "true" or a number here makes Gson throw
      // IllegalStateException.
      builder.isRecordGoalScorers(in.nextBoolean());
    }

    private void readInIsAutomaticallyBeginHalfTime(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      builder.isAutomaticallyBeginHalfTime(in.nextBoolean());
    }

    private void readInIsElapsedHalfTimerFromZero(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      builder.isElapsedHalfTimerFromZero(in.nextBoolean());
    }

    private void readInIsPlayerNumberPicker(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      builder.isPlayerNumberPicker(in.nextBoolean());
    }

    private void readInIsDisableGPS(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      builder.isDisableGPS(in.nextBoolean());
    }

    private void readInIsShowGoalOptions(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      builder.isShowGoalOptions(in.nextBoolean());
    }

    private void readInWatchFace(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      builder.watchFace(watchFaceTypeAdapter.read(in));
    }

    private void readInMisconductCodes(JsonReader in, ImmutableConfig.Builder builder) throws IOException {
      // Three shapes are accepted. An array adds each element in order, and a JSON null adds
      // nothing. Any other value is read as a single code, so "misconductCodes": {...} yields a
      // one-element list.
      if (in.peek() == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          builder.addMisconductCodes(misconductCodesTypeAdapter.read(in));
        }
        in.endArray();
      } else if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.addMisconductCodes(misconductCodesTypeAdapter.read(in));
      }
    }

  }
}
