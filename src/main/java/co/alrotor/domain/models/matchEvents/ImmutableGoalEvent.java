package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.EventName;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable implementation of {@link GoalEvent}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableGoalEvent.builder()}.
 * Use the static factory method to create immutable instances:
 * {@code ImmutableGoalEvent.copyOf(GoalEvent)}
 */
@SuppressWarnings({"all"})
public final class ImmutableGoalEvent extends GoalEvent {
  // Only player may be null. The builder requires team and eventName to be non-null, and equals
  // and hashCode depend on that.
  private final ImmutableTeam team;
  private final ImmutablePlayer player;
  private final boolean isOwnGoal;
  private final boolean isFreeKick;
  private final boolean isPenalty;
  private final long timestamp;
  private final EventName eventName;
  private final int half;
  private final int minuteOfPlay;

  // Used by the with* methods, which do their own null checks before calling it.
  private ImmutableGoalEvent(
      ImmutableTeam team,
      ImmutablePlayer player,
      boolean isOwnGoal,
      boolean isFreeKick,
      boolean isPenalty,
      long timestamp,
      EventName eventName,
      int half,
      int minuteOfPlay) {
    this.team = team;
    this.player = player;
    this.isOwnGoal = isOwnGoal;
    this.isFreeKick = isFreeKick;
    this.isPenalty = isPenalty;
    this.timestamp = timestamp;
    this.eventName = eventName;
    this.half = half;
    this.minuteOfPlay = minuteOfPlay;
  }

  private ImmutableGoalEvent(Builder builder) {
    this.team = builder.team;
    this.isOwnGoal = builder.isOwnGoal;
    this.isFreeKick = builder.isFreeKick;
    this.isPenalty = builder.isPenalty;
    this.timestamp = builder.timestamp;
    this.eventName = builder.eventName;
    this.half = builder.half;
    this.minuteOfPlay = builder.minuteOfPlay;
    // optBits tells an explicit player(null) apart from never calling player(). Only the second
    // case takes the default from GoalEvent.getPlayer().
    if (builder.playerIsSet()) {
      this.player = builder.player;
    } else {
      this.player = super.getPlayer();
    }
  }

  /**
   * @return The value of the {@code team} attribute
   */
  @Override
  public ImmutableTeam getTeam() {
    return team;
  }

  /**
   * @return The value of the {@code player} attribute
   */
  @Override
  public ImmutablePlayer getPlayer() {
    return player;
  }

  /**
   * @return The value of the {@code isOwnGoal} attribute
   */
  @Override
  public boolean isOwnGoal() {
    return isOwnGoal;
  }

  /**
   * @return The value of the {@code isFreeKick} attribute
   */
  @Override
  public boolean isFreeKick() {
    return isFreeKick;
  }

  /**
   * @return The value of the {@code isPenalty} attribute
   */
  @Override
  public boolean isPenalty() {
    return isPenalty;
  }

  /**
   * @return The value of the {@code timestamp} attribute
   */
  @Override
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * @return The value of the {@code eventName} attribute
   */
  @Override
  public EventName getEventName() {
    return eventName;
  }

  /**
   * @return The value of the {@code half} attribute
   */
  @Override
  public int getHalf() {
    return half;
  }

  /**
   * @return The value of the {@code minuteOfPlay} attribute
   */
  @Override
  public int getMinuteOfPlay() {
    return minuteOfPlay;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#getTeam() team} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for team
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withTeam(ImmutableTeam value) {
    // Only an identical reference returns this. An equal but distinct team still makes a copy.
    // withTeam(null) always throws, because team is never null.
    if (this.team == value) return this;
    ImmutableTeam newValue = requireNonNull(value, "team");
    return new ImmutableGoalEvent(
        newValue,
        this.player,
        this.isOwnGoal,
        this.isFreeKick,
        this.isPenalty,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a <em>present</em> value for the optional {@link GoalEvent#getPlayer() player} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}
   * @param value The value for player
   * @return A modified copy of {@code this} object
   */
  public final ImmutableGoalEvent withPlayer(ImmutablePlayer value) {
    // No null check, because player is optional. withPlayer(null) on a non-null player returns a
    // copy with no player.
    if (this.player == value) return this;
    return new ImmutableGoalEvent(
        this.team,
        value,
        this.isOwnGoal,
        this.isFreeKick,
        this.isPenalty,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#isOwnGoal() isOwnGoal} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isOwnGoal
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withIsOwnGoal(boolean value) {
    if (this.isOwnGoal == value) return this;
    return new ImmutableGoalEvent(
        this.team,
        this.player,
        value,
        this.isFreeKick,
        this.isPenalty,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#isFreeKick() isFreeKick} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isFreeKick
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withIsFreeKick(boolean value) {
    if (this.isFreeKick == value) return this;
    return new ImmutableGoalEvent(
        this.team,
        this.player,
        this.isOwnGoal,
        value,
        this.isPenalty,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#isPenalty() isPenalty} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isPenalty
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withIsPenalty(boolean value) {
    if (this.isPenalty == value) return this;
    return new ImmutableGoalEvent(
        this.team,
        this.player,
        this.isOwnGoal,
        this.isFreeKick,
        value,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#getTimestamp() timestamp} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for timestamp
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withTimestamp(long value) {
    if (this.timestamp == value) return this;
    return new ImmutableGoalEvent(
        this.team,
        this.player,
        this.isOwnGoal,
        this.isFreeKick,
        this.isPenalty,
        value,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#getEventName() eventName} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for eventName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withEventName(EventName value) {
    if (this.eventName == value) return this;
    EventName newValue = requireNonNull(value, "eventName");
    // The reference check above is only a shortcut. This equals check also catches equal values
    // that are distinct instances.
    if (this.eventName.equals(newValue)) return this;
    return new ImmutableGoalEvent(
        this.team,
        this.player,
        this.isOwnGoal,
        this.isFreeKick,
        this.isPenalty,
        this.timestamp,
        newValue,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#getHalf() half} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for half
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withHalf(int value) {
    if (this.half == value) return this;
    return new ImmutableGoalEvent(
        this.team,
        this.player,
        this.isOwnGoal,
        this.isFreeKick,
        this.isPenalty,
        this.timestamp,
        this.eventName,
        value,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GoalEvent#getMinuteOfPlay() minuteOfPlay} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for minuteOfPlay
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGoalEvent withMinuteOfPlay(int value) {
    if (this.minuteOfPlay == value) return this;
    return new ImmutableGoalEvent(
        this.team,
        this.player,
        this.isOwnGoal,
        this.isFreeKick,
        this.isPenalty,
        this.timestamp,
        this.eventName,
        this.half,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableGoalEvent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableGoalEvent
        && equalTo((ImmutableGoalEvent) another);
  }

  private boolean equalTo(ImmutableGoalEvent another) {
    // team and eventName are compared directly because they are never null. player uses the
    // null-safe helper.
    return team.equals(another.team)
        && equals(player, another.player)
        && isOwnGoal == another.isOwnGoal
        && isFreeKick == another.isFreeKick
        && isPenalty == another.isPenalty
        && timestamp == another.timestamp
        && eventName.equals(another.eventName)
        && half == another.half
        && minuteOfPlay == another.minuteOfPlay;
  }

  /**
   * Computes a hash code from attributes: {@code team}, {@code player}, {@code isOwnGoal}, {@code isFreeKick}, {@code isPenalty}, {@code timestamp}, {@code eventName}, {@code half}, {@code minuteOfPlay}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = 33*h + value, letting int overflow wrap. For example, the first step
    // gives 5381*33 = 177573, plus team.hashCode().
    int h = 5381;
    h += (h << 5) + team.hashCode();
    h += (h << 5) + hashCode(player);
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h += (h << 5) + (isOwnGoal ? 1231 : 1237);
    h += (h << 5) + (isFreeKick ? 1231 : 1237);
    h += (h << 5) + (isPenalty ? 1231 : 1237);
    // Folds the high 32 bits into the low 32 bits, as Long.hashCode does. For example, timestamp
    // 1L<<32 hashes to 1.
    h += (h << 5) + (int) (timestamp ^ (timestamp >>> 32));
    h += (h << 5) + eventName.hashCode();
    h += (h << 5) + half;
    h += (h << 5) + minuteOfPlay;
    return h;
  }

  /**
   * Prints the immutable value {@code GoalEvent} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Prints the abstract type name, not ImmutableGoalEvent.
    return "GoalEvent{"
        + "team=" + team
        + ", player=" + player
        + ", isOwnGoal=" + isOwnGoal
        + ", isFreeKick=" + isFreeKick
        + ", isPenalty=" + isPenalty
        + ", timestamp=" + timestamp
        + ", eventName=" + eventName
        + ", half=" + half
        + ", minuteOfPlay=" + minuteOfPlay
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link GoalEvent} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable GoalEvent instance
   */
  public static ImmutableGoalEvent copyOf(GoalEvent instance) {
    // An existing instance is returned unchanged, because it cannot be modified. A null instance
    // throws NullPointerException in from().
    if (instance instanceof ImmutableGoalEvent) {
      return (ImmutableGoalEvent) instance;
    }
    return ImmutableGoalEvent.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableGoalEvent ImmutableGoalEvent}.
   * @return A new ImmutableGoalEvent builder
   */
  public static ImmutableGoalEvent.Builder builder() {
    return new ImmutableGoalEvent.Builder();
  }

  // The message is the attribute name, so the exception says which field was null.
  private static <T> T requireNonNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    }
    return object;
  }

  private static int hashCode(Object object) {
    return object != null ? object.hashCode() : 0;
  }

  private static boolean equals(Object first, Object second) {
    // Two nulls count as equal. Otherwise equals is called on the first value only when it is
    // non-null.
    return first == second || first != null && first.equals(second);
  }

  /**
   * Builds instances of type {@link ImmutableGoalEvent ImmutableGoalEvent}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit. initBits starts at 0xff with all eight bits set, and
     * each setter clears its own bit. For example, setting everything except half leaves 0x40, and
     * build() reports "half".
     */
    private static final long INIT_BIT_TEAM = 0x1L;
    private static final long INIT_BIT_IS_OWN_GOAL = 0x2L;
    private static final long INIT_BIT_IS_FREE_KICK = 0x4L;
    private static final long INIT_BIT_IS_PENALTY = 0x8L;
    private static final long INIT_BIT_TIMESTAMP = 0x10L;
    private static final long INIT_BIT_EVENT_NAME = 0x20L;
    private static final long INIT_BIT_HALF = 0x40L;
    private static final long INIT_BIT_MINUTE_OF_PLAY = 0x80L;
    /**
     * player is optional, so it is tracked in a separate mask that build() never checks.
     */
    private static final long OPT_BIT_PLAYER = 0x1L;
    private long initBits = 0xffL;
    private long optBits;

    private ImmutableTeam team;
    private ImmutablePlayer player;
    private boolean isOwnGoal;
    private boolean isFreeKick;
    private boolean isPenalty;
    private long timestamp;
    private EventName eventName;
    private int half;
    private int minuteOfPlay;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MatchEvent} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MatchEvent instance) {
      // Dispatch in from(Object) uses the runtime type. A GoalEvent passed as a MatchEvent still
      // has its goal attributes copied.
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code GoalEvent} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(GoalEvent instance) {
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    private void from(Object object) {
      if (object instanceof MatchEvent) {
        MatchEvent instance = (MatchEvent) object;
        eventName(instance.getEventName());
        minuteOfPlay(instance.getMinuteOfPlay());
        half(instance.getHalf());
        timestamp(instance.getTimestamp());
      }
      if (object instanceof GoalEvent) {
        GoalEvent instance = (GoalEvent) object;
        isOwnGoal(instance.isOwnGoal());
        team(instance.getTeam());
        isFreeKick(instance.isFreeKick());
        {
          ImmutablePlayer playerValue = instance.getPlayer();
          // A null source player leaves any value already in the builder, and leaves playerIsSet
          // false if none was set.
          if (playerValue != null) {
            player(playerValue);
          }
        }
        isPenalty(instance.isPenalty());
      }
    }

    /**
     * Initializes the value for the {@link GoalEvent#getTeam() team} attribute.
     * @param team The value for team 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder team(ImmutableTeam team) {
      // A null team fails here, at the call, not later in build().
      this.team = requireNonNull(team, "team");
      initBits &= ~INIT_BIT_TEAM;
      return this;
    }

    /**
     * Initializes the optional value {@link GoalEvent#getPlayer() player} to player.
     * @param player The value for player
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder player(ImmutablePlayer player) {
      // Setting null still marks player as set, so build() keeps null and does not apply the
      // default.
      this.player = player;
      optBits |= OPT_BIT_PLAYER;
      return this;
    }

    /**
     * Initializes the value for the {@link GoalEvent#isOwnGoal() isOwnGoal} attribute.
     * @param isOwnGoal The value for isOwnGoal 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isOwnGoal(boolean isOwnGoal) {
      this.isOwnGoal = isOwnGoal;
      initBits &= ~INIT_BIT_IS_OWN_GOAL;
      return this;
    }

    /**
     * Initializes the value for the {@link GoalEvent#isFreeKick() isFreeKick} attribute.
     * @param isFreeKick The value for isFreeKick 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isFreeKick(boolean isFreeKick) {
      this.isFreeKick = isFreeKick;
      initBits &= ~INIT_BIT_IS_FREE_KICK;
      return this;
    }

    /**
     * Initializes the value for the {@link GoalEvent#isPenalty() isPenalty} attribute.
     * @param isPenalty The value for isPenalty 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isPenalty(boolean isPenalty) {
      this.isPenalty = isPenalty;
      initBits &= ~INIT_BIT_IS_PENALTY;
      return this;
    }

    /**
     * Initializes the value for the {@link GoalEvent#getTimestamp() timestamp} attribute.
     * @param timestamp The value for timestamp 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder timestamp(long timestamp) {
      this.timestamp = timestamp;
      initBits &= ~INIT_BIT_TIMESTAMP;
      return this;
    }

    /**
     * Initializes the value for the {@link GoalEvent#getEventName() eventName} attribute.
     * @param eventName The value for eventName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder eventName(EventName eventName) {
      // A null eventName fails here, at the call, not later in build().
      this.eventName = requireNonNull(eventName, "eventName");
      initBits &= ~INIT_BIT_EVENT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link GoalEvent#getHalf() half} attribute.
     * @param half The value for half 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder half(int half) {
      this.half = half;
      initBits &= ~INIT_BIT_HALF;
      return this;
    }

    /**
     * Initializes the value for the {@link GoalEvent#getMinuteOfPlay() minuteOfPlay} attribute.
     * @param minuteOfPlay The value for minuteOfPlay 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder minuteOfPlay(int minuteOfPlay) {
      this.minuteOfPlay = minuteOfPlay;
      initBits &= ~INIT_BIT_MINUTE_OF_PLAY;
      return this;
    }

    /**
     * Builds a new {@link ImmutableGoalEvent ImmutableGoalEvent}.
     * @return An immutable instance of GoalEvent
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableGoalEvent build() {
      // Any nonzero bit means a required setter was never called, even one whose wanted value is
      // false or 0.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableGoalEvent(this);
    }

    private boolean playerIsSet() {
      return (optBits & OPT_BIT_PLAYER) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TEAM) != 0) attributes.add("team");
      if ((initBits & INIT_BIT_IS_OWN_GOAL) != 0) attributes.add("isOwnGoal");
      if ((initBits & INIT_BIT_IS_FREE_KICK) != 0) attributes.add("isFreeKick");
      if ((initBits & INIT_BIT_IS_PENALTY) != 0) attributes.add("isPenalty");
      if ((initBits & INIT_BIT_TIMESTAMP) != 0) attributes.add("timestamp");
      if ((initBits & INIT_BIT_EVENT_NAME) != 0) attributes.add("eventName");
      if ((initBits & INIT_BIT_HALF) != 0) attributes.add("half");
      if ((initBits & INIT_BIT_MINUTE_OF_PLAY) != 0) attributes.add("minuteOfPlay");
      // Missing names are listed in bit order, from team to minuteOfPlay.
      return "Cannot build GoalEvent, some of required attributes are not set " + attributes;
    }
  }
}
