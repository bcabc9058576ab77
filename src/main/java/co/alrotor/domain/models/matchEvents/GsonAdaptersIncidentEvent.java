/*
 * Converts incident events to and from JSON objects through Gson. When Gson asks for an adapter,
 * the factory answers only for IncidentEvent or ImmutableIncidentEvent. The adapter it builds
 * pulls the adapters for team, player, card type, Long and event name from that same Gson. Writing
 * emits the attributes in a fixed order; the three sin-bin Long values are either left out or
 * written as null, depending on the writer's serializeNulls setting. Reading walks the object's
 * keys in any order and hands each one by name to a setter on an ImmutableIncidentEvent builder,
 * skipping unknown keys, before building the event. A null event and a JSON null map to each other
 * in both directions.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.enums.ReasonType;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Once registered with a GsonBuilder, the factory is asked for every type Gson handles; returning
 * null for any other type lets Gson go on to its other factories.
 */
public final class GsonAdaptersIncidentEvent implements TypeAdapterFactory {
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
    return IncidentEventTypeAdapter.adapts(type)
        ? (TypeAdapter<T>) new IncidentEventTypeAdapter(gson)
        : null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersIncidentEvent(IncidentEvent)";
  }

  private static class IncidentEventTypeAdapter extends TypeAdapter<IncidentEvent> {

    /**
     * Compares raw classes by identity, so only these two exact classes match; any other subclass
     * or implementation is not handled by this adapter.
     */
    static boolean adapts(final TypeToken<?> type) {
      return IncidentEvent.class == type.getRawType() || ImmutableIncidentEvent.class == type.getRawType();
    }

    private final TypeAdapter<ImmutableTeam> teamTypeAdapter;
    private final TypeAdapter<ImmutablePlayer> playerTypeAdapter;
    private final TypeAdapter<ReasonType> cardTypeAdapter;
    private final TypeAdapter<Long> playerEntersSinBinTimestampTypeAdapter;
    private final TypeAdapter<Long> playerLeavesSinBinTimestampTypeAdapter;
    private final TypeAdapter<Long> sinBinInjuryTimeAccumulatedTypeAdapter;
    private final TypeAdapter<EventName> eventNameTypeAdapter;

    /**
     * The nested adapters are looked up once, here, from the same Gson, so any adapters registered
     * for these types also shape the nested JSON.
     */
    IncidentEventTypeAdapter(final Gson gson) {
      teamTypeAdapter = gson.getAdapter(ImmutableTeam.class);
      playerTypeAdapter = gson.getAdapter(ImmutablePlayer.class);
      cardTypeAdapter = gson.getAdapter(ReasonType.class);
      playerEntersSinBinTimestampTypeAdapter = gson.getAdapter(Long.class);
      playerLeavesSinBinTimestampTypeAdapter = gson.getAdapter(Long.class);
      sinBinInjuryTimeAccumulatedTypeAdapter = gson.getAdapter(Long.class);
      eventNameTypeAdapter = gson.getAdapter(EventName.class);
    }

    public final ImmutableTeam teamTypeSample = null;
    public final ImmutablePlayer playerTypeSample = null;
    public final ReasonType cardTypeSample = null;
    public final Long playerEntersSinBinTimestampTypeSample = null;
    public final Long playerLeavesSinBinTimestampTypeSample = null;
    public final Long sinBinInjuryTimeAccumulatedTypeSample = null;
    public final EventName eventNameTypeSample = null;

    @Override
    public void write(final JsonWriter jsonWriter, final IncidentEvent instance) throws IOException {
      // A null event becomes a JSON null, which mirrors readIncidentEvent returning null for a
      // null token.
      if (instance == null) {
        jsonWriter.nullValue();
      } else {
        writeIncidentEvent(jsonWriter, instance);
      }
    }

    @Override
    public IncidentEvent read(final JsonReader jsonReader) throws IOException {
      return readIncidentEvent(jsonReader);
    }

    private void writeIncidentEvent(final JsonWriter jsonWriter, final IncidentEvent instance) throws IOException {
      // Keys are written in this fixed order, but eachAttribute matches by name, so the reader
      // accepts any order; each key string here must match the one tested there, or that value is
      // skipped on read.
      jsonWriter.beginObject();
      jsonWriter.name("team");
      teamTypeAdapter.write(jsonWriter, instance.getTeam());
      jsonWriter.name("player");
      playerTypeAdapter.write(jsonWriter, instance.getPlayer());
      jsonWriter.name("reason");
      jsonWriter.value(instance.getReason());
      jsonWriter.name("card");
      cardTypeAdapter.write(jsonWriter, instance.getCard());
      jsonWriter.name("duringSinBin");
      jsonWriter.value(instance.isDuringSinBin());
      jsonWriter.name("sinBin");
      jsonWriter.value(instance.isSinBin());
      {
        Long value = instance.getPlayerEntersSinBinTimestamp();
        if (value != null) {
          jsonWriter.name("playerEntersSinBinTimestamp");
          playerEntersSinBinTimestampTypeAdapter.write(jsonWriter, value);
        } else if (jsonWriter.getSerializeNulls()) {
          jsonWriter.name("playerEntersSinBinTimestamp");
          jsonWriter.nullValue();
        }
      }
      {
        Long value = instance.getPlayerLeavesSinBinTimestamp();
        if (value != null) {
          jsonWriter.name("playerLeavesSinBinTimestamp");
          playerLeavesSinBinTimestampTypeAdapter.write(jsonWriter, value);
        } else if (jsonWriter.getSerializeNulls()) {
          jsonWriter.name("playerLeavesSinBinTimestamp");
          jsonWriter.nullValue();
        }
      }
      {
        Long value = instance.getSinBinInjuryTimeAccumulated();
        if (value != null) {
          jsonWriter.name("sinBinInjuryTimeAccumulated");
          sinBinInjuryTimeAccumulatedTypeAdapter.write(jsonWriter, value);
        } else if (jsonWriter.getSerializeNulls()) {
          jsonWriter.name("sinBinInjuryTimeAccumulated");
          jsonWriter.nullValue();
        }
      }
      // timestamp, half and minuteOfPlay go straight to JsonWriter.value as numbers, so a
      // registered Long adapter has no effect on them, unlike the three sin-bin values.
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

    private IncidentEvent readIncidentEvent(final JsonReader jsonReader) throws IOException {
      // The null token is consumed before returning, so the reader is left positioned after it for
      // the caller.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // Keys that never appear leave their builder attribute unset, and build() decides whether
      // the collected attributes form an event.
      ImmutableIncidentEvent.Builder builder = ImmutableIncidentEvent.builder();
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        eachAttribute(jsonReader, builder);
      }
      jsonReader.endObject();
      return builder.build();
    }

    private void eachAttribute(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      String attributeName = jsonReader.nextName();
      // The first letter narrows the candidate names before the exact equals checks. A name that
      // starts with a known letter but matches no key, for example "teamName", breaks out and is
      // treated like any other unknown name.
      switch (attributeName.charAt(0)) {
        case 'p': {
          if ("player".equals(attributeName)) {
            readInPlayer(jsonReader, builder);
          return;
        }
          if ("playerEntersSinBinTimestamp".equals(attributeName)) {
            readInPlayerEntersSinBinTimestamp(jsonReader, builder);
          return;
        }
          if ("playerLeavesSinBinTimestamp".equals(attributeName)) {
            readInPlayerLeavesSinBinTimestamp(jsonReader, builder);
          return;
        }
          break;
      }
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
        case 'r': {
          if ("reason".equals(attributeName)) {
            readInReason(jsonReader, builder);
          return;
        }
          break;
      }
        case 'c': {
          if ("card".equals(attributeName)) {
            readInCard(jsonReader, builder);
          return;
        }
          break;
      }
        case 'd': {
          if ("duringSinBin".equals(attributeName)) {
            readInIsDuringSinBin(jsonReader, builder);
          return;
        }
          break;
      }
        case 's': {
          if ("sinBin".equals(attributeName)) {
            readInIsSinBin(jsonReader, builder);
          return;
        }
          if ("sinBinInjuryTimeAccumulated".equals(attributeName)) {
            readInSinBinInjuryTimeAccumulated(jsonReader, builder);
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
      // Unknown keys end up here; skipValue consumes the whole value, including a nested object or
      // array, so the loop in readIncidentEvent resumes at the next key.
      jsonReader.skipValue();
    }

    private void readInTeam(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.team(teamTypeAdapter.read(jsonReader));
    }

    private void readInPlayer(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.player(playerTypeAdapter.read(jsonReader));
    }

    /**
     * nextString also accepts a number and returns its text, but a JSON null here throws, unlike
     * the handling of the three sin-bin values.
     */
    private void readInReason(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.reason(jsonReader.nextString());
    }

    private void readInCard(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.card(cardTypeAdapter.read(jsonReader));
    }

    /**
     * The JSON key duringSinBin has no "is" prefix but maps to isDuringSinBin; nextBoolean accepts
     * only true or false.
     */
    private void readInIsDuringSinBin(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.isDuringSinBin(jsonReader.nextBoolean());
    }

    private void readInIsSinBin(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.isSinBin(jsonReader.nextBoolean());
    }

    /**
     * A JSON null is consumed and stored as null on the builder; any other token goes through the
     * Long adapter from the constructor.
     */
    private void readInPlayerEntersSinBinTimestamp(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        builder.playerEntersSinBinTimestamp(null);
      } else {
        builder.playerEntersSinBinTimestamp(playerEntersSinBinTimestampTypeAdapter.read(jsonReader));
      }
    }

    /**
     * Same null handling as the entry timestamp, so a leave time can be present as a key while
     * having no value.
     */
    private void readInPlayerLeavesSinBinTimestamp(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        builder.playerLeavesSinBinTimestamp(null);
      } else {
        builder.playerLeavesSinBinTimestamp(playerLeavesSinBinTimestampTypeAdapter.read(jsonReader));
      }
    }

    private void readInSinBinInjuryTimeAccumulated(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        builder.sinBinInjuryTimeAccumulated(null);
      } else {
        builder.sinBinInjuryTimeAccumulated(sinBinInjuryTimeAccumulatedTypeAdapter.read(jsonReader));
      }
    }

    /**
     * nextLong takes a number or numeric string and throws NumberFormatException when the value is
     * not a whole number that fits in a long, for example 1.5.
     */
    private void readInTimestamp(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.timestamp(jsonReader.nextLong());
    }

    private void readInEventName(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.eventName(eventNameTypeAdapter.read(jsonReader));
    }

    /**
     * nextInt likewise throws for fractions and for values outside the int range.
     */
    private void readInHalf(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.half(jsonReader.nextInt());
    }

    private void readInMinuteOfPlay(final JsonReader jsonReader, final ImmutableIncidentEvent.Builder builder) throws IOException {
      builder.minuteOfPlay(jsonReader.nextInt());
    }
  }
}
