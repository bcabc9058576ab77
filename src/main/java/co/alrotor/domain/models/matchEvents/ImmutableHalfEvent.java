package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.EventName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "all" })
public final class ImmutableHalfEvent extends HalfEvent {
  private final int index;
  private final String name;
  private final boolean isPlaying;
  private final long length;
  private final Integer kickOffSide;
  private final long injuryTimeAccumulated;
  private final long injuryTimeInInjuryTimeAccumulated;
  private final Integer endMinute;
  private final Long endTime;
  private final boolean isExtraTime;
  private final long timestamp;
  private final EventName eventName;
  private final int half;
  private final int minuteOfPlay;

  // Plain fields are assigned before any optional default is resolved. A default from HalfEvent
  // that reads getIndex, getHalf and the like therefore sees the built values, not zero or null.
  private ImmutableHalfEvent(ImmutableHalfEvent.Builder builder) {
    this.index = builder.index;
    this.name = builder.name;
    this.isPlaying = builder.isPlaying;
    this.length = builder.length;
    this.injuryTimeAccumulated = builder.injuryTimeAccumulated;
    this.injuryTimeInInjuryTimeAccumulated = builder.injuryTimeInInjuryTimeAccumulated;
    this.isExtraTime = builder.isExtraTime;
    this.timestamp = builder.timestamp;
    this.eventName = builder.eventName;
    this.half = builder.half;
    this.minuteOfPlay = builder.minuteOfPlay;
    // An optional set on the builder, even to null, goes into the shim and wins over the HalfEvent
    // default. Only an optional never set falls through to the default.
    if (builder.kickOffSideIsSet()) {
      initShim.kickOffSide(builder.kickOffSide);
    }
    if (builder.endMinuteIsSet()) {
      initShim.endMinute(builder.endMinute);
    }
    if (builder.endTimeIsSet()) {
      initShim.endTime(builder.endTime);
    }
    // These reads resolve each optional. An explicit value is returned as given; otherwise the
    // HalfEvent getter runs once. A default that reads another optional is resolved through the
    // shim in dependency order.
    this.kickOffSide = initShim.getKickOffSide();
    this.endMinute = initShim.getEndMinute();
    this.endTime = initShim.getEndTime();
    // Dropping the shim switches the three optional getters over to the final fields. From here on
    // the defaults are never recomputed.
    this.initShim = null;
  }

  // Used only by the with* methods. Values are stored as given, with no shim and no default
  // lookup. A null optional passed to a with* method stays null even when HalfEvent would supply a
  // default.
  private ImmutableHalfEvent(
      int index,
      String name,
      boolean isPlaying,
      long length,
      Integer kickOffSide,
      long injuryTimeAccumulated,
      long injuryTimeInInjuryTimeAccumulated,
      Integer endMinute,
      Long endTime,
      boolean isExtraTime,
      long timestamp,
      EventName eventName,
      int half,
      int minuteOfPlay) {
    this.index = index;
    this.name = name;
    this.isPlaying = isPlaying;
    this.length = length;
    this.kickOffSide = kickOffSide;
    this.injuryTimeAccumulated = injuryTimeAccumulated;
    this.injuryTimeInInjuryTimeAccumulated = injuryTimeInInjuryTimeAccumulated;
    this.endMinute = endMinute;
    this.endTime = endTime;
    this.isExtraTime = isExtraTime;
    this.timestamp = timestamp;
    this.eventName = eventName;
    this.half = half;
    this.minuteOfPlay = minuteOfPlay;
    // No shim is needed because every optional value is already final here.
    this.initShim = null;
  }

  /**
   * @return The value of the {@code index} attribute
   */
  @Override
  public int getIndex() {
    return index;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * @return The value of the {@code isPlaying} attribute
   */
  @Override
  public boolean isPlaying() {
    return isPlaying;
  }

  /**
   * @return The value of the {@code length} attribute
   */
  @Override
  public long getLength() {
    return length;
  }

  /**
   * @return The value of the {@code kickOffSide} attribute
   */
  @Override
  public Integer getKickOffSide() {
    // The volatile field is read once into a local. During construction the call goes through the
    // shim so HalfEvent defaults can see each other; afterwards it returns the stored field.
    InitShim initShim = this.initShim;
    return initShim != null
        ? initShim.getKickOffSide()
        : this.kickOffSide;
  }

  /**
   * @return The value of the {@code injuryTimeAccumulated} attribute
   */
  @Override
  public long getInjuryTimeAccumulated() {
    return injuryTimeAccumulated;
  }

  /**
   * @return The value of the {@code injuryTimeInInjuryTimeAccumulated} attribute
   */
  @Override
  public long getInjuryTimeInInjuryTimeAccumulated() {
    return injuryTimeInInjuryTimeAccumulated;
  }

  /**
   * @return The value of the {@code endMinute} attribute
   */
  @Override
  public Integer getEndMinute() {
    // Same shim-or-field rule as getKickOffSide.
    InitShim initShim = this.initShim;
    return initShim != null
        ? initShim.getEndMinute()
        : this.endMinute;
  }

  /**
   * @return The value of the {@code endTime} attribute
   */
  @Override
  public Long getEndTime() {
    // Same shim-or-field rule as getKickOffSide.
    InitShim initShim = this.initShim;
    return initShim != null
        ? initShim.getEndTime()
        : this.endTime;
  }

  /**
   * @return The value of the {@code isExtraTime} attribute
   */
  @Override
  public boolean isExtraTime() {
    return isExtraTime;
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
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getIndex() index} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for index
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withIndex(int value) {
    // Returns this on an equal value, so callers cannot count on getting a new instance.
    if (this.index == value) return this;
    return new ImmutableHalfEvent(
        value,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getName() name} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withName(String value) {
    // Null is rejected before the equals check. name is never null, because the builder also
    // rejects it, so the equals call cannot fail.
    String newValue = requireNonNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableHalfEvent(
        this.index,
        newValue,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#isPlaying() isPlaying} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isPlaying
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withIsPlaying(boolean value) {
    if (this.isPlaying == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        value,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getLength() length} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for length
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withLength(long value) {
    if (this.length == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        value,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getKickOffSide() kickOffSide} attribute.
   * A equality check is used on boxed value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for kickOffSide (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withKickOffSide(Integer value) {
    // Null-safe comparison: null replacing null returns this. Any other null is stored as is, with
    // no default applied.
    if (equals(this.kickOffSide, value)) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        value,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getInjuryTimeAccumulated() injuryTimeAccumulated} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for injuryTimeAccumulated
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withInjuryTimeAccumulated(long value) {
    if (this.injuryTimeAccumulated == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        value,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getInjuryTimeInInjuryTimeAccumulated() injuryTimeInInjuryTimeAccumulated} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for injuryTimeInInjuryTimeAccumulated
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withInjuryTimeInInjuryTimeAccumulated(long value) {
    if (this.injuryTimeInInjuryTimeAccumulated == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        value,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getEndMinute() endMinute} attribute.
   * A equality check is used on boxed value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for endMinute (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withEndMinute(Integer value) {
    // Null-safe comparison with the same rules as withKickOffSide.
    if (equals(this.endMinute, value)) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        value,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getEndTime() endTime} attribute.
   * A equality check is used on boxed value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for endTime (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withEndTime(Long value) {
    // Null-safe comparison with the same rules as withKickOffSide.
    if (equals(this.endTime, value)) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        value,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#isExtraTime() isExtraTime} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isExtraTime
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withIsExtraTime(boolean value) {
    if (this.isExtraTime == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        value,
        this.timestamp,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getTimestamp() timestamp} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for timestamp
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withTimestamp(long value) {
    if (this.timestamp == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        value,
        this.eventName,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getEventName() eventName} attribute.
   * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for eventName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withEventName(EventName value) {
    // A reference match returns this before the null check. Any other null throws
    // NullPointerException with message "eventName".
    if (this.eventName == value) return this;
    EventName newValue = requireNonNull(value, "eventName");
    if (this.eventName.equals(newValue)) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        newValue,
        this.half,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getHalf() half} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for half
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalfEvent withHalf(int value) {
    if (this.half == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        value,
        this.minuteOfPlay);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HalfEvent#getMinuteOfPlay() minuteOfPlay} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for minuteOfPlay
   * @return A modified copy of {@code this} object
   */
  public final ImmutableHalfEvent withMinuteOfPlay(int value) {
    if (this.minuteOfPlay == value) return this;
    return new ImmutableHalfEvent(
        this.index,
        this.name,
        this.isPlaying,
        this.length,
        this.kickOffSide,
        this.injuryTimeAccumulated,
        this.injuryTimeInInjuryTimeAccumulated,
        this.endMinute,
        this.endTime,
        this.isExtraTime,
        this.timestamp,
        this.eventName,
        this.half,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableHalfEvent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    // Only ImmutableHalfEvent instances can be equal. Another HalfEvent with the same values is
    // not equal to this one.
    if (this == another) return true;
    return another instanceof ImmutableHalfEvent
        && equalTo((ImmutableHalfEvent) another);
  }

  private boolean equalTo(ImmutableHalfEvent another) {
    // Every attribute takes part, timestamp included, so two events that differ only in timestamp
    // are unequal. name and eventName are dereferenced directly because neither can be null. The
    // three optionals use the null-safe helper.
    return index == another.index
        && name.equals(another.name)
        && isPlaying == another.isPlaying
        && length == another.length
        && equals(kickOffSide, another.kickOffSide)
        && injuryTimeAccumulated == another.injuryTimeAccumulated
        && injuryTimeInInjuryTimeAccumulated == another.injuryTimeInInjuryTimeAccumulated
        && equals(endMinute, another.endMinute)
        && equals(endTime, another.endTime)
        && isExtraTime == another.isExtraTime
        && timestamp == another.timestamp
        && eventName.equals(another.eventName)
        && half == another.half
        && minuteOfPlay == another.minuteOfPlay;
  }

  /**
   * Computes a hash code from attributes: {@code index}, {@code name}, {@code isPlaying}, {@code length}, {@code kickOffSide}, {@code injuryTimeAccumulated}, {@code injuryTimeInInjuryTimeAccumulated}, {@code endMinute}, {@code endTime}, {@code isExtraTime}, {@code timestamp}, {@code eventName}, {@code half}, {@code minuteOfPlay}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = 33 * h + value in int arithmetic and wraps on overflow. Starting from
    // 5381 with index 0, the first step gives 5381 + 172192 + 0 = 177573. The attribute order here
    // affects the result, so it must stay fixed.
    int h = 5381;
    h += (h << 5) + index;
    h += (h << 5) + name.hashCode();
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h += (h << 5) + (isPlaying ? 1231 : 1237);
    h += (h << 5) + Long.hashCode(length);
    // A null optional contributes 0.
    h += (h << 5) + hashCode(kickOffSide);
    h += (h << 5) + Long.hashCode(injuryTimeAccumulated);
    h += (h << 5) + Long.hashCode(injuryTimeInInjuryTimeAccumulated);
    h += (h << 5) + hashCode(endMinute);
    h += (h << 5) + hashCode(endTime);
    h += (h << 5) + (isExtraTime ? 1231 : 1237);
    h += (h << 5) + Long.hashCode(timestamp);
    h += (h << 5) + eventName.hashCode();
    h += (h << 5) + half;
    h += (h << 5) + minuteOfPlay;
    return h;
  }

  /**
   * Prints the immutable value {@code HalfEvent} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // The label is HalfEvent, not the class name. A null optional prints as "null".
    return "HalfEvent{"
        + "index=" + index
        + ", name=" + name
        + ", isPlaying=" + isPlaying
        + ", length=" + length
        + ", kickOffSide=" + kickOffSide
        + ", injuryTimeAccumulated=" + injuryTimeAccumulated
        + ", injuryTimeInInjuryTimeAccumulated=" + injuryTimeInInjuryTimeAccumulated
        + ", endMinute=" + endMinute
        + ", endTime=" + endTime
        + ", isExtraTime=" + isExtraTime
        + ", timestamp=" + timestamp
        + ", eventName=" + eventName
        + ", half=" + half
        + ", minuteOfPlay=" + minuteOfPlay
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link HalfEvent} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable HalfEvent instance
   */
  public static ImmutableHalfEvent copyOf(HalfEvent instance) {
    // An immutable instance is returned unchanged with no copy. Any other instance goes through
    // the builder, so a null argument throws NullPointerException("instance").
    if (instance instanceof ImmutableHalfEvent) {
      return (ImmutableHalfEvent) instance;
    }
    return ImmutableHalfEvent.builder()
        .from(instance)
        .build();
  }

  // Fails fast with the attribute name as the message, so a bad builder call points at the field
  // involved.
  private static <T> T requireNonNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    }
    return object;
  }

  // Null maps to 0 so optional attributes can be hashed.
  private static int hashCode(Object object) {
    return object != null ? object.hashCode() : 0;
  }

  // True when both are null or both are the same reference. Otherwise it is false when first is
  // null, and it uses first.equals when first is non-null.
  private static boolean equals(Object first, Object second) {
    return first == second || first != null && first.equals(second);
  }

  // The field initializer runs before either constructor body, so the shim exists while defaults
  // are resolved. It is transient and volatile, and it is set to null once construction ends.
  private transient volatile InitShim initShim = new InitShim();

  // Resolves the three optional attributes during construction only. Each one moves from
  // UNINITIALIZED to INITIALIZING to INITIALIZED, and each default is computed at most once.
  private final class InitShim {
    private byte kickOffSideBuildStage = STAGE_UNINITIALIZED;
    private Integer kickOffSide;

    Integer getKickOffSide() {
      // Re-entering while this attribute is still being computed means its default depends on
      // itself, directly or through another optional. This throws instead of recursing forever.
      if (kickOffSideBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (kickOffSideBuildStage == STAGE_UNINITIALIZED) {
        // The stage is marked before the HalfEvent getter is called, which is what lets the check
        // above detect a cycle. If that getter throws, the stage is left at INITIALIZING and the
        // exception leaves the constructor.
        kickOffSideBuildStage = STAGE_INITIALIZING;
        this.kickOffSide = ImmutableHalfEvent.super.getKickOffSide();
        kickOffSideBuildStage = STAGE_INITIALIZED;
      }
      return this.kickOffSide;
    }

    /**
     * An explicit builder value, null included, marks the attribute resolved, so the HalfEvent
     * default is never called for it.
     */
    void kickOffSide(Integer kickOffSide) {
      this.kickOffSide = kickOffSide;
      kickOffSideBuildStage = STAGE_INITIALIZED;
    }

    private byte endMinuteBuildStage = STAGE_UNINITIALIZED;
    private Integer endMinute;

    Integer getEndMinute() {
      if (endMinuteBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (endMinuteBuildStage == STAGE_UNINITIALIZED) {
        endMinuteBuildStage = STAGE_INITIALIZING;
        this.endMinute = ImmutableHalfEvent.super.getEndMinute();
        endMinuteBuildStage = STAGE_INITIALIZED;
      }
      return this.endMinute;
    }

    void endMinute(Integer endMinute) {
      this.endMinute = endMinute;
      endMinuteBuildStage = STAGE_INITIALIZED;
    }

    private byte endTimeBuildStage = STAGE_UNINITIALIZED;
    private Long endTime;

    Long getEndTime() {
      if (endTimeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (endTimeBuildStage == STAGE_UNINITIALIZED) {
        endTimeBuildStage = STAGE_INITIALIZING;
        this.endTime = ImmutableHalfEvent.super.getEndTime();
        endTimeBuildStage = STAGE_INITIALIZED;
      }
      return this.endTime;
    }

    void endTime(Long endTime) {
      this.endTime = endTime;
      endTimeBuildStage = STAGE_INITIALIZED;
    }

    /**
     * Lists every attribute still mid-computation. For a two-attribute cycle both names appear,
     * for example [kickOffSide, endMinute].
     */
    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (kickOffSideBuildStage == STAGE_INITIALIZING) attributes.add("kickOffSide");
      if (endMinuteBuildStage == STAGE_INITIALIZING) attributes.add("endMinute");
      if (endTimeBuildStage == STAGE_INITIALIZING) attributes.add("endTime");
      return "Cannot build HalfEvent, attribute initializers form cycle " + attributes;
    }
  }

  // UNINITIALIZED is 0 so that the default byte value of the stage fields already means not yet
  // resolved.
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  /**
   * Creates a builder for {@link ImmutableHalfEvent ImmutableHalfEvent}.
   * <pre>
   * ImmutableHalfEvent.builder()
   *    .index(int) // required {@link HalfEvent#getIndex() index}
   *    .name(String) // required {@link HalfEvent#getName() name}
   *    .isPlaying(boolean) // required {@link HalfEvent#isPlaying() isPlaying}
   *    .length(long) // required {@link HalfEvent#getLength() length}
   *    .kickOffSide(Integer) // optional {@link HalfEvent#getKickOffSide() kickOffSide}
   *    .injuryTimeAccumulated(long) // required {@link HalfEvent#getInjuryTimeAccumulated() injuryTimeAccumulated}
   *    .injuryTimeInInjuryTimeAccumulated(long) // required {@link HalfEvent#getInjuryTimeInInjuryTimeAccumulated() injuryTimeInInjuryTimeAccumulated}
   *    .endMinute(Integer) // optional {@link HalfEvent#getEndMinute() endMinute}
   *    .endTime(Long) // optional {@link HalfEvent#getEndTime() endTime}
   *    .isExtraTime(boolean) // required {@link HalfEvent#isExtraTime() isExtraTime}
   *    .timestamp(long) // required {@link HalfEvent#getTimestamp() timestamp}
   *    .eventName(co.alrotor.domain.models.enums.EventName) // required {@link HalfEvent#getEventName() eventName}
   *    .half(int) // required {@link HalfEvent#getHalf() half}
   *    .minuteOfPlay(int) // required {@link HalfEvent#getMinuteOfPlay() minuteOfPlay}
   *    .build();
   * </pre>
   * @return A new ImmutableHalfEvent builder
   */
  public static ImmutableHalfEvent.Builder builder() {
    return new ImmutableHalfEvent.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableHalfEvent ImmutableHalfEvent}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * One bit per required attribute, eleven in all, from 0x1 to 0x400.
     */
    private static final long INIT_BIT_INDEX = 0x1L;
    private static final long INIT_BIT_NAME = 0x2L;
    private static final long INIT_BIT_IS_PLAYING = 0x4L;
    private static final long INIT_BIT_LENGTH = 0x8L;
    private static final long INIT_BIT_INJURY_TIME_ACCUMULATED = 0x10L;
    private static final long INIT_BIT_INJURY_TIME_IN_INJURY_TIME_ACCUMULATED = 0x20L;
    private static final long INIT_BIT_IS_EXTRA_TIME = 0x40L;
    private static final long INIT_BIT_TIMESTAMP = 0x80L;
    private static final long INIT_BIT_EVENT_NAME = 0x100L;
    private static final long INIT_BIT_HALF = 0x200L;
    private static final long INIT_BIT_MINUTE_OF_PLAY = 0x400L;
    /**
     * Tracks optionals set explicitly. These bits live in a separate long, so they may reuse the
     * values of the INIT bits.
     */
    private static final long OPT_BIT_KICK_OFF_SIDE = 0x1L;
    private static final long OPT_BIT_END_MINUTE = 0x2L;
    private static final long OPT_BIT_END_TIME = 0x4L;
    /**
     * 0x7ff has all eleven required bits set, and each setter clears its own bit. If only name and
     * half were never set, initBits stays 0x202.
     */
    private long initBits = 0x7ffL;
    /**
     * Starts at 0, meaning no optional set, so every optional falls back to its HalfEvent default.
     */
    private long optBits;

    private int index;
    private String name;
    private boolean isPlaying;
    private long length;
    private Integer kickOffSide;
    private long injuryTimeAccumulated;
    private long injuryTimeInInjuryTimeAccumulated;
    private Integer endMinute;
    private Long endTime;
    private boolean isExtraTime;
    private long timestamp;
    private EventName eventName;
    private int half;
    private int minuteOfPlay;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code HalfEvent} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder from(HalfEvent instance) {
      // Rejects null before dispatch, so the private from never sees null.
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code MatchEvent} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder from(MatchEvent instance) {
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * One object can match both branches. The HalfEvent attributes and the MatchEvent attributes
     * are separate fields, so the order of the setters does not change the result.
     */
    private void from(Object object) {
      if (object instanceof HalfEvent) {
        HalfEvent instance = (HalfEvent) object;
        isPlaying(instance.isPlaying());
        isExtraTime(instance.isExtraTime());
        length(instance.getLength());
        name(instance.getName());
        index(instance.getIndex());
        // A null optional from the source is skipped, not copied. A value set earlier on this
        // builder is kept, and if none was set the HalfEvent default still applies at build time.
        Integer kickOffSideValue = instance.getKickOffSide();
        if (kickOffSideValue != null) {
          kickOffSide(kickOffSideValue);
        }
        injuryTimeInInjuryTimeAccumulated(instance.getInjuryTimeInInjuryTimeAccumulated());
        Long endTimeValue = instance.getEndTime();
        if (endTimeValue != null) {
          endTime(endTimeValue);
        }
        injuryTimeAccumulated(instance.getInjuryTimeAccumulated());
        Integer endMinuteValue = instance.getEndMinute();
        if (endMinuteValue != null) {
          endMinute(endMinuteValue);
        }
      }
      // eventName, minuteOfPlay, half and timestamp are filled only from this branch. A source
      // that is not a MatchEvent leaves them unset, and build then fails on them.
      if (object instanceof MatchEvent) {
        MatchEvent instance = (MatchEvent) object;
        eventName(instance.getEventName());
        minuteOfPlay(instance.getMinuteOfPlay());
        half(instance.getHalf());
        timestamp(instance.getTimestamp());
      }
    }

    /**
     * Initializes the value for the {@link HalfEvent#getIndex() index} attribute.
     * @param index The value for index 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder index(int index) {
      this.index = index;
      initBits &= ~INIT_BIT_INDEX;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getName() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder name(String name) {
      // Rejected here because equals, hashCode and withName dereference name without a null check.
      this.name = requireNonNull(name, "name");
      initBits &= ~INIT_BIT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#isPlaying() isPlaying} attribute.
     * @param isPlaying The value for isPlaying 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder isPlaying(boolean isPlaying) {
      this.isPlaying = isPlaying;
      initBits &= ~INIT_BIT_IS_PLAYING;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getLength() length} attribute.
     * @param length The value for length 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder length(long length) {
      this.length = length;
      initBits &= ~INIT_BIT_LENGTH;
      return this;
    }

    /**
     * Initializes the optional value {@link HalfEvent#getKickOffSide() kickOffSide} to kickOffSide.
     * @param kickOffSide The value for kickOffSide
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder kickOffSide(Integer kickOffSide) {
      // Null is accepted and still sets the bit, so an explicit null overrides the HalfEvent
      // default.
      this.kickOffSide = kickOffSide;
      optBits |= OPT_BIT_KICK_OFF_SIDE;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getInjuryTimeAccumulated() injuryTimeAccumulated} attribute.
     * @param injuryTimeAccumulated The value for injuryTimeAccumulated 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder injuryTimeAccumulated(long injuryTimeAccumulated) {
      this.injuryTimeAccumulated = injuryTimeAccumulated;
      initBits &= ~INIT_BIT_INJURY_TIME_ACCUMULATED;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getInjuryTimeInInjuryTimeAccumulated() injuryTimeInInjuryTimeAccumulated} attribute.
     * @param injuryTimeInInjuryTimeAccumulated The value for injuryTimeInInjuryTimeAccumulated 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder injuryTimeInInjuryTimeAccumulated(long injuryTimeInInjuryTimeAccumulated) {
      this.injuryTimeInInjuryTimeAccumulated = injuryTimeInInjuryTimeAccumulated;
      initBits &= ~INIT_BIT_INJURY_TIME_IN_INJURY_TIME_ACCUMULATED;
      return this;
    }

    /**
     * Initializes the optional value {@link HalfEvent#getEndMinute() endMinute} to endMinute.
     * @param endMinute The value for endMinute
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder endMinute(Integer endMinute) {
      // Null is accepted and still sets the bit, so an explicit null overrides the HalfEvent
      // default.
      this.endMinute = endMinute;
      optBits |= OPT_BIT_END_MINUTE;
      return this;
    }

    /**
     * Initializes the optional value {@link HalfEvent#getEndTime() endTime} to endTime.
     * @param endTime The value for endTime
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder endTime(Long endTime) {
      // Null is accepted and still sets the bit, so an explicit null overrides the HalfEvent
      // default.
      this.endTime = endTime;
      optBits |= OPT_BIT_END_TIME;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#isExtraTime() isExtraTime} attribute.
     * @param isExtraTime The value for isExtraTime 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder isExtraTime(boolean isExtraTime) {
      this.isExtraTime = isExtraTime;
      initBits &= ~INIT_BIT_IS_EXTRA_TIME;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getTimestamp() timestamp} attribute.
     * @param timestamp The value for timestamp 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder timestamp(long timestamp) {
      this.timestamp = timestamp;
      initBits &= ~INIT_BIT_TIMESTAMP;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getEventName() eventName} attribute.
     * @param eventName The value for eventName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder eventName(EventName eventName) {
      // Rejected here because equals, hashCode and withEventName dereference eventName without a
      // null check.
      this.eventName = requireNonNull(eventName, "eventName");
      initBits &= ~INIT_BIT_EVENT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getHalf() half} attribute.
     * @param half The value for half 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder half(int half) {
      this.half = half;
      initBits &= ~INIT_BIT_HALF;
      return this;
    }

    /**
     * Initializes the value for the {@link HalfEvent#getMinuteOfPlay() minuteOfPlay} attribute.
     * @param minuteOfPlay The value for minuteOfPlay 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalfEvent.Builder minuteOfPlay(int minuteOfPlay) {
      this.minuteOfPlay = minuteOfPlay;
      initBits &= ~INIT_BIT_MINUTE_OF_PLAY;
      return this;
    }

    /**
     * Builds a new {@link ImmutableHalfEvent ImmutableHalfEvent}.
     * @return An immutable instance of HalfEvent
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableHalfEvent build() {
      // Any bit still set names a required attribute with no value. Primitives would otherwise be
      // built silently as 0 or false.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableHalfEvent(this);
    }

    /**
     * True once kickOffSide was called, whatever the value. The constructor reads this to choose
     * between the given value and the default.
     */
    private boolean kickOffSideIsSet() {
      return (optBits & OPT_BIT_KICK_OFF_SIDE) != 0;
    }

    private boolean endMinuteIsSet() {
      return (optBits & OPT_BIT_END_MINUTE) != 0;
    }

    private boolean endTimeIsSet() {
      return (optBits & OPT_BIT_END_TIME) != 0;
    }

    /**
     * Names are listed in bit order, so the message is stable for the same missing set.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_INDEX) != 0) attributes.add("index");
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_IS_PLAYING) != 0) attributes.add("isPlaying");
      if ((initBits & INIT_BIT_LENGTH) != 0) attributes.add("length");
      if ((initBits & INIT_BIT_INJURY_TIME_ACCUMULATED) != 0) attributes.add("injuryTimeAccumulated");
      if ((initBits & INIT_BIT_INJURY_TIME_IN_INJURY_TIME_ACCUMULATED) != 0) attributes.add("injuryTimeInInjuryTimeAccumulated");
      if ((initBits & INIT_BIT_IS_EXTRA_TIME) != 0) attributes.add("isExtraTime");
      if ((initBits & INIT_BIT_TIMESTAMP) != 0) attributes.add("timestamp");
      if ((initBits & INIT_BIT_EVENT_NAME) != 0) attributes.add("eventName");
      if ((initBits & INIT_BIT_HALF) != 0) attributes.add("half");
      if ((initBits & INIT_BIT_MINUTE_OF_PLAY) != 0) attributes.add("minuteOfPlay");
      return "Cannot build HalfEvent, some of required attributes are not set " + attributes;
    }
  }
}
