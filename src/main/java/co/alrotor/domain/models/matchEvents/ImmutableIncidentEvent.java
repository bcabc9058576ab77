/*
 * Holds one incident event of a match as an unmodifiable value: team, player, reason, card, the
 * sin-bin flags and times, and the timestamp, event name, half and minute shared with other match
 * events. Instances come either from the Builder, which tracks which of the ten required
 * attributes were supplied and refuses build() until all are set, or from the with* methods, which
 * copy every field into a new instance with one value replaced. The three optional sin-bin Long
 * values fall back to the IncidentEvent implementation when the builder never set them, and
 * InitShim resolves those fallbacks during construction and is dropped afterwards. equals,
 * hashCode and toString cover all thirteen attributes.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.enums.ReasonType;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is final, so copyOf can return any instance of it unchanged, knowing it has exactly
 * the fields and equality rules below.
 */
@SuppressWarnings({"all"})
public final class ImmutableIncidentEvent extends IncidentEvent
  {
    // Non-null only while a constructor runs: the field initializer creates it before either
    // constructor body, and both bodies set it to null at their end. The sin-bin getters test it
    // to choose between the shim and the final fields. volatile makes the null write visible to
    // other threads, and transient keeps it out of Java serialization.
    private transient volatile InitShim initShim = new InitShim();

    // For builder-built objects team, player, reason, card and eventName are never null, since the
    // builder setters reject null; equalTo and hashCode dereference them directly.
    private final ImmutableTeam team;
    private final ImmutablePlayer player;
    private final String reason;
    private final ReasonType card;
    private final boolean isDuringSinBin;
    private final boolean isSinBin;
    // These three Long fields may hold null; they are the only reference attributes compared and
    // hashed through the null-tolerant helpers.
    private final Long playerEntersSinBinTimestamp;
    private final Long playerLeavesSinBinTimestamp;
    private final Long sinBinInjuryTimeAccumulated;
    private final long timestamp;
    private final EventName eventName;
    private final int half;
    private final int minuteOfPlay;

  // Called only by the with* methods. It takes every value as given, with no null checks and no
  // default lookup, because the values come from an already-built instance plus one replacement
  // checked by the caller. The shim created by the field initializer is simply discarded.
  private ImmutableIncidentEvent(
      ImmutableTeam team,
      ImmutablePlayer player,
      String reason,
      ReasonType card,
      boolean isDuringSinBin,
      boolean isSinBin,
      Long playerEntersSinBinTimestamp,
      Long playerLeavesSinBinTimestamp,
      Long sinBinInjuryTimeAccumulated,
      long timestamp,
      EventName eventName,
      int half,
      int minuteOfPlay) {
      this.team = team;
      this.player = player;
      this.reason = reason;
      this.card = card;
      this.isDuringSinBin = isDuringSinBin;
      this.isSinBin = isSinBin;
      this.playerEntersSinBinTimestamp = playerEntersSinBinTimestamp;
      this.playerLeavesSinBinTimestamp = playerLeavesSinBinTimestamp;
      this.sinBinInjuryTimeAccumulated = sinBinInjuryTimeAccumulated;
      this.timestamp = timestamp;
      this.eventName = eventName;
      this.half = half;
      this.minuteOfPlay = minuteOfPlay;
      this.initShim = null;
    }

  // Required values are copied straight from the builder, which build() has already checked. The
  // optional values go through the shim: one set on the builder, null included, is stored as
  // final, while an unset one is computed from the IncidentEvent implementation. The shim is read
  // only after all required fields are assigned, so any default that reads other getters of this
  // object sees complete values.
  private ImmutableIncidentEvent(ImmutableIncidentEvent.Builder builder) {
      this.team = builder.team;
      this.player = builder.player;
      this.reason = builder.reason;
      this.card = builder.card;
      this.isDuringSinBin = builder.isDuringSinBin;
      this.isSinBin = builder.isSinBin;
      this.timestamp = builder.timestamp;
      this.eventName = builder.eventName;
      this.half = builder.half;
      this.minuteOfPlay = builder.minuteOfPlay;
      // The IsSet checks use optBits rather than a null test, so an explicit null from the builder
      // is kept instead of being replaced by the default.
      if (builder.playerEntersSinBinTimestampIsSet()) {
        initShim.playerEntersSinBinTimestamp(builder.playerEntersSinBinTimestamp);
      }
      if (builder.playerLeavesSinBinTimestampIsSet()) {
        initShim.playerLeavesSinBinTimestamp(builder.playerLeavesSinBinTimestamp);
      }
      if (builder.sinBinInjuryTimeAccumulatedIsSet()) {
        initShim.sinBinInjuryTimeAccumulated(builder.sinBinInjuryTimeAccumulated);
      }
      // Reading the shim fixes each value: a set one comes back directly, an unset one runs its
      // default once. Example: if the builder set only the enters timestamp to 1200, this line
      // gets 1200, and the next two call the IncidentEvent versions.
      this.playerEntersSinBinTimestamp = initShim.getPlayerEntersSinBinTimestamp();
      this.playerLeavesSinBinTimestamp = initShim.getPlayerLeavesSinBinTimestamp();
      this.sinBinInjuryTimeAccumulated = initShim.getSinBinInjuryTimeAccumulated();
      // From here on the sin-bin getters read the final fields.
      this.initShim = null;
    }

    @Override
    public ImmutableTeam getTeam() {
      return team;
    }

    @Override
    public ImmutablePlayer getPlayer() {
      return player;
    }

    @Override
    public String getReason() {
      return reason;
    }

    @Override
    public ReasonType getCard() {
      return card;
    }

    @Override
    public boolean isDuringSinBin() {
      return isDuringSinBin;
    }

    @Override
    public boolean isSinBin() {
      return isSinBin;
    }

    // During the builder constructor the shim is still non-null, so a default computed for another
    // sin-bin value can read this one here and get the shim's resolved value; after construction
    // the field is returned. The local copy reads the volatile field only once.
    @Override
    public Long getPlayerEntersSinBinTimestamp() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getPlayerEntersSinBinTimestamp()
          : this.playerEntersSinBinTimestamp;
    }

    // Same shim-then-field lookup as getPlayerEntersSinBinTimestamp.
    @Override
    public Long getPlayerLeavesSinBinTimestamp() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getPlayerLeavesSinBinTimestamp()
          : this.playerLeavesSinBinTimestamp;
    }

    // Same shim-then-field lookup; this value too may be null.
    @Override
    public Long getSinBinInjuryTimeAccumulated() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getSinBinInjuryTimeAccumulated()
          : this.sinBinInjuryTimeAccumulated;
    }

    @Override
    public long getTimestamp() {
      return timestamp;
    }

    @Override
    public EventName getEventName() {
      return eventName;
    }

    @Override
    public int getHalf() {
      return half;
    }

    @Override
    public int getMinuteOfPlay() {
      return minuteOfPlay;
    }

    // Returns this when the very same object is passed; otherwise rejects null and builds a copy
    // with only team replaced. The test is by reference, so an equal but distinct team still
    // yields a new instance.
    public final ImmutableIncidentEvent withTeam(ImmutableTeam value) {
      if (this.team == value) return this;
      ImmutableTeam newValue = requireNonNull(value, "team");
      return new ImmutableIncidentEvent(
          newValue,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Same reference test as withTeam, so an equal but distinct player also yields a new instance.
    public final ImmutableIncidentEvent withPlayer(ImmutablePlayer value) {
      if (this.player == value) return this;
      ImmutablePlayer newValue = requireNonNull(value, "player");
      return new ImmutableIncidentEvent(
          this.team,
          newValue,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Here null is rejected before the comparison, and the comparison uses equals, so passing an
    // equal string returns this.
    public final ImmutableIncidentEvent withReason(String value) {
      String newValue = requireNonNull(value, "reason");
      if (this.reason.equals(newValue)) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          newValue,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Checks identity, then rejects null, then checks equals, so a card equal to the current one
    // returns this.
    public final ImmutableIncidentEvent withCard(ReasonType value) {
      if (this.card == value) return this;
      ReasonType newValue = requireNonNull(value, "card");
      if (this.card.equals(newValue)) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          newValue,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Primitive values need no null check; an unchanged value returns this.
    public final ImmutableIncidentEvent withIsDuringSinBin(boolean value) {
      if (this.isDuringSinBin == value) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          value,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    public final ImmutableIncidentEvent withIsSinBin(boolean value) {
      if (this.isSinBin == value) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          value,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Null is allowed: the helper equals treats two nulls as equal, so passing null when the value
    // is already null returns this. The value is stored as given, without the fallback to a
    // default that the builder path applies to unset values.
    public final ImmutableIncidentEvent withPlayerEntersSinBinTimestamp(
        Long value) {
      if (equals(this.playerEntersSinBinTimestamp, value)) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          value,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Same null-tolerant rule as withPlayerEntersSinBinTimestamp.
    public final ImmutableIncidentEvent withPlayerLeavesSinBinTimestamp(
        Long value) {
      if (equals(this.playerLeavesSinBinTimestamp, value)) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          value,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Same null-tolerant rule; passing null stores null rather than a computed default.
    public final ImmutableIncidentEvent withSinBinInjuryTimeAccumulated(
        Long value) {
      if (equals(this.sinBinInjuryTimeAccumulated, value)) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          value,
          this.timestamp,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Compared with ==, since timestamp is a primitive long.
    public final ImmutableIncidentEvent withTimestamp(long value) {
      if (this.timestamp == value) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          value,
          this.eventName,
          this.half,
          this.minuteOfPlay);
    }

    // Same identity, null, then equals sequence as withCard.
    public final ImmutableIncidentEvent withEventName(EventName value) {
      if (this.eventName == value) return this;
      EventName newValue = requireNonNull(value, "eventName");
      if (this.eventName.equals(newValue)) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          newValue,
          this.half,
          this.minuteOfPlay);
    }

    // half and minuteOfPlay accept any int; no range is checked here or in the builder.
    public final ImmutableIncidentEvent withHalf(int value) {
      if (this.half == value) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          value,
          this.minuteOfPlay);
    }

    public final ImmutableIncidentEvent withMinuteOfPlay(int value) {
      if (this.minuteOfPlay == value) return this;
      return new ImmutableIncidentEvent(
          this.team,
          this.player,
          this.reason,
          this.card,
          this.isDuringSinBin,
          this.isSinBin,
          this.playerEntersSinBinTimestamp,
          this.playerLeavesSinBinTimestamp,
          this.sinBinInjuryTimeAccumulated,
          this.timestamp,
          this.eventName,
          this.half,
          value);
    }

    // Only instances of this exact class can be equal; another IncidentEvent implementation with
    // identical values is not.
    @Override
    public boolean equals(Object another) {
      if (this == another) return true;
      return another instanceof ImmutableIncidentEvent
          && equalTo((ImmutableIncidentEvent) another);
    }

    // Required references use their own equals since they cannot be null, the three optional Longs
    // use the null-tolerant helper, and primitives use ==.
    private boolean equalTo(ImmutableIncidentEvent another) {
      return team.equals(another.team)
          && player.equals(another.player)
          && reason.equals(another.reason)
          && card.equals(another.card)
          && isDuringSinBin == another.isDuringSinBin
          && isSinBin == another.isSinBin
          && equals(playerEntersSinBinTimestamp, another.playerEntersSinBinTimestamp)
          && equals(playerLeavesSinBinTimestamp, another.playerLeavesSinBinTimestamp)
          && equals(sinBinInjuryTimeAccumulated, another.sinBinInjuryTimeAccumulated)
          && timestamp == another.timestamp
          && eventName.equals(another.eventName)
          && half == another.half
          && minuteOfPlay == another.minuteOfPlay;
    }

    // Each step computes h = 33 * h + value, because h + (h << 5) equals 33h; int overflow simply
    // wraps. Starting from 5381, the first step gives 5381 + 172192 + team.hashCode(), that is
    // 177573 plus the team hash. Booleans map to 1231 and 1237, the values Boolean.hashCode uses,
    // and null Longs add 0. Every attribute compared in equalTo is hashed, so equal objects get
    // equal hashes.
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + team.hashCode();
      h += (h << 5) + player.hashCode();
      h += (h << 5) + reason.hashCode();
      h += (h << 5) + card.hashCode();
      h += (h << 5) + (isDuringSinBin ? 1231 : 1237);
      h += (h << 5) + (isSinBin ? 1231 : 1237);
      h += (h << 5) + hashCode(playerEntersSinBinTimestamp);
      h += (h << 5) + hashCode(playerLeavesSinBinTimestamp);
      h += (h << 5) + hashCode(sinBinInjuryTimeAccumulated);
      h += (h << 5) + Long.hashCode(timestamp);
      h += (h << 5) + eventName.hashCode();
      h += (h << 5) + half;
      h += (h << 5) + minuteOfPlay;
      return h;
    }

    // The output is labelled IncidentEvent rather than with this class name; null sin-bin values
    // print as null.
    @Override
    public String toString() {
      return "IncidentEvent{"
          + "team=" + team
          + ", player=" + player
          + ", reason=" + reason
          + ", card=" + card
          + ", isDuringSinBin=" + isDuringSinBin
          + ", isSinBin=" + isSinBin
          + ", playerEntersSinBinTimestamp=" + playerEntersSinBinTimestamp
          + ", playerLeavesSinBinTimestamp=" + playerLeavesSinBinTimestamp
          + ", sinBinInjuryTimeAccumulated=" + sinBinInjuryTimeAccumulated
          + ", timestamp=" + timestamp
          + ", eventName=" + eventName
          + ", half=" + half
          + ", minuteOfPlay=" + minuteOfPlay
          + "}";
    }

    // Returns the argument itself when it already is this class, since instances cannot change.
    // Any other implementation is copied through the builder, so it must supply every required
    // value or build() throws. A null argument fails in from with a NullPointerException naming
    // instance.
    public static ImmutableIncidentEvent copyOf(IncidentEvent instance) {
      if (instance instanceof ImmutableIncidentEvent) {
        return (ImmutableIncidentEvent) instance;
      }
      return ImmutableIncidentEvent.builder()
          .from(instance)
          .build();
    }

    public static ImmutableIncidentEvent.Builder builder() {
      return new ImmutableIncidentEvent.Builder();
    }

    // Holds plain mutable fields with no synchronization. Required values are tracked in initBits
    // and optional ones in optBits, and calling a setter again overwrites the earlier value.
    public static final class Builder {
      /**
       * Ten required attributes, one bit each from 0x1 to 0x200; together they make 0x3ff, the
       * starting value of initBits.
       */
      private static final long INIT_BIT_TEAM = 0x1L;
      private static final long INIT_BIT_PLAYER = 0x2L;
      private static final long INIT_BIT_REASON = 0x4L;
      private static final long INIT_BIT_CARD = 0x8L;
      private static final long INIT_BIT_IS_DURING_SIN_BIN = 0x10L;
      private static final long INIT_BIT_IS_SIN_BIN = 0x20L;
      private static final long INIT_BIT_TIMESTAMP = 0x40L;
      private static final long INIT_BIT_EVENT_NAME = 0x80L;
      private static final long INIT_BIT_HALF = 0x100L;
      private static final long INIT_BIT_MINUTE_OF_PLAY = 0x200L;
      /**
       * Optional bits live in a separate mask, so their values may overlap the required bits.
       */
      private static final long OPT_BIT_PLAYER_ENTERS_SIN_BIN_TIMESTAMP = 0x1L;
      private static final long OPT_BIT_PLAYER_LEAVES_SIN_BIN_TIMESTAMP = 0x2L;
      private static final long OPT_BIT_SIN_BIN_INJURY_TIME_ACCUMULATED = 0x4L;
      /**
       * A set bit means the attribute is still missing: each required setter clears its bit, and
       * build() accepts only 0. Example: after setting everything except half, initBits is 0x100.
       */
      private long initBits = 0x3ffL;
      /**
       * Starts at 0; a set bit means the optional value was given, even as null.
       */
      private long optBits;

      private ImmutableTeam team;
      private ImmutablePlayer player;
      private String reason;
      private ReasonType card;
      private boolean isDuringSinBin;
      private boolean isSinBin;
      private Long playerEntersSinBinTimestamp;
      private Long playerLeavesSinBinTimestamp;
      private Long sinBinInjuryTimeAccumulated;
      private long timestamp;
      private EventName eventName;
      private int half;
      private int minuteOfPlay;

      private Builder() {
      }

      /**
       * A plain MatchEvent fills only eventName, minuteOfPlay, half and timestamp; the other six
       * required values must still be set before build().
       */
      public final ImmutableIncidentEvent.Builder from(MatchEvent instance) {
        requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
      }

      /**
       * Both public overloads reject null and then funnel into the private Object version.
       */
      public final ImmutableIncidentEvent.Builder from(IncidentEvent instance) {
        requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
      }

      /**
       * The two instanceof tests are independent rather than else-if, so an object that is both a
       * MatchEvent and an IncidentEvent gets both groups copied.
       */
      private void from(Object object) {
        if (object instanceof MatchEvent) {
          MatchEvent instance = (MatchEvent) object;
          this.eventName(instance.getEventName());
          this.minuteOfPlay(instance.getMinuteOfPlay());
          this.half(instance.getHalf());
          this.timestamp(instance.getTimestamp());
        }
        if (object instanceof IncidentEvent) {
          IncidentEvent instance = (IncidentEvent) object;
          this.reason(instance.getReason());
          this.isDuringSinBin(instance.isDuringSinBin());
          // A null optional value is skipped, leaving its optBits bit clear, so the constructor
          // computes the default instead of storing null.
          Long playerEntersSinBinTimestampValue = instance.getPlayerEntersSinBinTimestamp();
          if (playerEntersSinBinTimestampValue != null) {
            this.playerEntersSinBinTimestamp(playerEntersSinBinTimestampValue);
          }
          Long sinBinInjuryTimeAccumulatedValue = instance.getSinBinInjuryTimeAccumulated();
          if (sinBinInjuryTimeAccumulatedValue != null) {
            this.sinBinInjuryTimeAccumulated(sinBinInjuryTimeAccumulatedValue);
          }
          this.team(instance.getTeam());
          this.isSinBin(instance.isSinBin());
          this.card(instance.getCard());
          this.player(instance.getPlayer());
          Long playerLeavesSinBinTimestampValue = instance.getPlayerLeavesSinBinTimestamp();
          if (playerLeavesSinBinTimestampValue != null) {
            this.playerLeavesSinBinTimestamp(playerLeavesSinBinTimestampValue);
          }
        }
      }

      /**
       * The required reference setters throw NullPointerException naming the attribute on null,
       * and only then clear their bit.
       */
      public final ImmutableIncidentEvent.Builder team(ImmutableTeam team) {
        this.team = requireNonNull(team, "team");
        initBits &= ~INIT_BIT_TEAM;
        return this;
      }

      public final ImmutableIncidentEvent.Builder player(ImmutablePlayer player) {
        this.player = requireNonNull(player, "player");
        initBits &= ~INIT_BIT_PLAYER;
        return this;
      }

      public final ImmutableIncidentEvent.Builder reason(String reason) {
        this.reason = requireNonNull(reason, "reason");
        initBits &= ~INIT_BIT_REASON;
        return this;
      }

      public final ImmutableIncidentEvent.Builder card(ReasonType card) {
        this.card = requireNonNull(card, "card");
        initBits &= ~INIT_BIT_CARD;
        return this;
      }

      public final ImmutableIncidentEvent.Builder isDuringSinBin(boolean isDuringSinBin) {
        this.isDuringSinBin = isDuringSinBin;
        initBits &= ~INIT_BIT_IS_DURING_SIN_BIN;
        return this;
      }

      public final ImmutableIncidentEvent.Builder isSinBin(boolean isSinBin) {
        this.isSinBin = isSinBin;
        initBits &= ~INIT_BIT_IS_SIN_BIN;
        return this;
      }

      /**
       * The optional setters accept null and still mark the value as set, so the constructor keeps
       * that null instead of computing the default.
       */
      public final ImmutableIncidentEvent.Builder playerEntersSinBinTimestamp(Long playerEntersSinBinTimestamp) {
        this.playerEntersSinBinTimestamp = playerEntersSinBinTimestamp;
        optBits |= OPT_BIT_PLAYER_ENTERS_SIN_BIN_TIMESTAMP;
        return this;
      }

      public final ImmutableIncidentEvent.Builder playerLeavesSinBinTimestamp(Long playerLeavesSinBinTimestamp) {
        this.playerLeavesSinBinTimestamp = playerLeavesSinBinTimestamp;
        optBits |= OPT_BIT_PLAYER_LEAVES_SIN_BIN_TIMESTAMP;
        return this;
      }

      public final ImmutableIncidentEvent.Builder sinBinInjuryTimeAccumulated(Long sinBinInjuryTimeAccumulated) {
        this.sinBinInjuryTimeAccumulated = sinBinInjuryTimeAccumulated;
        optBits |= OPT_BIT_SIN_BIN_INJURY_TIME_ACCUMULATED;
        return this;
      }

      public final ImmutableIncidentEvent.Builder timestamp(long timestamp) {
        this.timestamp = timestamp;
        initBits &= ~INIT_BIT_TIMESTAMP;
        return this;
      }

      public final ImmutableIncidentEvent.Builder eventName(EventName eventName) {
        this.eventName = requireNonNull(eventName, "eventName");
        initBits &= ~INIT_BIT_EVENT_NAME;
        return this;
      }

      public final ImmutableIncidentEvent.Builder half(int half) {
        this.half = half;
        initBits &= ~INIT_BIT_HALF;
        return this;
      }

      public final ImmutableIncidentEvent.Builder minuteOfPlay(int minuteOfPlay) {
        this.minuteOfPlay = minuteOfPlay;
        initBits &= ~INIT_BIT_MINUTE_OF_PLAY;
        return this;
      }

      /**
       * On any missing attribute it throws IllegalStateException listing them all; otherwise the
       * constructor reads this builder's fields and optBits.
       */
      public ImmutableIncidentEvent build() {
        if (initBits != 0) {
          throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableIncidentEvent(this);
      }

      private boolean playerEntersSinBinTimestampIsSet() {
        return (optBits & OPT_BIT_PLAYER_ENTERS_SIN_BIN_TIMESTAMP) != 0;
      }

      private boolean playerLeavesSinBinTimestampIsSet() {
        return (optBits & OPT_BIT_PLAYER_LEAVES_SIN_BIN_TIMESTAMP) != 0;
      }

      private boolean sinBinInjuryTimeAccumulatedIsSet() {
        return (optBits & OPT_BIT_SIN_BIN_INJURY_TIME_ACCUMULATED) != 0;
      }

      /**
       * Missing attributes are listed in bit order. Example: initBits 0x101 gives [team, half].
       */
      private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_TEAM) != 0) attributes.add("team");
        if ((initBits & INIT_BIT_PLAYER) != 0) attributes.add("player");
        if ((initBits & INIT_BIT_REASON) != 0) attributes.add("reason");
        if ((initBits & INIT_BIT_CARD) != 0) attributes.add("card");
        if ((initBits & INIT_BIT_IS_DURING_SIN_BIN) != 0) attributes.add("isDuringSinBin");
        if ((initBits & INIT_BIT_IS_SIN_BIN) != 0) attributes.add("isSinBin");
        if ((initBits & INIT_BIT_TIMESTAMP) != 0) attributes.add("timestamp");
        if ((initBits & INIT_BIT_EVENT_NAME) != 0) attributes.add("eventName");
        if ((initBits & INIT_BIT_HALF) != 0) attributes.add("half");
        if ((initBits & INIT_BIT_MINUTE_OF_PLAY) != 0) attributes.add("minuteOfPlay");
        return "Cannot build IncidentEvent, some of required attributes are not set " + attributes;
      }
    }

    // Uses the attribute name as the exception message, so the offending field is identifiable.
    private static <T> T requireNonNull(T obj, String attributeName) {
      if (obj == null) {
        throw new NullPointerException(attributeName);
      }
      return obj;
    }

    // Null hashes to 0, matching the null-tolerant equals below.
    private static int hashCode(Object obj) {
      return obj != null ? obj.hashCode() : 0;
    }

    // True for two nulls or the same object; otherwise defers to a.equals, never calling a method
    // on null.
    private static boolean equals(Object a, Object b) {
      return (a == b) || (a != null && a.equals(b));
    }

    // Per-attribute stages in InitShim: 0 means not computed yet, -1 means its default is being
    // computed, 1 means the value is fixed.
    private static final byte STAGE_UNINITIALIZED = 0;
    private static final byte STAGE_INITIALIZING = -1;
    private static final byte STAGE_INITIALIZED = 1;

    // Resolves the optional sin-bin attributes during construction, falling back to the
    // superclass defaults when the builder left them unset, and detects initializer cycles.
    private final class InitShim {
      /**
       * Each optional attribute has its own stage byte and cached value.
       */
      private byte playerEntersSinBinTimestampBuildStage = STAGE_UNINITIALIZED;
      private Long playerEntersSinBinTimestamp;

      /**
       * Computes the default at most once. Marking the stage INITIALIZING before calling the
       * IncidentEvent implementation means a default that asks for this same value again, directly
       * or through another getter, throws instead of recursing without end.
       */
      Long getPlayerEntersSinBinTimestamp() {
        if (playerEntersSinBinTimestampBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (playerEntersSinBinTimestampBuildStage == STAGE_UNINITIALIZED) {
          playerEntersSinBinTimestampBuildStage = STAGE_INITIALIZING;
          this.playerEntersSinBinTimestamp = ImmutableIncidentEvent.super.getPlayerEntersSinBinTimestamp();
          playerEntersSinBinTimestampBuildStage = STAGE_INITIALIZED;
        }
        return this.playerEntersSinBinTimestamp;
      }

      /**
       * A value passed from the builder is marked INITIALIZED, so the getter returns it and never
       * runs the default.
       */
      void playerEntersSinBinTimestamp(Long playerEntersSinBinTimestamp) {
        this.playerEntersSinBinTimestamp = playerEntersSinBinTimestamp;
        playerEntersSinBinTimestampBuildStage = STAGE_INITIALIZED;
      }
      private byte playerLeavesSinBinTimestampBuildStage = STAGE_UNINITIALIZED;
      private Long playerLeavesSinBinTimestamp;

      /**
       * Same one-time default with cycle detection as getPlayerEntersSinBinTimestamp.
       */
      Long getPlayerLeavesSinBinTimestamp() {
        if (playerLeavesSinBinTimestampBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (playerLeavesSinBinTimestampBuildStage == STAGE_UNINITIALIZED) {
          playerLeavesSinBinTimestampBuildStage = STAGE_INITIALIZING;
          this.playerLeavesSinBinTimestamp = ImmutableIncidentEvent.super.getPlayerLeavesSinBinTimestamp();
          playerLeavesSinBinTimestampBuildStage = STAGE_INITIALIZED;
        }
        return this.playerLeavesSinBinTimestamp;
      }

      void playerLeavesSinBinTimestamp(Long playerLeavesSinBinTimestamp) {
        this.playerLeavesSinBinTimestamp = playerLeavesSinBinTimestamp;
        playerLeavesSinBinTimestampBuildStage = STAGE_INITIALIZED;
      }
      private byte sinBinInjuryTimeAccumulatedBuildStage = STAGE_UNINITIALIZED;
      private Long sinBinInjuryTimeAccumulated;

      /**
       * Same one-time default with cycle detection; the computed value may be null.
       */
      Long getSinBinInjuryTimeAccumulated() {
        if (sinBinInjuryTimeAccumulatedBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (sinBinInjuryTimeAccumulatedBuildStage == STAGE_UNINITIALIZED) {
          sinBinInjuryTimeAccumulatedBuildStage = STAGE_INITIALIZING;
          this.sinBinInjuryTimeAccumulated = ImmutableIncidentEvent.super.getSinBinInjuryTimeAccumulated();
          sinBinInjuryTimeAccumulatedBuildStage = STAGE_INITIALIZED;
        }
        return this.sinBinInjuryTimeAccumulated;
      }

      void sinBinInjuryTimeAccumulated(Long sinBinInjuryTimeAccumulated) {
        this.sinBinInjuryTimeAccumulated = sinBinInjuryTimeAccumulated;
        sinBinInjuryTimeAccumulatedBuildStage = STAGE_INITIALIZED;
      }

      /**
       * Lists every attribute whose default is being computed at the moment of failure. Example:
       * if the enters default reads the leaves getter and that default reads the enters getter
       * again, both names appear.
       */
      private String formatInitCycleMessage() {
        List<String> attributes = new ArrayList<>();
        if (playerEntersSinBinTimestampBuildStage == STAGE_INITIALIZING) attributes.add("playerEntersSinBinTimestamp");
        if (playerLeavesSinBinTimestampBuildStage == STAGE_INITIALIZING) attributes.add("playerLeavesSinBinTimestamp");
        if (sinBinInjuryTimeAccumulatedBuildStage == STAGE_INITIALIZING) attributes.add("sinBinInjuryTimeAccumulated");
        return "Cannot build IncidentEvent, attribute initializers form cycle " + attributes;
      }
    }
  }
