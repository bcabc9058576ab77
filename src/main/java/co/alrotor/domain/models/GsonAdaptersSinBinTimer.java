/*
 * Converts SinBinTimer values to and from JSON objects for Gson. The factory serves
 * SinBinTimerTypeAdapter only for the exact raw types SinBinTimer and ImmutableSinBinTimer.
 * Writing emits the player, the side, two long durations, and the optional start time and timer.
 * Reading dispatches each member by name, in any order, into an ImmutableSinBinTimer builder. The
 * player, side, startedAt and timer values go through delegates looked up from the same Gson, so
 * their JSON form depends on what that Gson has for ImmutablePlayer, SelectedTeam, Long and
 * CountDownTimer.
 */
package co.alrotor.domain.models;

import android.os.CountDownTimer;

import co.alrotor.domain.models.enums.SelectedTeam;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonAdaptersSinBinTimer implements TypeAdapterFactory {

  /**
   * Returning null for any other type lets Gson fall through to its other factories. The unchecked
   * cast is backed by the adapts check just above it.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (SinBinTimerTypeAdapter.adapts(type)) {
      @SuppressWarnings("unchecked")
      TypeAdapter<T> result = (TypeAdapter<T>) new SinBinTimerTypeAdapter(gson);
      return result;
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersSinBinTimer(SinBinTimer)";
  }

  private static class SinBinTimerTypeAdapter extends TypeAdapter<SinBinTimer> {
    public final ImmutablePlayer playerTypeSample = null;
    public final SelectedTeam playerSideTypeSample = null;
    public final Long startedAtTypeSample = null;
    public final CountDownTimer timerTypeSample = null;
    private final TypeAdapter<ImmutablePlayer> playerTypeAdapter;
    private final TypeAdapter<SelectedTeam> playerSideTypeAdapter;
    private final TypeAdapter<Long> startedAtTypeAdapter;
    private final TypeAdapter<CountDownTimer> timerTypeAdapter;

    /**
     * Delegates are resolved once here, when the factory builds the adapter, and are reused for
     * every read and write.
     */
    SinBinTimerTypeAdapter(Gson gson) {
      this.playerTypeAdapter = gson.getAdapter(
          ImmutablePlayer.class);
      this.playerSideTypeAdapter = gson.getAdapter(
          SelectedTeam.class);
      this.startedAtTypeAdapter = gson.getAdapter(
          Long.class);
      this.timerTypeAdapter = gson.getAdapter(
          CountDownTimer.class);
    }

    /**
     * Raw classes are compared with ==, so subclasses or other implementations of SinBinTimer are
     * not matched.
     */
    static boolean adapts(TypeToken<?> type) {
      return SinBinTimer.class == type.getRawType()
          || ImmutableSinBinTimer.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, SinBinTimer value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeSinBinTimer(out, value);
      }
    }

    @Override
    public SinBinTimer read(JsonReader in) throws IOException {
      return readSinBinTimer(in);
    }

    /**
     * player and playerSide are always passed to their delegates, even when null, so their output
     * for null is up to those delegates. sinBinLength and accumulatedTime are written as plain
     * JSON numbers.
     */
    private void writeSinBinTimer(
        JsonWriter out,
        SinBinTimer object) throws IOException {
      out.beginObject();
      out.name("player");
      playerTypeAdapter
          .write(out, object.getPlayer());
      out.name("playerSide");
      playerSideTypeAdapter
          .write(out, object.getPlayerSide());
      out.name("sinBinLength");
      out.value(object.getSinBinLength());
      out.name("accumulatedTime");
      out.value(object.getAccumulatedTime());
      {
        Long value = object.getStartedAt();
        // A null startedAt is omitted unless the writer serializes nulls. With default Gson
        // settings the member is simply absent.
        if (value != null) {
          out.name("startedAt");
          startedAtTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("startedAt");
          out.nullValue();
        }
      }
      {
        CountDownTimer value = object.getTimer();
        // The timer is written only when present, and its JSON shape is whatever the Gson-supplied
        // CountDownTimer adapter produces.
        if (value != null) {
          out.name("timer");
          timerTypeAdapter
              .write(out, value);
        } else if (out.getSerializeNulls()) {
          out.name("timer");
          out.nullValue();
        }
      }
      out.endObject();
    }

    private SinBinTimer readSinBinTimer(JsonReader in) throws IOException {
      // A top-level JSON null becomes a null SinBinTimer rather than a built object.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableSinBinTimer.Builder builder = ImmutableSinBinTimer.builder();
      in.beginObject();
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void eachAttribute(
        JsonReader in,
        ImmutableSinBinTimer.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // Dispatch is on the first letter, then on the full name. A name like "sinBinEnd" reaches
      // case 's', matches neither branch, and is skipped below.
      switch (attributeName.charAt(0)) {
        case 'a':
          if ("accumulatedTime".equals(attributeName)) {
            readInAccumulatedTime(in, builder);
            return;
          }
          break;
        case 'p':
          if ("player".equals(attributeName)) {
            readInPlayer(in, builder);
            return;
          } else if ("playerSide".equals(attributeName)) {
            readInPlayerSide(in, builder);
            return;
          }
          break;
        case 's':
          if ("sinBinLength".equals(attributeName)) {
            readInSinBinLength(in, builder);
            return;
          } else if ("startedAt".equals(attributeName)) {
            readInStartedAt(in, builder);
            return;
          }
          break;
        case 't':
          if ("timer".equals(attributeName)) {
            readInTimer(in, builder);
            return;
          }
          break;
        default:
          break;
      }
      // Any member not recognised above is consumed and discarded, so extra fields are tolerated.
      in.skipValue();
    }

    private void readInPlayer(JsonReader in, ImmutableSinBinTimer.Builder builder) throws IOException {
      builder.player(
          playerTypeAdapter.read(in));
    }

    private void readInPlayerSide(JsonReader in, ImmutableSinBinTimer.Builder builder) throws IOException {
      builder.playerSide(
          playerSideTypeAdapter.read(in));
    }

    private void readInSinBinLength(JsonReader in, ImmutableSinBinTimer.Builder builder) throws IOException {
      // nextLong also accepts a quoted numeric string such as "120000". It throws for a
      // non-integral value such as 1.5, and for null.
      builder.sinBinLength(in.nextLong());
    }

    private void readInAccumulatedTime(JsonReader in, ImmutableSinBinTimer.Builder builder) throws IOException {
      builder.accumulatedTime(in.nextLong());
    }

    private void readInStartedAt(JsonReader in, ImmutableSinBinTimer.Builder builder) throws IOException {
      // An explicit null is consumed and stored as null, mirroring a null startedAt on write.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.startedAt(null);
      } else {
        builder.startedAt(
            startedAtTypeAdapter.read(in));
      }
    }

    private void readInTimer(JsonReader in, ImmutableSinBinTimer.Builder builder) throws IOException {
      // A null timer is read back as null without touching the delegate; any other value is handed
      // to the CountDownTimer delegate.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.timer(null);
      } else {
        builder.timer(
            timerTypeAdapter.read(in));
      }
    }
  }
}
