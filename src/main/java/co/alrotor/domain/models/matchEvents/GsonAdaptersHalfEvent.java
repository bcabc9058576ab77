/*
 * Gives Gson a streaming adapter for HalfEvent and ImmutableHalfEvent. Writing emits a JSON object
 * in a fixed key order: primitive fields go straight to the writer, while the three nullable boxed
 * fields kickOffSide, endMinute and endTime go through Integer and Long adapters and may be left
 * out. Reading takes keys in any order, routes each to a builder setter by its first letter and
 * then its exact name, ignores unknown keys and builds the event at the end of the object.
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
 * Type adapter factory for {@code HalfEvent} and its implementation
 * class {@code ImmutableHalfEvent}.
 */
@SuppressWarnings({"unchecked"})
public final class GsonAdaptersHalfEvent implements TypeAdapterFactory {
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    @SuppressWarnings("rawtypes")
    TypeAdapter<?> typeAdapter =
      HalfEventTypeAdapter.adapts(type)
      ? new HalfEventTypeAdapter(gson)
      : null;

    return (TypeAdapter<T>) typeAdapter;
  }

  @Override
  public String toString() {
    return "GsonAdaptersHalfEvent(HalfEvent)";
  }

  private static class HalfEventTypeAdapter extends TypeAdapter<HalfEvent> {
    public final Integer kickOffSideTypeSample = null;
    public final Integer endMinuteTypeSample = null;
    public final Long endTimeTypeSample = null;
    public final EventName eventNameTypeSample = null;
    /**
     * Delegates come from the requesting Gson, looked up once per adapter instance; kickOffSide
     * and endMinute each hold their own Integer adapter, though both resolve the same type.
     */
    private final TypeAdapter<Integer> kickOffSideTypeAdapter;
    private final TypeAdapter<Integer> endMinuteTypeAdapter;
    private final TypeAdapter<Long> endTimeTypeAdapter;
    private final TypeAdapter<EventName> eventNameTypeAdapter;

    HalfEventTypeAdapter(Gson gson) {
      this.kickOffSideTypeAdapter = gson.getAdapter(Integer.class);
      this.endMinuteTypeAdapter = gson.getAdapter(Integer.class);
      this.endTimeTypeAdapter = gson.getAdapter(Long.class);
      this.eventNameTypeAdapter = gson.getAdapter(EventName.class);
    }

    static boolean adapts(TypeToken<?> type) {
      // Exact raw-class equality: only HalfEvent itself and ImmutableHalfEvent are handled.
      return HalfEvent.class == type.getRawType()
          || ImmutableHalfEvent.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, HalfEvent model) throws IOException {
      // A null event is written as JSON null.
      if (model == null) {
        out.nullValue();
      } else {
        writeHalfEvent(out, model);
      }
    }

    @Override
    public HalfEvent read(JsonReader in) throws IOException {
      return readHalfEvent(in);
    }

    private void writeHalfEvent(JsonWriter out, HalfEvent model) throws IOException {
      out.beginObject();
      out.name("index");
      out.value(model.getIndex());
      out.name("name");
      out.value(model.getName());
      out.name("playing");
      // The isPlaying value is stored under "playing", while isExtraTime below keeps its prefix as
      // the key "isExtraTime"; the reader matches these exact keys.
      out.value(model.isPlaying());
      out.name("length");
      // length and the two injury-time totals are longs, written as plain numbers.
      out.value(model.getLength());
      Integer kickOffSideValue = model.getKickOffSide();
      // kickOffSide, endMinute and endTime share this pattern: a null value drops the key unless
      // the writer serializes nulls, in which case the key is written with null.
      if (kickOffSideValue != null) {
        out.name("kickOffSide");
        kickOffSideTypeAdapter.write(out, kickOffSideValue);
      } else if (out.getSerializeNulls()) {
        out.name("kickOffSide");
        out.nullValue();
      }
      out.name("injuryTimeAccumulated");
      out.value(model.getInjuryTimeAccumulated());
      out.name("injuryTimeInInjuryTimeAccumulated");
      out.value(model.getInjuryTimeInInjuryTimeAccumulated());
      Integer endMinuteValue = model.getEndMinute();
      if (endMinuteValue != null) {
        out.name("endMinute");
        endMinuteTypeAdapter.write(out, endMinuteValue);
      } else if (out.getSerializeNulls()) {
        out.name("endMinute");
        out.nullValue();
      }
      Long endTimeValue = model.getEndTime();
      if (endTimeValue != null) {
        out.name("endTime");
        endTimeTypeAdapter.write(out, endTimeValue);
      } else if (out.getSerializeNulls()) {
        out.name("endTime");
        out.nullValue();
      }
      out.name("isExtraTime");
      out.value(model.isExtraTime());
      // The last four keys follow the same order as in the goal adapter: timestamp, eventName,
      // half, minuteOfPlay.
      out.name("timestamp");
      out.value(model.getTimestamp());
      out.name("eventName");
      eventNameTypeAdapter.write(out, model.getEventName());
      out.name("half");
      out.value(model.getHalf());
      out.name("minuteOfPlay");
      out.value(model.getMinuteOfPlay());
      out.endObject();
    }

    private HalfEvent readHalfEvent(JsonReader in) throws IOException {
      // A top-level null token gives null without creating a builder.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableHalfEvent.Builder builder = ImmutableHalfEvent.builder();
      in.beginObject();
      // Each pass consumes one key and its value; the builder collects them in whatever order they
      // arrive.
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // Case 'i' covers four keys, so "isExtraTime" matches only after the index and both
      // injury-time names have been tried. An empty key makes charAt(0) throw
      // StringIndexOutOfBoundsException.
      switch (attributeName.charAt(0)) {
      case 'i':
        if ("index".equals(attributeName)) {
          readInIndex(in, builder);
          return;
        }
        if ("injuryTimeAccumulated".equals(attributeName)) {
          readInInjuryTimeAccumulated(in, builder);
          return;
        }
        if ("injuryTimeInInjuryTimeAccumulated".equals(attributeName)) {
          readInInjuryTimeInInjuryTimeAccumulated(in, builder);
          return;
        }
        if ("isExtraTime".equals(attributeName)) {
          readInIsExtraTime(in, builder);
          return;
        }
        break;
      case 'n':
        if ("name".equals(attributeName)) {
          readInName(in, builder);
          return;
        }
        break;
      case 'p':
        if ("playing".equals(attributeName)) {
          readInIsPlaying(in, builder);
          return;
        }
        break;
      case 'l':
        if ("length".equals(attributeName)) {
          readInLength(in, builder);
          return;
        }
        break;
      case 'k':
        if ("kickOffSide".equals(attributeName)) {
          readInKickOffSide(in, builder);
          return;
        }
        break;
      // "endTime": 1200 reaches this case, fails the endMinute test and goes to readInEndTime.
      case 'e':
        if ("endMinute".equals(attributeName)) {
          readInEndMinute(in, builder);
          return;
        }
        if ("endTime".equals(attributeName)) {
          readInEndTime(in, builder);
          return;
        }
        if ("eventName".equals(attributeName)) {
          readInEventName(in, builder);
          return;
        }
        break;
      case 't':
        if ("timestamp".equals(attributeName)) {
          readInTimestamp(in, builder);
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
      // Keys whose first letter has no case, or that match none of the names for their letter, end
      // at skipValue, which discards the whole value.
      default:
        break;
      }
      // Unknown attributes are ignored
      in.skipValue();
    }

    private void readInIndex(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // nextInt throws NumberFormatException for a fraction such as 1.5 or a number outside int
      // range.
      builder.index(in.nextInt());
    }

    private void readInName(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // nextString also returns a JSON number as its text, but a JSON null throws
      // IllegalStateException.
      builder.name(in.nextString());
    }

    private void readInIsPlaying(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      builder.isPlaying(in.nextBoolean());
    }

    private void readInLength(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // length is read as a long, the same type it is written as.
      builder.length(in.nextLong());
    }

    private void readInKickOffSide(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // An explicit null is consumed here and stored as null, so a null kickOffSide written with
      // serializeNulls on reads back as null.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.kickOffSide(null);
      } else {
        builder.kickOffSide(kickOffSideTypeAdapter.read(in));
      }
    }

    private void readInInjuryTimeAccumulated(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      builder.injuryTimeAccumulated(in.nextLong());
    }

    private void readInInjuryTimeInInjuryTimeAccumulated(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      builder.injuryTimeInInjuryTimeAccumulated(in.nextLong());
    }

    private void readInEndMinute(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // Same null handling as kickOffSide, applied to endMinute.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.endMinute(null);
      } else {
        builder.endMinute(endMinuteTypeAdapter.read(in));
      }
    }

    private void readInEndTime(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // Same null handling as kickOffSide, using the Long adapter for endTime.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.endTime(null);
      } else {
        builder.endTime(endTimeTypeAdapter.read(in));
      }
    }

    private void readInIsExtraTime(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // nextBoolean throws IllegalStateException unless the value is a JSON true or false.
      builder.isExtraTime(in.nextBoolean());
    }

    private void readInTimestamp(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      builder.timestamp(in.nextLong());
    }

    private void readInEventName(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      // Goes through the EventName adapter, so "Half" maps to HALF by its @SerializedName.
      builder.eventName(eventNameTypeAdapter.read(in));
    }

    private void readInHalf(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      builder.half(in.nextInt());
    }

    private void readInMinuteOfPlay(JsonReader in, ImmutableHalfEvent.Builder builder) throws IOException {
      builder.minuteOfPlay(in.nextInt());
    }
  }
}
