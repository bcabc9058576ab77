/*
 * Converts Player values to and from JSON for Gson; the factory returns an adapter only for Player
 * and ImmutablePlayer. Writing always emits name, number, captain and starting, and adds
 * teamOfficial and role only when they are non-null or the writer serializes nulls. Reading
 * accepts the object's names in any order. Each name goes through eachAttribute to one readIn
 * method that consumes exactly one value and sets it on an ImmutablePlayer builder, and names it
 * does not recognise are skipped.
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

public final class GsonAdaptersPlayer implements TypeAdapterFactory {
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Returning null for other types lets Gson fall through to its other factories.
    if (PlayerTypeAdapter.adapts(type)) {
      return (TypeAdapter<T>) new PlayerTypeAdapter(gson);
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersPlayer(Player)";
  }

  private static class PlayerTypeAdapter extends TypeAdapter<Player> {
    public final Boolean isTeamOfficialTypeSample = null;

    private final TypeAdapter<Boolean> isTeamOfficialTypeAdapter;

    PlayerTypeAdapter(Gson gson) {
      // teamOfficial is a nullable Boolean, so it uses Gson's Boolean adapter rather than the
      // primitive value call used for captain and starting.
      this.isTeamOfficialTypeAdapter = gson.getAdapter(Boolean.class);
    }

    static boolean adapts(TypeToken<?> type) {
      return Player.class == type.getRawType()
          || ImmutablePlayer.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, Player value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }

      writePlayer(out, value);
    }

    @Override
    public Player read(JsonReader in) throws IOException {
      return readPlayer(in);
    }

    private void writePlayer(JsonWriter out, Player instance) throws IOException {
      out.beginObject();
      out.name("name");
      out.value(instance.getName());
      out.name("number");
      // number is written as a JSON number and read back with nextInt.
      out.value(instance.getNumber());
      out.name("captain");
      out.value(instance.isCaptain());
      out.name("starting");
      out.value(instance.isStarting());
      // teamOfficial has three states: true, false, or absent/null.
      Boolean isTeamOfficialValue = instance.isTeamOfficial();
      if (isTeamOfficialValue != null) {
        out.name("teamOfficial");
        isTeamOfficialTypeAdapter.write(out, isTeamOfficialValue);
      } else if (out.getSerializeNulls()) {
        out.name("teamOfficial");
        out.nullValue();
      }
      String roleValue = instance.getRole();
      if (roleValue != null) {
        out.name("role");
        out.value(roleValue);
      } else if (out.getSerializeNulls()) {
        out.name("role");
        out.nullValue();
      }
      out.endObject();
    }

    private Player readPlayer(JsonReader in) throws IOException {
      // A JSON null for the whole player yields null rather than a player built from an empty
      // builder.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutablePlayer.Builder builder = ImmutablePlayer.builder();
      in.beginObject();
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutablePlayer.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // Dispatches on the first character, then on the exact, case-sensitive name; anything else
      // falls through to skipValue.
      switch (attributeName.charAt(0)) {
      case 'c':
        if ("captain".equals(attributeName)) {
          readInIsCaptain(in, builder);
          return;
        }
        break;
      case 'n':
        if ("name".equals(attributeName)) {
          readInName(in, builder);
          return;
        }
        if ("number".equals(attributeName)) {
          readInNumber(in, builder);
          return;
        }
        break;
      case 'r':
        if ("role".equals(attributeName)) {
          readInRole(in, builder);
          return;
        }
        break;
      case 's':
        if ("starting".equals(attributeName)) {
          readInIsStarting(in, builder);
          return;
        }
        break;
      case 't':
        if ("teamOfficial".equals(attributeName)) {
          readInIsTeamOfficial(in, builder);
          return;
        }
        break;
      default:
      }
      // Skipping the whole value keeps the reader at the next name even when the unknown value is
      // a nested object or array.
      in.skipValue();
    }

    private void readInName(JsonReader in, ImmutablePlayer.Builder builder) throws IOException {
      builder.name(in.nextString());
    }

    private void readInNumber(JsonReader in, ImmutablePlayer.Builder builder) throws IOException {
      // nextInt also accepts a numeric string such as "10". It throws NumberFormatException for
      // values like 10.5 or anything beyond int range.
      builder.number(in.nextInt());
    }

    private void readInIsCaptain(JsonReader in, ImmutablePlayer.Builder builder) throws IOException {
      builder.isCaptain(in.nextBoolean());
    }

    private void readInIsStarting(JsonReader in, ImmutablePlayer.Builder builder) throws IOException {
      builder.isStarting(in.nextBoolean());
    }

    private void readInIsTeamOfficial(JsonReader in, ImmutablePlayer.Builder builder) throws IOException {
      // An explicit null sets teamOfficial to null; if the key is absent, the builder is never
      // called for it.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.isTeamOfficial(null);
      } else {
        builder.isTeamOfficial(isTeamOfficialTypeAdapter.read(in));
      }
    }

    private void readInRole(JsonReader in, ImmutablePlayer.Builder builder) throws IOException {
      // Follows the same rule as teamOfficial: an explicit null is passed on, and a non-null token
      // must be a string or a number.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.role(null);
      } else {
        builder.role(in.nextString());
      }
    }
  }
}
