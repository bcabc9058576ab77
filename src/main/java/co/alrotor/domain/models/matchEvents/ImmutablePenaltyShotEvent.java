/*
 * Defines an immutable penalty-shot event that pairs the common match-event fields with the
 * shooting team, the player and whether the shot scored. Values flow from a source object or
 * individual setters into the nested Builder. build() checks that all seven fields were set and
 * passes them to the constructor. After that, the with* methods produce modified copies, and
 * equals, hashCode and toString read all seven fields. No field has a default, so every one must
 * be supplied before build().
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.EventName;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the penalties event, this class has no optional fields, so its builder tracks only
 * required bits.
 */
public final class ImmutablePenaltyShotEvent extends PenaltyShotEvent {

  private final ImmutableTeam team;
  private final ImmutablePlayer player;
  private final boolean isGoal;
  private final long timestamp;
  private final EventName eventName;
  private final int half;
  private final int minuteOfPlay;

  /**
   * The builder and the with* methods are the only callers. Both have already rejected null team,
   * player and eventName, so this constructor assigns without checking.
   */
  private ImmutablePenaltyShotEvent(
          ImmutableTeam team,
          ImmutablePlayer player,
          boolean isGoal,
          long timestamp,
          EventName eventName,
          int half,
          int minuteOfPlay) {
    this.team = team;
    this.player = player;
    this.isGoal = isGoal;
    this.timestamp = timestamp;
    this.eventName = eventName;
    this.half = half;
    this.minuteOfPlay = minuteOfPlay;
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
  public boolean isGoal() {
    return isGoal;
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

  /**
   * Only reference identity short-circuits here. An equal but distinct team still produces a new
   * instance, and null throws NullPointerException("team").
   */
  public final ImmutablePenaltyShotEvent withTeam(ImmutableTeam value) {
    if (this.team == value) {
      return this;
    } else {
      ImmutableTeam newValue = requireNonNull(value, "team");
      return new ImmutablePenaltyShotEvent(
                      newValue, this.player,
                      this.isGoal, this.timestamp,
                      this.eventName, this.half,
                      this.minuteOfPlay);
    }
  }

  /**
   * Same pattern as withTeam: identity check only, and null is rejected with the message "player".
   */
  public final ImmutablePenaltyShotEvent withPlayer(ImmutablePlayer value) {
    if (this.player == value) {
      return this;
    } else {
      ImmutablePlayer newValue = requireNonNull(value, "player");
      return new ImmutablePenaltyShotEvent(
                      this.team, newValue,
                      this.isGoal, this.timestamp,
                      this.eventName, this.half,
                      this.minuteOfPlay);
    }
  }

  /**
   * Primitive fields compare by value, so passing the current isGoal returns this unchanged.
   */
  public final ImmutablePenaltyShotEvent withIsGoal(boolean value) {
    if (this.isGoal == value) {
      return this;
    } else {
      return new ImmutablePenaltyShotEvent(
                      this.team, this.player,
                      value, this.timestamp,
                      this.eventName, this.half,
                      this.minuteOfPlay);
    }
  }

  public final ImmutablePenaltyShotEvent withTimestamp(long value) {
    if (this.timestamp == value) {
      return this;
    } else {
      return new ImmutablePenaltyShotEvent(
                      this.team, this.player,
                      this.isGoal, value,
                      this.eventName, this.half,
                      this.minuteOfPlay);
    }
  }

  /**
   * Unlike withTeam and withPlayer, this method also returns this when the new name is equal but
   * not the same reference.
   */
  public final ImmutablePenaltyShotEvent withEventName(EventName value) {
    if (this.eventName == value) {
      return this;
    } else {
      EventName newValue = requireNonNull(value, "eventName");
      if (this.eventName.equals(newValue)) {
        return this;
      } else {
        return new ImmutablePenaltyShotEvent(
                        this.team, this.player,
                        this.isGoal, this.timestamp,
                        newValue, this.half,
                        this.minuteOfPlay);
      }
    }
  }

  public final ImmutablePenaltyShotEvent withHalf(int value) {
    if (this.half == value) {
      return this;
    } else {
      return new ImmutablePenaltyShotEvent(
                      this.team, this.player,
                      this.isGoal, this.timestamp,
                      this.eventName, value,
                      this.minuteOfPlay);
    }
  }

  public final ImmutablePenaltyShotEvent withMinuteOfPlay(int value) {
    if (this.minuteOfPlay == value) {
      return this;
    } else {
      return new ImmutablePenaltyShotEvent(
                      this.team, this.player,
                      this.isGoal, this.timestamp,
                      this.eventName, this.half, value);
    }
  }

  /**
   * Requires the exact ImmutablePenaltyShotEvent type, so another PenaltyShotEvent implementation
   * with identical values is not equal.
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) {
      return true;
    } else {
      return (another instanceof ImmutablePenaltyShotEvent) && equalTo((ImmutablePenaltyShotEvent) another);
    }
  }

  /**
   * team, player and eventName are dereferenced without null guards, relying on the non-null
   * checks made at construction.
   */
  private boolean equalTo(ImmutablePenaltyShotEvent another) {
    return team.equals(another.team)
            && player.equals(another.player)
            && isGoal == another.isGoal
            && timestamp == another.timestamp
            && eventName.equals(another.eventName)
            && half == another.half
            && minuteOfPlay == another.minuteOfPlay;
  }

  /**
   * Same scheme as the penalties event, h = h*33 + field for each field in declaration order.
   * Boolean.hashCode maps true to 1231 and false to 1237.
   */
  @Override
  public int hashCode() {
    int h = 172192;
    h += 5381 + team.hashCode();
    h += (h << 5) + player.hashCode();
    h += (h << 5) + Boolean.hashCode(isGoal);
    // Folds the two 32-bit halves of the timestamp together, matching Long.hashCode.
    h += (h << 5) + (int) (timestamp ^ (timestamp >>> 32));
    h += (h << 5) + eventName.hashCode();
    h += (h << 5) + half;
    h += (h << 5) + minuteOfPlay;
    return h;
  }

  @Override
  public String toString() {

    return "PenaltyShotEvent{"
            + "team=" + team
            + ", player=" + player
            + ", isGoal=" + isGoal
            + ", timestamp=" + timestamp
            + ", eventName=" + eventName
            + ", half=" + half
            + ", minuteOfPlay=" + minuteOfPlay
            + "}";
  }

  /**
   * Returns an existing immutable instance unchanged. Any other implementation is copied field by
   * field, and its getTeam and getPlayer must return non-null values or the builder throws.
   */
  public static ImmutablePenaltyShotEvent copyOf(PenaltyShotEvent instance) {
    if (instance instanceof ImmutablePenaltyShotEvent) {
      return (ImmutablePenaltyShotEvent) instance;
    }

    return ImmutablePenaltyShotEvent.builder()
            .from(instance)
            .build();
  }

  public static Builder builder() {
    return new Builder();
  }

  private static <T> T requireNonNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    } else {
      return object;
    }
  }

  /**
   * Seven required bits, one per field. build() succeeds only after every setter has been called
   * at least once.
   */
  public static final class Builder {
    private static final long INIT_BIT_TEAM = 0x1L;
    private static final long INIT_BIT_PLAYER = 0x2L;
    private static final long INIT_BIT_IS_GOAL = 0x4L;
    private static final long INIT_BIT_TIMESTAMP = 0x8L;
    private static final long INIT_BIT_EVENT_NAME = 0x10L;
    private static final long INIT_BIT_HALF = 0x20L;
    private static final long INIT_BIT_MINUTE_OF_PLAY = 0x40L;
    /**
     * 0x7f is the seven low bits set, covering INIT_BIT_TEAM through INIT_BIT_MINUTE_OF_PLAY.
     */
    private long initBits = 0x7fL;

    private ImmutableTeam team;
    private ImmutablePlayer player;
    private boolean isGoal;
    private long timestamp;
    private EventName eventName;
    private int half;
    private int minuteOfPlay;

    private Builder() {
    }

    public final Builder from(PenaltyShotEvent instance) {
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * A plain MatchEvent fills only eventName, minuteOfPlay, half and timestamp. team, player and
     * isGoal must still be set separately or build() throws.
     */
    public final Builder from(MatchEvent instance) {
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Each type check runs independently, so a PenaltyShotEvent passes both and sets all seven
     * fields. The order does not matter because each setter touches only its own field and bit.
     */
    private void from(Object object) {
      if (object instanceof PenaltyShotEvent) {
        PenaltyShotEvent instance = (PenaltyShotEvent) object;
        isGoal(instance.isGoal());
        team(instance.getTeam());
        player(instance.getPlayer());
      }
      if (object instanceof MatchEvent) {
        MatchEvent instance = (MatchEvent) object;
        eventName(instance.getEventName());
        minuteOfPlay(instance.getMinuteOfPlay());
        half(instance.getHalf());
        timestamp(instance.getTimestamp());
      }
    }

    /**
     * Rejects null before clearing the bit, so a failed call leaves the team still marked as
     * missing.
     */
    public final Builder team(ImmutableTeam team) {
      this.team = requireNonNull(team, "team");
      initBits &= ~INIT_BIT_TEAM;
      return this;
    }

    public final Builder player(ImmutablePlayer player) {
      this.player = requireNonNull(player, "player");
      initBits &= ~INIT_BIT_PLAYER;
      return this;
    }

    /**
     * isGoal is a primitive and still has a bit of its own, because false is both its default and
     * a legitimate value that must be set explicitly.
     */
    public final Builder isGoal(boolean isGoal) {
      this.isGoal = isGoal;
      initBits &= ~INIT_BIT_IS_GOAL;
      return this;
    }

    public final Builder timestamp(long timestamp) {
      this.timestamp = timestamp;
      initBits &= ~INIT_BIT_TIMESTAMP;
      return this;
    }

    public final Builder eventName(EventName eventName) {
      this.eventName = requireNonNull(eventName, "eventName");
      initBits &= ~INIT_BIT_EVENT_NAME;
      return this;
    }

    public final Builder half(int half) {
      this.half = half;
      initBits &= ~INIT_BIT_HALF;
      return this;
    }

    public final Builder minuteOfPlay(int minuteOfPlay) {
      this.minuteOfPlay = minuteOfPlay;
      initBits &= ~INIT_BIT_MINUTE_OF_PLAY;
      return this;
    }

    public ImmutablePenaltyShotEvent build() {
      // Fails fast with the names of the unset fields instead of building an event with default
      // zero, false or null values.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutablePenaltyShotEvent(
                      team,
                      player,
                      isGoal,
                      timestamp,
                      eventName,
                      half,
                      minuteOfPlay);
    }

    /**
     * For example, with only team and player set, initBits is 0x7f & ~0x3 = 0x7c, and the message
     * lists [isGoal, timestamp, eventName, half, minuteOfPlay].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TEAM) != 0) attributes.add("team");
      if ((initBits & INIT_BIT_PLAYER) != 0) attributes.add("player");
      if ((initBits & INIT_BIT_IS_GOAL) != 0) attributes.add("isGoal");
      if ((initBits & INIT_BIT_TIMESTAMP) != 0) attributes.add("timestamp");
      if ((initBits & INIT_BIT_EVENT_NAME) != 0) attributes.add("eventName");
      if ((initBits & INIT_BIT_HALF) != 0) attributes.add("half");
      if ((initBits & INIT_BIT_MINUTE_OF_PLAY) != 0) attributes.add("minuteOfPlay");
      return "Cannot build PenaltyShotEvent, some of required attributes are not set " + attributes;
    }
  }
}
