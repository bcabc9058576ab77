/*
 * Converts Team values to and from JSON objects for Gson. The factory serves TeamTypeAdapter only
 * for the exact raw types Team and ImmutableTeam. Writing emits names, the player list, the side
 * and the colour in a fixed order. Reading accepts the members in any order and feeds them into an
 * ImmutableTeam builder. Players and the side are converted by delegates taken from the same Gson,
 * so each player is written and read by the adapter Gson has for ImmutablePlayer.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.SelectedTeam;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class GsonAdaptersTeam implements TypeAdapterFactory {

  /**
   * Returning null for other types lets Gson try its remaining factories; the cast is justified by
   * adapts.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (TeamTypeAdapter.adapts(type)) {
      @SuppressWarnings("unchecked")
      TypeAdapter<T> result = (TypeAdapter<T>) new TeamTypeAdapter(gson);
      return result;
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersTeam(Team)";
  }

  private static class TeamTypeAdapter extends TypeAdapter<Team> {
    public final ImmutablePlayer playersTypeSample = null;
    public final SelectedTeam sideTypeSample = null;
    private final TypeAdapter<ImmutablePlayer> playersTypeAdapter;
    private final TypeAdapter<SelectedTeam> sideTypeAdapter;

    TeamTypeAdapter(Gson gson) {
      this.playersTypeAdapter = gson.getAdapter(
          ImmutablePlayer.class);
      this.sideTypeAdapter = gson.getAdapter(
          SelectedTeam.class);
    }

    /**
     * Only these two exact classes match, because raw types are compared with ==.
     */
    static boolean adapts(TypeToken<?> type) {
      return Team.class == type.getRawType()
          || ImmutableTeam.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, Team value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeTeam(out, value);
      }
    }

    @Override
    public Team read(JsonReader in) throws IOException {
      return readTeam(in);
    }

    /**
     * Members go out as teamName, shortName, players, side, color. players is the only member
     * whose null value is checked here; the strings and the side are handed straight to the writer
     * or the delegate.
     */
    private void writeTeam(
        JsonWriter out,
        Team object) throws IOException {
      out.beginObject();
      out.name("teamName");
      out.value(object.getTeamName());
      out.name("shortName");
      out.value(object.getShortName());
      {
        List<ImmutablePlayer> values =
            object.getPlayers();
        // A null list is dropped unless serializeNulls is on. An empty list still writes
        // "players": [].
        if (values != null) {
          out.name("players");
          out.beginArray();
          for (ImmutablePlayer value : values) {
            playersTypeAdapter
                .write(out, value);
          }
          out.endArray();
        } else if (out.getSerializeNulls()) {
          out.name("players");
          out.nullValue();
        }
      }
      out.name("side");
      sideTypeAdapter
          .write(out, object.getSide());
      out.name("color");
      out.value(object.getColor());
      out.endObject();
    }

    private Team readTeam(JsonReader in) throws IOException {
      // A top-level JSON null yields a null Team.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableTeam.Builder builder = ImmutableTeam.builder();
      in.beginObject();
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void eachAttribute(
        JsonReader in,
        ImmutableTeam.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // The first letter picks a case, and the full name decides. "score" lands in case 's',
      // matches neither shortName nor side, and falls through to skipValue.
      switch (attributeName.charAt(0)) {
        case 'c':
          if ("color".equals(attributeName)) {
            readInColor(in, builder);
            return;
          }
          break;
        case 'p':
          if ("players".equals(attributeName)) {
            readInPlayers(in, builder);
            return;
          }
          break;
        case 's':
          if ("shortName".equals(attributeName)) {
            readInShortName(in, builder);
            return;
          } else if ("side".equals(attributeName)) {
            readInSide(in, builder);
            return;
          }
          break;
        case 't':
          if ("teamName".equals(attributeName)) {
            readInTeamName(in, builder);
            return;
          }
          break;
        default:
          break;
      }
      // Unrecognised members are consumed and ignored.
      in.skipValue();
    }

    private void readInTeamName(JsonReader in, ImmutableTeam.Builder builder) throws IOException {
      builder.teamName(in.nextString());
    }

    private void readInShortName(JsonReader in, ImmutableTeam.Builder builder) throws IOException {
      builder.shortName(in.nextString());
    }

    /**
     * An explicit null hands null to the builder's players setter; otherwise players are collected
     * one by one.
     */
    private void readInPlayers(JsonReader in, ImmutableTeam.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.players(null);
      } else {
        // isEmpty records whether any player was added. For "players": [] the loop never runs, so
        // the builder still receives an addAllPlayers call with an empty list.
        boolean isEmpty = true;
        if (in.peek() == JsonToken.BEGIN_ARRAY) {
          in.beginArray();
          while (in.hasNext()) {
            builder.addPlayers(
                playersTypeAdapter.read(in));
            isEmpty = false;
          }
          in.endArray();
        } else if (in.peek() == JsonToken.NULL) {
          in.nextNull();
        } else {
          // A single object in place of an array is read as one player, giving a one-element list.
          builder.addPlayers(
              playersTypeAdapter.read(in));
          isEmpty = false;
        }
        if (isEmpty) {
          builder.addAllPlayers(Collections.emptyList());
        }
      }
    }

    private void readInSide(JsonReader in, ImmutableTeam.Builder builder) throws IOException {
      builder.side(
          sideTypeAdapter.read(in));
    }

    private void readInColor(JsonReader in, ImmutableTeam.Builder builder) throws IOException {
      // nextString requires a string or number token here; null throws IllegalStateException.
      builder.color(in.nextString());
    }
  }
}
