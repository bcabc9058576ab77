/*
 * Converts substitution events to and from JSON objects for Gson. create hands back an adapter
 * only when the requested raw type is SubstitutionEvent or ImmutableSubstitutionEvent; for any
 * other type it returns null, so Gson moves on to its other factories. The adapter writes seven
 * named fields from the event's getters. Reading goes the other way: it gathers each field into an
 * ImmutableSubstitutionEvent builder and then builds the value. Team, players and event name are
 * passed to Gson's own adapters for those types, fetched once when the adapter is made.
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
 * A matcher for type {@code co.alrotor.domain.models.matchEvents.SubstitutionEvent} AND
 * {@code co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent}.
 */
public final class GsonAdaptersSubstitutionEvent implements TypeAdapterFactory {
  @SuppressWarnings("unchecked") // adapts() has checked the raw type
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (SubstitutionEventTypeAdapter.adapts(type)) {
      // The cast holds because adapts has just confirmed the raw type is one of the two
      // substitution event types this adapter reads and writes.
      return (TypeAdapter<T>) new SubstitutionEventTypeAdapter(gson);
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersSubstitutionEvent(SubstitutionEvent)";
  }

  private static class SubstitutionEventTypeAdapter extends TypeAdapter<SubstitutionEvent> {
    private final TypeAdapter<ImmutableTeam> teamTypeAdapter;
    private final TypeAdapter<ImmutablePlayer> playerOffTypeAdapter;
    private final TypeAdapter<ImmutablePlayer> playerOnTypeAdapter;
    private final TypeAdapter<EventName> eventNameTypeAdapter;

    /**
     * The delegate adapters are looked up from the Gson instance that asked for this adapter. Its
     * registered settings therefore apply to the nested values. Both player fields use the
     * ImmutablePlayer adapter.
     */
    SubstitutionEventTypeAdapter(Gson gson) {
      this.teamTypeAdapter = gson.getAdapter(ImmutableTeam.class);
      this.playerOffTypeAdapter = gson.getAdapter(ImmutablePlayer.class);
      this.playerOnTypeAdapter = gson.getAdapter(ImmutablePlayer.class);
      this.eventNameTypeAdapter = gson.getAdapter(EventName.class);
    }

    public final ImmutableTeam teamTypeSample = null;
    public final ImmutablePlayer playerOffTypeSample = null;
    public final ImmutablePlayer playerOnTypeSample = null;
    public final EventName eventNameTypeSample = null;

    /**
     * The raw type is compared by identity, so only these two exact classes match. A token for any
     * other subclass gets no adapter from this factory.
     */
    static boolean adapts(TypeToken<?> type) {
      return SubstitutionEvent.class == type.getRawType()
          || ImmutableSubstitutionEvent.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, SubstitutionEvent value) throws IOException {
      // A null event is written as JSON null instead of an object.
      if (value == null) {
        out.nullValue();
      } else {
        writeSubstitutionEvent(out, value);
      }
    }

    @Override
    public SubstitutionEvent read(JsonReader in) throws IOException {
      return readSubstitutionEvent(in);
    }

    /**
     * Field names are emitted in a fixed order. The timestamp, half and minute are written
     * directly as numbers, while the other fields go through their delegate adapters.
     */
    private void writeSubstitutionEvent(JsonWriter out, SubstitutionEvent instance) throws IOException {
      out.beginObject();
      out.name("team");
      teamTypeAdapter.write(out, instance.getTeam());
      out.name("playerOff");
      playerOffTypeAdapter.write(out, instance.getPlayerOff());
      out.name("playerOn");
      playerOnTypeAdapter.write(out, instance.getPlayerOn());
      out.name("timestamp");
      out.value(instance.getTimestamp());
      out.name("eventName");
      eventNameTypeAdapter.write(out, instance.getEventName());
      out.name("half");
      out.value(instance.getHalf());
      out.name("minuteOfPlay");
      out.value(instance.getMinuteOfPlay());
      out.endObject();
    }

    private SubstitutionEvent readSubstitutionEvent(JsonReader in) throws IOException {
      // A JSON null is consumed and yields null without creating a builder.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableSubstitutionEvent.Builder builder = ImmutableSubstitutionEvent.builder();
      in.beginObject();
      // Each pass consumes one name and its value, and the loop stops at the closing brace. Keys
      // may arrive in any order, and a repeated key is passed to the builder again.
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      // Keys that never appeared are never set on the builder, so build() decides what happens to
      // them.
      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // Switching on the first character means only the names sharing that letter are compared.
      // For example, "timestamp" lands in 't', fails the "team" check and then matches.
      switch (attributeName.charAt(0)) {
      case 't':
        if ("team".equals(attributeName)) {
          readInTeam(in, builder);
          return;
        } else if ("timestamp".equals(attributeName)) {
          readInTimestamp(in, builder);
          return;
        }
        break;
      case 'p':
        if ("playerOff".equals(attributeName)) {
          readInPlayerOff(in, builder);
          return;
        } else if ("playerOn".equals(attributeName)) {
          readInPlayerOn(in, builder);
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
      default:
      }
      // Unmatched names end up here. For example, "period" enters 'p', matches neither player
      // name, breaks and has its value skipped. Skipping keeps the reader positioned at the next
      // name.
      in.skipValue();
    }

    private void readInTeam(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      builder.team(teamTypeAdapter.read(in));
    }

    private void readInPlayerOff(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      builder.playerOff(playerOffTypeAdapter.read(in));
    }

    private void readInPlayerOn(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      builder.playerOn(playerOnTypeAdapter.read(in));
    }

    private void readInTimestamp(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      // The value must be readable as a long, otherwise JsonReader throws.
      builder.timestamp(in.nextLong());
    }

    private void readInEventName(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      builder.eventName(eventNameTypeAdapter.read(in));
    }

    private void readInHalf(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      // Half and minute must fit in an int, otherwise nextInt throws.
      builder.half(in.nextInt());
    }

    private void readInMinuteOfPlay(JsonReader in, ImmutableSubstitutionEvent.Builder builder) throws IOException {
      builder.minuteOfPlay(in.nextInt());
    }
  }
}
