/*
 * Converts Match values to and from JSON for Gson. The factory hands out an adapter only for Match
 * and ImmutableMatch. That adapter writes each attribute in a fixed order and reads objects back
 * through an ImmutableMatch builder. It looks up every nested adapter from the supplied Gson once,
 * in its constructor, and reuses them for all calls. Writing runs write then writeMatch; reading
 * runs read, readMatch, eachAttribute and one readIn method per attribute, each of which must
 * consume exactly one JSON value so that the loop in readMatch lands on the next name.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.SinBinSystem;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonAdaptersMatch implements TypeAdapterFactory {
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Returning null at the end tells Gson this factory does not handle the type, so Gson moves on
    // to its other factories; for Match or ImmutableMatch a new adapter is built against this Gson
    // instance.
    if (MatchTypeAdapter.adapts(type)) {
      // The cast holds because adapts has just confirmed that T's raw type is Match or
      // ImmutableMatch, and this adapter reads and writes both as Match.
      return (TypeAdapter<T>) new MatchTypeAdapter(gson);
    }
    return null;
  }

  @Override
  public String toString() {
    return "GsonAdaptersMatch(Match)";
  }

  private static class MatchTypeAdapter extends TypeAdapter<Match> {
    public final ImmutableTeam teamsTypeSample = null;

    public final ImmutableHalf halvesTypeSample = null;

    public final Long matchEventsTypeSample = null;

    public final MatchEvent matchEventsSecondaryTypeSample = null;

    public final Integer currentHalfTypeSample = null;

    public final Long kickOffTimeTypeSample = null;

    public final Long extraTimeHalfLengthTypeSample = null;

    public final SinBinSystem sinBinSystemTypeSample = null;

    public final Long sinBinTimerLengthTypeSample = null;

    public final ImmutableReason customMisconductCodesTypeSample = null;

    public final Device deviceTypeSample = null;

    /**
     * Nested adapters come from gson.getAdapter, so they follow whatever adapters and settings are
     * registered on that Gson rather than fixed conversions.
     */
    private final TypeAdapter<ImmutableTeam> teamsTypeAdapter;

    private final TypeAdapter<ImmutableHalf> halvesTypeAdapter;

    private final TypeAdapter<Long> matchEventsTypeAdapter;

    private final TypeAdapter<MatchEvent> matchEventsSecondaryTypeAdapter;

    private final TypeAdapter<Integer> currentHalfTypeAdapter;

    private final TypeAdapter<Long> kickOffTimeTypeAdapter;

    private final TypeAdapter<Long> extraTimeHalfLengthTypeAdapter;

    private final TypeAdapter<SinBinSystem> sinBinSystemTypeAdapter;

    private final TypeAdapter<Long> sinBinTimerLengthTypeAdapter;

    private final TypeAdapter<ImmutableReason> customMisconductCodesTypeAdapter;

    private final TypeAdapter<Device> deviceTypeAdapter;

    /**
     * All lookups happen once, when the factory creates this adapter, so every later write or read
     * call reuses the same nested adapters.
     */
    MatchTypeAdapter(Gson gson) {
      this.teamsTypeAdapter = gson.getAdapter(ImmutableTeam.class);
      this.halvesTypeAdapter = gson.getAdapter(ImmutableHalf.class);
      this.matchEventsTypeAdapter = gson.getAdapter(Long.class);
      this.matchEventsSecondaryTypeAdapter = gson.getAdapter(MatchEvent.class);
      this.currentHalfTypeAdapter = gson.getAdapter(Integer.class);
      this.kickOffTimeTypeAdapter = gson.getAdapter(Long.class);
      this.extraTimeHalfLengthTypeAdapter = gson.getAdapter(Long.class);
      this.sinBinSystemTypeAdapter = gson.getAdapter(SinBinSystem.class);
      this.sinBinTimerLengthTypeAdapter = gson.getAdapter(Long.class);
      this.customMisconductCodesTypeAdapter = gson.getAdapter(ImmutableReason.class);
      this.deviceTypeAdapter = gson.getAdapter(Device.class);
    }

    /**
     * Raw types are compared by identity, so other subclasses of Match are not matched, and a
     * List<Match> is not matched as a whole because its raw type is List.
     */
    static boolean adapts(TypeToken<?> type) {
      return Match.class == type.getRawType()
          || ImmutableMatch.class == type.getRawType();
    }

    @Override
    public void write(JsonWriter out, Match value) throws IOException {
      // A null Match becomes JSON null, which readMatch turns back into null.
      if (value == null) {
        out.nullValue();
        return;
      }

      writeMatch(out, value);
    }

    @Override
    public Match read(JsonReader in) throws IOException {
      return readMatch(in);
    }

    private void writeMatch(JsonWriter out, Match instance) throws IOException {
      // matchId, the three collections, extraTimeAvailable, penaltiesAvailable, matchFinished and
      // sinBinSystem are written every time. The nullable attributes are left out when null unless
      // the writer has serializeNulls switched on.
      out.beginObject();
      out.name("matchId");
      out.value(instance.getMatchId());
      {
        java.util.List<ImmutableTeam> value = instance.getTeams();
        out.name("teams");
        out.beginArray();
        // Each team goes through the shared team adapter; an empty list is written as [].
        for (ImmutableTeam item : value) {
          teamsTypeAdapter.write(out, item);
        }
        out.endArray();
      }
      {
        java.util.List<ImmutableHalf> value = instance.getHalves();
        out.name("halves");
        out.beginArray();
        for (ImmutableHalf item : value) {
          halvesTypeAdapter.write(out, item);
        }
        out.endArray();
      }
      {
        java.util.Map<Long, MatchEvent> value = instance.getMatchEvents();
        out.name("matchEvents");
        out.beginObject();
        // JSON object names must be strings, so each Long key is written as its decimal text: key
        // 42 becomes "42", and readInMatchEvents parses it back with Long.parseLong. Entries
        // follow the map's own iteration order.
        for (java.util.Map.Entry<Long, MatchEvent> item : value.entrySet()) {
          out.name(String.valueOf(item.getKey()));
          matchEventsSecondaryTypeAdapter.write(out, item.getValue());
        }
        out.endObject();
      }
      Integer currentHalfValue = instance.getCurrentHalf();
      // With serializeNulls off, a null currentHalf produces no key at all, so on reading,
      // readInCurrentHalf is never called and the builder attribute stays unset.
      if (currentHalfValue != null) {
        out.name("currentHalf");
        currentHalfTypeAdapter.write(out, currentHalfValue);
      } else if (out.getSerializeNulls()) {
        out.name("currentHalf");
        out.nullValue();
      }
      Long kickOffTimeValue = instance.getKickOffTime();
      if (kickOffTimeValue != null) {
        out.name("kickOffTime");
        kickOffTimeTypeAdapter.write(out, kickOffTimeValue);
      } else if (out.getSerializeNulls()) {
        out.name("kickOffTime");
        out.nullValue();
      }
      out.name("extraTimeAvailable");
      out.value(instance.isExtraTimeAvailable());
      Long extraTimeHalfLengthValue = instance.getExtraTimeHalfLength();
      if (extraTimeHalfLengthValue != null) {
        out.name("extraTimeHalfLength");
        extraTimeHalfLengthTypeAdapter.write(out, extraTimeHalfLengthValue);
      } else if (out.getSerializeNulls()) {
        out.name("extraTimeHalfLength");
        out.nullValue();
      }
      out.name("penaltiesAvailable");
      out.value(instance.isPenaltiesAvailable());
      out.name("matchFinished");
      out.value(instance.isMatchFinished());
      out.name("sinBinSystem");
      // There is no null check here, so a null system goes straight to the enum adapter.
      sinBinSystemTypeAdapter.write(out, instance.getSinBinSystem());
      Long sinBinTimerLengthValue = instance.getSinBinTimerLength();
      if (sinBinTimerLengthValue != null) {
        out.name("sinBinTimerLength");
        sinBinTimerLengthTypeAdapter.write(out, sinBinTimerLengthValue);
      } else if (out.getSerializeNulls()) {
        out.name("sinBinTimerLength");
        out.nullValue();
      }
      {
        java.util.List<ImmutableReason> value = instance.getCustomMisconductCodes();
        out.name("customMisconductCodes");
        out.beginArray();
        for (ImmutableReason item : value) {
          customMisconductCodesTypeAdapter.write(out, item);
        }
        out.endArray();
      }
      String misconductCodeIdValue = instance.getMisconductCodeId();
      if (misconductCodeIdValue != null) {
        out.name("misconductCodeId");
        out.value(misconductCodeIdValue);
      } else if (out.getSerializeNulls()) {
        out.name("misconductCodeId");
        out.nullValue();
      }
      Device deviceValue = instance.getDevice();
      if (deviceValue != null) {
        out.name("device");
        deviceTypeAdapter.write(out, deviceValue);
      } else if (out.getSerializeNulls()) {
        out.name("device");
        out.nullValue();
      }
      String appVersionValue = instance.getAppVersion();
      if (appVersionValue != null) {
        out.name("appVersion");
        out.value(appVersionValue);
      } else if (out.getSerializeNulls()) {
        out.name("appVersion");
        out.nullValue();
      }
      out.endObject();
    }

    private Match readMatch(JsonReader in) throws IOException {
      // A top-level JSON null is consumed and returned as null instead of starting an object.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ImmutableMatch.Builder builder = ImmutableMatch.builder();
      in.beginObject();
      // Names may arrive in any order; each pass consumes one name and its value.
      while (in.hasNext()) {
        eachAttribute(in, builder);
      }
      in.endObject();
      // Attributes absent from the JSON were never set on the builder, so build() sees them unset.
      return builder.build();
    }

    private void eachAttribute(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      String attributeName = in.nextName();
      // Switching on the first character narrows the name to a few candidates before the full
      // string comparisons. Matching is case-sensitive, so "MatchId" lands in the default branch
      // and is skipped.
      switch (attributeName.charAt(0)) {
      case 'a':
        if ("appVersion".equals(attributeName)) {
          readInAppVersion(in, builder);
          return;
        }
        break;
      case 'c':
        if ("currentHalf".equals(attributeName)) {
          readInCurrentHalf(in, builder);
          return;
        }
        if ("customMisconductCodes".equals(attributeName)) {
          readInCustomMisconductCodes(in, builder);
          return;
        }
        break;
      case 'd':
        if ("device".equals(attributeName)) {
          readInDevice(in, builder);
          return;
        }
        break;
      case 'e':
        if ("extraTimeAvailable".equals(attributeName)) {
          readInIsExtraTimeAvailable(in, builder);
          return;
        }
        if ("extraTimeHalfLength".equals(attributeName)) {
          readInExtraTimeHalfLength(in, builder);
          return;
        }
        break;
      case 'h':
        if ("halves".equals(attributeName)) {
          readInHalves(in, builder);
          return;
        }
        break;
      case 'k':
        if ("kickOffTime".equals(attributeName)) {
          readInKickOffTime(in, builder);
          return;
        }
        break;
      case 'm':
        if ("matchId".equals(attributeName)) {
          readInMatchId(in, builder);
          return;
        }
        if ("matchEvents".equals(attributeName)) {
          readInMatchEvents(in, builder);
          return;
        }
        if ("matchFinished".equals(attributeName)) {
          readInIsMatchFinished(in, builder);
          return;
        }
        if ("misconductCodeId".equals(attributeName)) {
          readInMisconductCodeId(in, builder);
          return;
        }
        break;
      case 'p':
        if ("penaltiesAvailable".equals(attributeName)) {
          readInIsPenaltiesAvailable(in, builder);
          return;
        }
        break;
      case 's':
        if ("sinBinSystem".equals(attributeName)) {
          readInSinBinSystem(in, builder);
          return;
        }
        if ("sinBinTimerLength".equals(attributeName)) {
          readInSinBinTimerLength(in, builder);
          return;
        }
        break;
      case 't':
        if ("teams".equals(attributeName)) {
          readInTeams(in, builder);
          return;
        }
        break;
      default:
      }
      // Any name not matched above has its whole value skipped, including nested objects and
      // arrays, so unknown fields are ignored and the reader stays positioned at the next name.
      in.skipValue();
    }

    private void readInMatchId(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // nextString throws IllegalStateException on a JSON null. A number such as 12 is accepted
      // and stored as the text "12".
      builder.matchId(in.nextString());
    }

    private void readInTeams(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // Three shapes are accepted. In an array, each element is added. A null adds nothing. A
      // single bare team value is added as if it were a one-element array. A repeated "teams" key
      // calls addTeams again on the same builder.
      if (in.peek() == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          builder.addTeams(teamsTypeAdapter.read(in));
        }
        in.endArray();
      } else if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.addTeams(teamsTypeAdapter.read(in));
      }
    }

    private void readInHalves(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // Accepts the same three shapes as readInTeams: an array, a null that adds nothing, or one
      // bare half.
      if (in.peek() == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          builder.addHalves(halvesTypeAdapter.read(in));
        }
        in.endArray();
      } else if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.addHalves(halvesTypeAdapter.read(in));
      }
    }

    private void readInMatchEvents(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // Unlike the list readers, this does not accept a single non-object value: beginObject
      // throws IllegalStateException for anything other than an object or null. Each name must
      // parse as a long, so a key like "abc" raises NumberFormatException.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        in.beginObject();
        while (in.hasNext()) {
          // The key is read with nextName before the MatchEvent adapter reads the value, as the
          // argument order requires.
          builder.putMatchEvents(Long.parseLong(in.nextName()), matchEventsSecondaryTypeAdapter.read(in));
        }
        in.endObject();
      }
    }

    private void readInCurrentHalf(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // An explicit null passes null to the builder, whereas an absent key never calls the
      // builder.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.currentHalf(null);
      } else {
        builder.currentHalf(currentHalfTypeAdapter.read(in));
      }
    }

    private void readInKickOffTime(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.kickOffTime(null);
      } else {
        builder.kickOffTime(kickOffTimeTypeAdapter.read(in));
      }
    }

    private void readInIsExtraTimeAvailable(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // nextBoolean throws IllegalStateException for null or any non-boolean token, so when this
      // flag is present it must be a literal true or false.
      builder.isExtraTimeAvailable(in.nextBoolean());
    }

    private void readInExtraTimeHalfLength(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.extraTimeHalfLength(null);
      } else {
        builder.extraTimeHalfLength(extraTimeHalfLengthTypeAdapter.read(in));
      }
    }

    private void readInIsPenaltiesAvailable(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      builder.isPenaltiesAvailable(in.nextBoolean());
    }

    private void readInIsMatchFinished(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      builder.isMatchFinished(in.nextBoolean());
    }

    private void readInSinBinSystem(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // The value, including a JSON null, is handed to the enum adapter unchanged.
      builder.sinBinSystem(sinBinSystemTypeAdapter.read(in));
    }

    private void readInSinBinTimerLength(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.sinBinTimerLength(null);
      } else {
        builder.sinBinTimerLength(sinBinTimerLengthTypeAdapter.read(in));
      }
    }

    private void readInCustomMisconductCodes(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      // Accepts the same array, null or single-element shapes as readInTeams.
      if (in.peek() == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          builder.addCustomMisconductCodes(customMisconductCodesTypeAdapter.read(in));
        }
        in.endArray();
      } else if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.addCustomMisconductCodes(customMisconductCodesTypeAdapter.read(in));
      }
    }

    private void readInMisconductCodeId(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.misconductCodeId(null);
      } else {
        // A numeric token is accepted here too and kept as its string form.
        builder.misconductCodeId(in.nextString());
      }
    }

    private void readInDevice(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.device(null);
      } else {
        builder.device(deviceTypeAdapter.read(in));
      }
    }

    private void readInAppVersion(JsonReader in, ImmutableMatch.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        builder.appVersion(null);
      } else {
        builder.appVersion(in.nextString());
      }
    }
  }
}
