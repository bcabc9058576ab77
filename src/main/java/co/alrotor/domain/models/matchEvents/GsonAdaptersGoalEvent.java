/*
 * Gives Gson a streaming adapter for GoalEvent and ImmutableGoalEvent. Writing emits one JSON
 * object in a fixed key order and delegates team, player and event name to adapters taken from the
 * same Gson. Reading takes the object's keys in any order, routes each to a setter on an
 * ImmutableGoalEvent.Builder, skips unknown keys and builds the event once the object closes.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.EventName;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapter factory for {@code GoalEvent} and its implementation
 * class {@code ImmutableGoalEvent}.
 */
@SuppressWarnings({"unchecked"})
public final class GsonAdaptersGoalEvent implements TypeAdapterFactory {
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    @SuppressWarnings("rawtypes")
    TypeAdapter<?> typeAdapter =
      GoalEventTypeAdapter.adapts(type)
      ? new GoalEventTypeAdapter(gson)
      : null;

    return (TypeAdapter<T>) typeAdapter;
  }

  @Override
  public String toString() {
    return "GsonAdaptersGoalEvent(GoalEvent)";
  }

  private static class GoalEventTypeAdapter extends TypeAdapter<GoalEvent> {
    public final ImmutableTeam teamTypeSample = null;
    public final ImmutablePlayer playerTypeSample = null;
    public final EventName eventNameTypeSample = null;
    /**
     * Delegates are looked up once, from the Gson that asked for this adapter, so any adapters
     * registered there for teams, players or event names handle the nested values.
     */
    private final TypeAdapter<ImmutableTeam> teamTypeAdapter;
    private final TypeAdapter<ImmutablePlayer> playerTypeAdapter;
    private final TypeAdapter<EventName> eventNameTypeAdapter;

    GoalEventTypeAdapter(Gson gson) {
      this.teamTypeAdapter = gson.getAdapter(ImmutableTeam.class);
      this.playerTypeAdapter = gson.getAdapter(ImmutablePlayer.class);
      this.eventNameTypeAdapter = gson.getAdapter(EventName.class);
    }

    static boolean adapts(TypeToken<?> type) {
      // Only these two exact raw classes match; any other GoalEvent subclass makes create return
      // null.
      return GoalEvent.class == type.getRawType()
          || ImmutableGoalEvent.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, GoalEvent model) throws IOException {
      // A null event becomes a JSON null rather than an object.
      if (model == null) {
        out.nullValue();
      } else {
        writeGoalEvent(out, model);
      }
    }

    @Override
    public GoalEvent read(JsonReader in) throws IOException {
      return readGoalEvent(in);
    }

    private void writeGoalEvent(JsonWriter out, GoalEvent model) throws IOException {
      out.beginObject();
      out.name("team");
      teamTypeAdapter.write(out, model.getTeam());
      ImmutablePlayer playerValue = model.getPlayer();
      // With serializeNulls off, a null player leaves out the player key; with it on, the output
      // has "player": null.
      if (playerValue != null) {
        out.name("player");
        playerTypeAdapter.write(out, playerValue);
      } else if (out.getSerializeNulls()) {
        out.name("player");
        out.nullValue();
      }
      out.name("ownGoal");
      out.value(model.isOwnGoal());
      out.name("freeKick");
      out.value(model.isFreeKick());
      out.name("penalty");
      out.value(model.isPenalty());
      // These last four keys come from getters that GoalEvent itself doesn't declare, so they are
      // inherited from MatchEvent.
      out.name("timestamp");
      out.value(model.getTimestamp());
      out.name("eventName");
      // Gson's enum adapter uses the @SerializedName values, so GOAL is written as "Goal".
      eventNameTypeAdapter.write(out, model.getEventName());
      out.name("half");
      out.value(model.getHalf());
      out.name("minuteOfPlay");
      out.value(model.getMinuteOfPlay());
      out.endObject();
    }

    private GoalEvent readGoalEvent(JsonReader in) throws IOException {
      // A top-level JSON null gives null without creating a builder.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableGoalEvent.Builder builder = ImmutableGoalEvent.builder();
      in.beginObject();
      // Each eachAttribute call must consume exactly one name and its value, or the next nextName
      // would land on a value and throw.
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // Switching on the first letter limits string comparisons to keys that share it; "penalty"
      // reaches case 'p', fails the player test and goes to readInIsPenalty. An empty key makes
      // charAt(0) throw StringIndexOutOfBoundsException.
      switch (attributeName.charAt(0)) {
      case 't':
        if ("team".equals(attributeName)) {
          readInTeam(in, builder);
          return;
        }
        if ("timestamp".equals(attributeName)) {
          readInTimestamp(in, builder);
          return;
        }
        break;
      case 'p':
        if ("player".equals(attributeName)) {
          readInPlayer(in, builder);
          return;
        }
        if ("penalty".equals(attributeName)) {
          readInIsPenalty(in, builder);
          return;
        }
        break;
      case 'o':
        if ("ownGoal".equals(attributeName)) {
          readInIsOwnGoal(in, builder);
          return;
        }
        break;
      case 'f':
        if ("freeKick".equals(attributeName)) {
          readInIsFreeKick(in, builder);
          return;
        }
        break;
      case 'e':
        if ("eventName".equals(attributeName)) {
          readInEventName(in, builder);
          return;
        }
        break;
      case 'h':
        if ("half".equals(attributeName)) {
          readInHalf(in, builder);
          return;
        }
        break;
      case 'm':
        if ("minuteOfPlay".equals(attributeName)) {
          readInMinuteOfPlay(in, builder);
          return;
        }
        break;
      // A key such as "score" falls through to skipValue below, which discards its whole value,
      // nested objects included.
      default:
        break;
      }
      // Unknown attributes are ignored
      in.skipValue();
    }

    private void readInTeam(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      builder.team(teamTypeAdapter.read(in));
    }

    private void readInPlayer(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      // An explicit JSON null is consumed here and stored as null instead of being handed to the
      // player adapter.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.player(null);
      } else {
        builder.player(playerTypeAdapter.read(in));
      }
    }

    private void readInIsOwnGoal(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      // nextBoolean throws IllegalStateException unless the value is a JSON true or false, so a
      // quoted "true" fails the read.
      builder.isOwnGoal(in.nextBoolean());
    }

    private void readInIsFreeKick(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      builder.isFreeKick(in.nextBoolean());
    }

    private void readInIsPenalty(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      builder.isPenalty(in.nextBoolean());
    }

    private void readInTimestamp(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      builder.timestamp(in.nextLong());
    }

    private void readInEventName(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      builder.eventName(eventNameTypeAdapter.read(in));
    }

    private void readInHalf(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      // nextInt throws NumberFormatException for a fraction such as 1.5 or a number outside int
      // range; timestamp above is read as a long instead.
      builder.half(in.nextInt());
    }

    private void readInMinuteOfPlay(JsonReader in, ImmutableGoalEvent.Builder builder) throws IOException {
      builder.minuteOfPlay(in.nextInt());
    }
  }
}
