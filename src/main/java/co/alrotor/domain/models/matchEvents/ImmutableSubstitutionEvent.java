package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.EventName;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable value form of SubstitutionEvent. Instances come only from the builder or the with
 * methods, and both reject null references, so every reference field is non-null. The equals,
 * hashCode and toString methods rely on that.
 */
@SuppressWarnings("all")
public final class ImmutableSubstitutionEvent extends SubstitutionEvent {
  private final ImmutableTeam team;
  private final ImmutablePlayer playerOff;
  private final ImmutablePlayer playerOn;
  private final long timestamp;
  private final EventName eventName;
  private final int half;
  private final int minuteOfPlay;

  /**
   * Does no checks of its own. Every caller must already have rejected null for team, playerOff,
   * playerOn and eventName.
   */
  private ImmutableSubstitutionEvent(
      ImmutableTeam team,
      ImmutablePlayer playerOff,
      ImmutablePlayer playerOn,
      long timestamp,
      EventName eventName,
      int half,
      int minuteOfPlay) {
    this.team = team;
    this.playerOff = playerOff;
    this.playerOn = playerOn;
    this.timestamp = timestamp;
    this.eventName = eventName;
    this.half = half;
    this.minuteOfPlay = minuteOfPlay;
  }

  /**
   * The team associated with the substitution event.
   * @return The value of the {@code team} attribute
   */
  @Override
  public ImmutableTeam getTeam() {
    return team;
  }

  /**
   * The player substituted off.
   * @return The value of the {@code playerOff} attribute
   */
  @Override
  public ImmutablePlayer getPlayerOff() {
    return playerOff;
  }

  /**
   * The player substituted on.
   * @return The value of the {@code playerOn} attribute
   */
  @Override
  public ImmutablePlayer getPlayerOn() {
    return playerOn;
  }

  /**
   * Timestamp of the event.
   * @return The value of the {@code timestamp} attribute
   */
  @Override
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Name of the event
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
   * Copy the current immutable object by setting a value for the {@link SubstitutionEvent#getTeam() team} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for team
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSubstitutionEvent withTeam(ImmutableTeam value) {
    // An identical reference returns this unchanged. Otherwise a null value reaches requireNonNull
    // and throws NullPointerException with message "team".
    if (this.team == value) return this;
    ImmutableTeam newValue = requireNonNull(value, "team");
    return new ImmutableSubstitutionEvent(
        newValue,
        this.playerOff,
        this.playerOn,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SubstitutionEvent#getPlayerOff() playerOff} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for playerOff
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSubstitutionEvent withPlayerOff(ImmutablePlayer value) {
    if (this.playerOff == value) return this;
    ImmutablePlayer newValue = requireNonNull(value, "playerOff");
    return new ImmutableSubstitutionEvent(
        this.team,
        newValue,
        this.playerOn,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SubstitutionEvent#getPlayerOn() playerOn} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for playerOn
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSubstitutionEvent withPlayerOn(ImmutablePlayer value) {
    if (this.playerOn == value) return this;
    ImmutablePlayer newValue = requireNonNull(value, "playerOn");
    return new ImmutableSubstitutionEvent(
        this.team,
        this.playerOff,
        newValue,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SubstitutionEvent#getTimestamp() timestamp} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for timestamp
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSubstitutionEvent withTimestamp(long value) {
    // Primitives are compared by value, so passing the current value returns this. Any long is
    // accepted, including zero and negatives.
    if (this.timestamp == value) return this;
    return new ImmutableSubstitutionEvent(
        this.team,
        this.playerOff,
        this.playerOn,
        value,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SubstitutionEvent#getEventName() eventName} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for eventName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSubstitutionEvent withEventName(EventName value) {
    // Unlike the other reference setters, this one also returns this when the value is a distinct
    // but equal instance, after the null check has run.
    if (this.eventName == value) return this;
    EventName newValue = requireNonNull(value, "eventName");
    if (this.eventName.equals(newValue)) return this;
    return new ImmutableSubstitutionEvent(
        this.team,
        this.playerOff,
        this.playerOn,
        this.timestamp,
        newValue,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SubstitutionEvent#getHalf() half} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for half
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSubstitutionEvent withHalf(int value) {
    // There is no range check on half, so zero or negative values are stored as given.
    if (this.half == value) return this;
    return new ImmutableSubstitutionEvent(
        this.team,
        this.playerOff,
        this.playerOn,
        this.timestamp,
        this.eventName,
        value,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SubstitutionEvent#getMinuteOfPlay() minuteOfPlay} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for minuteOfPlay
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSubstitutionEvent withMinuteOfPlay(int value) {
    if (this.minuteOfPlay == value) return this;
    return new ImmutableSubstitutionEvent(
        this.team,
        this.playerOff,
        this.playerOn,
        this.timestamp,
        this.eventName,
        this.half,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSubstitutionEvent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    // Only another ImmutableSubstitutionEvent can be equal. A different SubstitutionEvent subclass
    // with the same values returns false unless it is passed through copyOf first.
    if (this == another) return true;
    return another instanceof ImmutableSubstitutionEvent
        && equalTo((ImmutableSubstitutionEvent) another);
  }

  private boolean equalTo(ImmutableSubstitutionEvent another) {
    // Calls equals directly on the reference fields with no null guard, which relies on the
    // non-null invariant.
    return team.equals(another.team)
        && playerOff.equals(another.playerOff)
        && playerOn.equals(another.playerOn)
        && timestamp == another.timestamp
        && eventName.equals(another.eventName)
        && half == another.half
        && minuteOfPlay == another.minuteOfPlay;
  }

  /**
   * Computes a hash code from attributes: {@code team}, {@code playerOff}, {@code playerOn}, {@code timestamp}, {@code eventName}, {@code half}, {@code minuteOfPlay}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Hash of the form h = h * 33 + field, starting at 5381, since h + (h << 5) is 33h. Overflow
    // wraps silently. The fields are mixed in the same order they are compared in equals, and
    // reordering them changes every hash.
    int h = 5381;
    h += (h << 5) + team.hashCode();
    h += (h << 5) + playerOff.hashCode();
    h += (h << 5) + playerOn.hashCode();
    // Folds the long into an int by XOR of its high and low 32 bits. For example, 0x100000002 ^
    // 0x1 = 0x100000003, which casts to 3.
    h += (h << 5) + (int) (timestamp ^ (timestamp >>> 32));
    h += (h << 5) + eventName.hashCode();
    h += (h << 5) + half;
    h += (h << 5) + minuteOfPlay;
    return h;
  }

  /**
   * Prints the immutable value {@code SubstitutionEvent} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Prints the abstract type name, not the Immutable class name.
    StringBuilder builder = new StringBuilder("SubstitutionEvent");
    builder.append("{");
    builder.append("team=");
    builder.append(team);
    builder.append(", ");
    builder.append("playerOff=");
    builder.append(playerOff);
    builder.append(", ");
    builder.append("playerOn=");
    builder.append(playerOn);
    builder.append(", ");
    builder.append("timestamp=");
    builder.append(timestamp);
    builder.append(", ");
    builder.append("eventName=");
    builder.append(eventName);
    builder.append(", ");
    builder.append("half=");
    builder.append(half);
    builder.append(", ");
    builder.append("minuteOfPlay=");
    builder.append(minuteOfPlay);
    builder.append("}");
    return builder.toString();
  }

  /**
   * Creates an immutable copy of a {@link SubstitutionEvent} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SubstitutionEvent instance
   */
  public static ImmutableSubstitutionEvent copyOf(SubstitutionEvent instance) {
    // An instance that is already immutable is returned as the same reference, not copied. Any
    // other instance is copied through its accessors, and a null accessor result throws
    // NullPointerException.
    if (instance instanceof ImmutableSubstitutionEvent) {
      return (ImmutableSubstitutionEvent) instance;
    }
    return ImmutableSubstitutionEvent.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSubstitutionEvent ImmutableSubstitutionEvent}.
   * @return A new ImmutableSubstitutionEvent builder
   */
  public static ImmutableSubstitutionEvent.Builder builder() {
    return new ImmutableSubstitutionEvent.Builder();
  }

  /**
   * The message of the exception is just the attribute name.
   */
  private static <T> T requireNonNull(T object, String name) {
    if (object == null) {
      throw new NullPointerException(name);
    }
    return object;
  }

  /**
   * Builds instances of type {@link ImmutableSubstitutionEvent ImmutableSubstitutionEvent}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit. A new attribute needs the next bit, 0x80, and must be
     * added to the initial mask.
     */
    private static final long INIT_BIT_TEAM = 0x1L;
    private static final long INIT_BIT_PLAYER_OFF = 0x2L;
    private static final long INIT_BIT_PLAYER_ON = 0x4L;
    private static final long INIT_BIT_TIMESTAMP = 0x8L;
    private static final long INIT_BIT_EVENT_NAME = 0x10L;
    private static final long INIT_BIT_HALF = 0x20L;
    private static final long INIT_BIT_MINUTE_OF_PLAY = 0x40L;
    /**
     * 0x7f = 1+2+4+8+16+32+64 = 127, meaning all seven attributes start unset. Each setter clears
     * its bit, and build requires zero.
     */
    private long initBits = 0x7fL;

    private ImmutableTeam team;
    private ImmutablePlayer playerOff;
    private ImmutablePlayer playerOn;
    private long timestamp;
    private EventName eventName;
    private int half;
    private int minuteOfPlay;

    /**
     * Private constructor, so builders are obtained through ImmutableSubstitutionEvent.builder().
     */
    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SubstitutionEvent} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(SubstitutionEvent instance) {
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code MatchEvent} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MatchEvent instance) {
      // A plain MatchEvent fills only eventName, minuteOfPlay, half and timestamp. The team and
      // both players stay unset, so build fails unless they are set afterwards.
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Two separate ifs rather than else-if. A SubstitutionEvent is also a MatchEvent, so it passes
     * both and all seven attributes are filled.
     */
    private void from(Object object) {
      if (object instanceof SubstitutionEvent) {
        SubstitutionEvent instance = (SubstitutionEvent) object;
        playerOff(instance.getPlayerOff());
        playerOn(instance.getPlayerOn());
        team(instance.getTeam());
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
     * Initializes the value for the {@link SubstitutionEvent#getTeam() team} attribute.
     * @param team The value for team 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder team(ImmutableTeam team) {
      // A null throws before the bit is cleared, so a failed call leaves that attribute unset.
      // Calling the setter again overwrites the earlier value.
      this.team = requireNonNull(team, "team");
      initBits &= ~INIT_BIT_TEAM;
      return this;
    }

    /**
     * Initializes the value for the {@link SubstitutionEvent#getPlayerOff() playerOff} attribute.
     * @param playerOff The value for playerOff 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder playerOff(ImmutablePlayer playerOff) {
      this.playerOff = requireNonNull(playerOff, "playerOff");
      initBits &= ~INIT_BIT_PLAYER_OFF;
      return this;
    }

    /**
     * Initializes the value for the {@link SubstitutionEvent#getPlayerOn() playerOn} attribute.
     * @param playerOn The value for playerOn 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder playerOn(ImmutablePlayer playerOn) {
      this.playerOn = requireNonNull(playerOn, "playerOn");
      initBits &= ~INIT_BIT_PLAYER_ON;
      return this;
    }

    /**
     * Initializes the value for the {@link SubstitutionEvent#getTimestamp() timestamp} attribute.
     * @param timestamp The value for timestamp 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder timestamp(long timestamp) {
      // Primitive attributes still need an explicit call. The default 0 in the field does not
      // count as set, and build rejects it.
      this.timestamp = timestamp;
      initBits &= ~INIT_BIT_TIMESTAMP;
      return this;
    }

    /**
     * Initializes the value for the {@link SubstitutionEvent#getEventName() eventName} attribute.
     * @param eventName The value for eventName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder eventName(EventName eventName) {
      this.eventName = requireNonNull(eventName, "eventName");
      initBits &= ~INIT_BIT_EVENT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link SubstitutionEvent#getHalf() half} attribute.
     * @param half The value for half 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder half(int half) {
      this.half = half;
      initBits &= ~INIT_BIT_HALF;
      return this;
    }

    /**
     * Initializes the value for the {@link SubstitutionEvent#getMinuteOfPlay() minuteOfPlay} attribute.
     * @param minuteOfPlay The value for minuteOfPlay 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder minuteOfPlay(int minuteOfPlay) {
      this.minuteOfPlay = minuteOfPlay;
      initBits &= ~INIT_BIT_MINUTE_OF_PLAY;
      return this;
    }

    /**
     * Builds a new {@link ImmutableSubstitutionEvent ImmutableSubstitutionEvent}.
     * @return An immutable instance of SubstitutionEvent
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableSubstitutionEvent build() {
      // The builder is not reset afterwards, so build can be called again and returns a new
      // instance equal to the first.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSubstitutionEvent(
          team,
          playerOff,
          playerOn,
          timestamp,
          eventName,
          half,
          minuteOfPlay);
    }

    /**
     * Lists the missing names in bit order, for example "[team, half]" when only those two were
     * never set.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<String>();
      if ((initBits & INIT_BIT_TEAM) != 0) attributes.add("team");
      if ((initBits & INIT_BIT_PLAYER_OFF) != 0) attributes.add("playerOff");
      if ((initBits & INIT_BIT_PLAYER_ON) != 0) attributes.add("playerOn");
      if ((initBits & INIT_BIT_TIMESTAMP) != 0) attributes.add("timestamp");
      if ((initBits & INIT_BIT_EVENT_NAME) != 0) attributes.add("eventName");
      if ((initBits & INIT_BIT_HALF) != 0) attributes.add("half");
      if ((initBits & INIT_BIT_MINUTE_OF_PLAY) != 0) attributes.add("minuteOfPlay");
      return "Cannot build SubstitutionEvent, some of required attributes are not set " + attributes;
    }
  }
}
