/*
 * Converts penalties events to and from JSON objects through Gson. The factory produces an adapter
 * only for PenaltiesEvent or ImmutablePenaltiesEvent, and that adapter takes its Long and
 * event-name adapters from the same Gson. Writing emits endTime, which is omitted or null when it
 * has no value, followed by timestamp, eventName, half and minuteOfPlay. Reading dispatches each
 * key by name to an ImmutablePenaltiesEvent builder, skips unknown keys, and then builds the
 * event.
 */
package co.alrotor.domain.models.matchEvents;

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
 * Returning null for any other type tells Gson to keep searching its remaining factories.
 */
public final class GsonAdaptersPenaltiesEvent implements TypeAdapterFactory {
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
    return PenaltiesEventTypeAdapter.adapts(type)
        ? (TypeAdapter<T>) new PenaltiesEventTypeAdapter(gson)
        : null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersPenaltiesEvent(PenaltiesEvent)";
  }

  private static class PenaltiesEventTypeAdapter extends TypeAdapter<PenaltiesEvent> {

    /**
     * Matching is by exact raw class, so any other subclass is not handled.
     */
    static boolean adapts(final TypeToken<?> type) {
      return PenaltiesEvent.class == type.getRawType() || ImmutablePenaltiesEvent.class == type.getRawType();
    }

    private final TypeAdapter<Long> endTimeTypeAdapter;
    private final TypeAdapter<EventName> eventNameTypeAdapter;

    /**
     * Delegate adapters are resolved once from the same Gson, so a custom Long adapter registered
     * there also shapes endTime.
     */
    PenaltiesEventTypeAdapter(final Gson gson) {
      endTimeTypeAdapter = gson.getAdapter(Long.class);
      eventNameTypeAdapter = gson.getAdapter(EventName.class);
    }

    public final Long endTimeTypeSample = null;
    public final EventName eventNameTypeSample = null;

    @Override
    public void write(final JsonWriter jsonWriter, final PenaltiesEvent instance) throws IOException {
      // A null event is written as a JSON null, which readPenaltiesEvent turns back into null.
      if (instance == null) {
        jsonWriter.nullValue();
      } else {
        writePenaltiesEvent(jsonWriter, instance);
      }
    }

    @Override
    public PenaltiesEvent read(final JsonReader jsonReader) throws IOException {
      return readPenaltiesEvent(jsonReader);
    }

    private void writePenaltiesEvent(final JsonWriter jsonWriter, final PenaltiesEvent instance) throws IOException {
      // With serializeNulls off, a null endTime leaves the key out entirely; with it on, the
      // output carries "endTime":null.
      jsonWriter.beginObject();
      {
        Long value = instance.getEndTime();
        if (value != null) {
          jsonWriter.name("endTime");
          endTimeTypeAdapter.write(jsonWriter, value);
        } else if (jsonWriter.getSerializeNulls()) {
          jsonWriter.name("endTime");
          jsonWriter.nullValue();
        }
      }
      // These numbers bypass any adapter and are written directly.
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

    /**
     * The null token is consumed so that the reader stays positioned correctly for the caller.
     */
    private PenaltiesEvent readPenaltiesEvent(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      ImmutablePenaltiesEvent.Builder builder = ImmutablePenaltiesEvent.builder();
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        eachAttribute(jsonReader, builder);
      }
      jsonReader.endObject();
      return builder.build();
    }

    private void eachAttribute(final JsonReader jsonReader, final ImmutablePenaltiesEvent.Builder builder) throws IOException {
      String attributeName = jsonReader.nextName();
      switch (attributeName.charAt(0)) {
        // Both endTime and eventName share the 'e' bucket, so the exact equals checks decide
        // between them; any other 'e' name breaks out and is skipped.
        case 'e': {
          if ("endTime".equals(attributeName)) {
            readInEndTime(jsonReader, builder);
          return;
        }
          if ("eventName".equals(attributeName)) {
            readInEventName(jsonReader, builder);
          return;
        }
          break;
      }
        case 't': {
          if ("timestamp".equals(attributeName)) {
            readInTimestamp(jsonReader, builder);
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
      // skipValue consumes the entire value of an unknown key, nested structures included, so the
      // loop resumes at the next key.
      jsonReader.skipValue();
    }

    /**
     * A JSON null is consumed and stored as null; any other token is read by the Long adapter.
     */
    private void readInEndTime(final JsonReader jsonReader, final ImmutablePenaltiesEvent.Builder builder) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        builder.endTime(null);
      } else {
        builder.endTime(endTimeTypeAdapter.read(jsonReader));
      }
    }

    /**
     * nextLong throws NumberFormatException for values that are not whole numbers fitting in a
     * long.
     */
    private void readInTimestamp(final JsonReader jsonReader, final ImmutablePenaltiesEvent.Builder builder) throws IOException {
      builder.timestamp(jsonReader.nextLong());
    }

    private void readInEventName(final JsonReader jsonReader, final ImmutablePenaltiesEvent.Builder builder) throws IOException {
      builder.eventName(eventNameTypeAdapter.read(jsonReader));
    }

    /**
     * nextInt throws for fractions and for values outside the int range.
     */
    private void readInHalf(final JsonReader jsonReader, final ImmutablePenaltiesEvent.Builder builder) throws IOException {
      builder.half(jsonReader.nextInt());
    }

    private void readInMinuteOfPlay(final JsonReader jsonReader, final ImmutablePenaltiesEvent.Builder builder) throws IOException {
      builder.minuteOfPlay(jsonReader.nextInt());
    }
  }
}
