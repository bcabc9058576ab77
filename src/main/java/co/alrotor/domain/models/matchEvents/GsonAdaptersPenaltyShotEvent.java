/*
 * Converts penalty shot events to and from JSON objects through Gson. The factory yields an
 * adapter only for PenaltyShotEvent or ImmutablePenaltyShotEvent, and that adapter takes its team,
 * player and event-name adapters from the same Gson. Writing emits every attribute in a fixed
 * order with no null checks of its own, leaving null team, player or event name to the delegate
 * adapters. Reading sends each key by name to an ImmutablePenaltyShotEvent builder in any order,
 * skips unknown keys, and builds the event.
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
 * Returning null for other types lets Gson fall through to its remaining factories.
 */
public final class GsonAdaptersPenaltyShotEvent implements TypeAdapterFactory {
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
    return PenaltyShotEventTypeAdapter.adapts(type)
        ? (TypeAdapter<T>) new PenaltyShotEventTypeAdapter(gson)
        : null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersPenaltyShotEvent(PenaltyShotEvent)";
  }

  private static class PenaltyShotEventTypeAdapter extends TypeAdapter<PenaltyShotEvent> {

    /**
     * Only these two exact raw classes match; any other subclass is not handled.
     */
    static boolean adapts(final TypeToken<?> type) {
      return PenaltyShotEvent.class == type.getRawType() || ImmutablePenaltyShotEvent.class == type.getRawType();
    }

    private final TypeAdapter<ImmutableTeam> teamTypeAdapter;
    private final TypeAdapter<ImmutablePlayer> playerTypeAdapter;
    private final TypeAdapter<EventName> eventNameTypeAdapter;

    /**
     * The nested adapters come from the same Gson, so any custom team or player adapters
     * registered there shape the nested objects.
     */
    PenaltyShotEventTypeAdapter(final Gson gson) {
      teamTypeAdapter = gson.getAdapter(ImmutableTeam.class);
      playerTypeAdapter = gson.getAdapter(ImmutablePlayer.class);
      eventNameTypeAdapter = gson.getAdapter(EventName.class);
    }

    public final ImmutableTeam teamTypeSample = null;
    public final ImmutablePlayer playerTypeSample = null;
    public final EventName eventNameTypeSample = null;

    @Override
    public void write(final JsonWriter jsonWriter, final PenaltyShotEvent instance) throws IOException {
      // A null event becomes a JSON null, which is the inverse of readPenaltyShotEvent returning
      // null.
      if (instance == null) {
        jsonWriter.nullValue();
      } else {
        writePenaltyShotEvent(jsonWriter, instance);
      }
    }

    @Override
    public PenaltyShotEvent read(final JsonReader jsonReader) throws IOException {
      return readPenaltyShotEvent(jsonReader);
    }

    private void writePenaltyShotEvent(final JsonWriter jsonWriter, final PenaltyShotEvent instance) throws IOException {
      // The key order here is fixed, but reading matches keys by name, so each string must equal
      // the one tested in eachAttribute, or that value is skipped on read.
      jsonWriter.beginObject();
      jsonWriter.name("team");
      teamTypeAdapter.write(jsonWriter, instance.getTeam());
      jsonWriter.name("player");
      playerTypeAdapter.write(jsonWriter, instance.getPlayer());
      // The JSON key is "goal", without the "is" of the getter, and the reader maps it back
      // through readInIsGoal.
      jsonWriter.name("goal");
      jsonWriter.value(instance.isGoal());
      // timestamp, half and minuteOfPlay are written as plain numbers without an adapter.
      jsonWriter.name("timestamp");
      jsonWriter.value(instance.getTimestamp());
      jsonWriter.name("eventName");
      eventNameTypeAdapter.write(jsonWriter, instance.getEventName());
      jsonWriter.name("half");
      jsonWriter.value(instance.getHalf());
      jsonWriter.name("minuteOfPlay");
      jsonWriter.value(instance.getMinuteOfPlay());
      jsonWriter.endObject();
    }

    private PenaltyShotEvent readPenaltyShotEvent(final JsonReader jsonReader) throws IOException {
      // The null token is consumed before returning null, so the reader stays positioned for the
      // caller.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // Keys that never appear leave their builder attribute unset, and build() decides whether
      // the result is a valid event.
      ImmutablePenaltyShotEvent.Builder builder = ImmutablePenaltyShotEvent.builder();
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        eachAttribute(jsonReader, builder);
      }
      jsonReader.endObject();
      return builder.build();
    }

    private void eachAttribute(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      String attributeName = jsonReader.nextName();
      // Switching on the first letter narrows the candidates; 't' covers both team and timestamp,
      // and a name such as "teamId" matches neither and breaks out to be skipped.
      switch (attributeName.charAt(0)) {
        case 't': {
          if ("team".equals(attributeName)) {
            readInTeam(jsonReader, builder);
          return;
        }
          if ("timestamp".equals(attributeName)) {
            readInTimestamp(jsonReader, builder);
          return;
        }
          break;
      }
        case 'p': {
          if ("player".equals(attributeName)) {
            readInPlayer(jsonReader, builder);
          return;
        }
          break;
      }
        case 'g': {
          if ("goal".equals(attributeName)) {
            readInIsGoal(jsonReader, builder);
          return;
        }
          break;
      }
        case 'e': {
          if ("eventName".equals(attributeName)) {
            readInEventName(jsonReader, builder);
          return;
        }
          break;
      }
        case 'h': {
          if ("half".equals(attributeName)) {
            readInHalf(jsonReader, builder);
          return;
        }
          break;
      }
        case 'm': {
          if ("minuteOfPlay".equals(attributeName)) {
            readInMinuteOfPlay(jsonReader, builder);
          return;
        }
          break;
      }
      }
      // skipValue consumes the whole value of an unknown key, nested objects included, so the loop
      // continues at the next name.
      jsonReader.skipValue();
    }

    private void readInTeam(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      builder.team(teamTypeAdapter.read(jsonReader));
    }

    private void readInPlayer(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      builder.player(playerTypeAdapter.read(jsonReader));
    }

    /**
     * nextBoolean accepts only true or false; any other token throws.
     */
    private void readInIsGoal(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      builder.isGoal(jsonReader.nextBoolean());
    }

    /**
     * nextLong throws NumberFormatException when the value is not a whole number that fits in a
     * long, for example 1.5.
     */
    private void readInTimestamp(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      builder.timestamp(jsonReader.nextLong());
    }

    private void readInEventName(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      builder.eventName(eventNameTypeAdapter.read(jsonReader));
    }

    /**
     * nextInt likewise throws for fractions or for values outside the int range.
     */
    private void readInHalf(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      builder.half(jsonReader.nextInt());
    }

    private void readInMinuteOfPlay(final JsonReader jsonReader, final ImmutablePenaltyShotEvent.Builder builder) throws IOException {
      builder.minuteOfPlay(jsonReader.nextInt());
    }
  }
}
