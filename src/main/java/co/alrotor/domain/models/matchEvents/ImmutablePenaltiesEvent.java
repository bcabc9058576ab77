/*
 * Defines an immutable penalties event that carries the common match-event fields plus an optional
 * end time. Instances are created only through the nested Builder (via builder() or copyOf) and
 * are then changed only by the with* methods, which return either the same instance or a new copy.
 * The builder clears one bit per required setter and refuses to build until all four required
 * fields are set. If no end time was given, build() falls back to whatever
 * PenaltiesEvent.getEndTime() supplies.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.EventName;

import java.util.ArrayList;
import java.util.List;

public final class ImmutablePenaltiesEvent extends PenaltiesEvent {

  private final long timestamp;
  private final EventName eventName;
  private final int half;
  private final int minuteOfPlay;
  /**
   * Nullable and optional; it is the only field here that equals and hashCode compare null-safely.
   */
  private final Long endTime;

  private ImmutablePenaltiesEvent(Builder builder) {

    this.timestamp = builder.timestamp;
    this.eventName = builder.eventName;
    this.half = builder.half;
    this.minuteOfPlay = builder.minuteOfPlay;

    // An end time set explicitly on the builder is kept even when it is null. Otherwise the
    // parent's getEndTime() supplies the value, so a builder that never touched endTime still gets
    // the parent's default.
    if (builder.endTimeIsSet()) {
      this.endTime = builder.endTime;
    } else {
      this.endTime = super.getEndTime();
    }
  }

  /**
   * Used only by the with* methods, which pass fields of an already valid instance plus one new
   * value. It does no null checks and no end-time fallback of its own.
   */
  private ImmutablePenaltiesEvent(
          Long endTime,
          long timestamp,
          EventName eventName,
          int half,
          int minuteOfPlay) {
    this.endTime = endTime;
    this.timestamp = timestamp;
    this.eventName = eventName;
    this.half = half;
    this.minuteOfPlay = minuteOfPlay;
  }

  @Override
  public Long getEndTime() {
    return endTime;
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
   * Compares with the null-safe helper, so null is accepted and two equal Long values of distinct
   * identity keep the current instance.
   */
  public final ImmutablePenaltiesEvent withEndTime(Long value) {
    if (equals(this.endTime, value)) {
      return this;
    } else {
      return new ImmutablePenaltiesEvent(
                      value, this.timestamp,
                      this.eventName, this.half,
                      this.minuteOfPlay);
    }
  }

  public final ImmutablePenaltiesEvent withTimestamp(long value) {
    if (this.timestamp == value) {
      return this;
    } else {
      return new ImmutablePenaltiesEvent(
                      this.endTime, value,
                      this.eventName, this.half,
                      this.minuteOfPlay);
    }
  }

  /**
   * An identity check comes first, then a null check, then equals, so a null name throws
   * NullPointerException("eventName") instead of producing an invalid copy.
   */
  public final ImmutablePenaltiesEvent withEventName(EventName value) {
    if (this.eventName == value) {
      return this;
    } else {
      EventName newValue = requireNonNull(value, "eventName");
      if (this.eventName.equals(newValue)) {
        return this;
      } else {
        return new ImmutablePenaltiesEvent(
                        this.endTime, this.timestamp,
                        newValue, this.half,
                        this.minuteOfPlay);
      }
    }
  }

  public final ImmutablePenaltiesEvent withHalf(int value) {
    if (this.half == value) {
      return this;
    } else {
      return new ImmutablePenaltiesEvent(
                      this.endTime, this.timestamp,
                      this.eventName, value,
                      this.minuteOfPlay);
    }
  }

  public final ImmutablePenaltiesEvent withMinuteOfPlay(int value) {
    if (this.minuteOfPlay == value) {
      return this;
    } else {
      return new ImmutablePenaltiesEvent(
                      this.endTime, this.timestamp,
                      this.eventName, this.half, value);
    }
  }

  /**
   * Only another ImmutablePenaltiesEvent can be equal. A different PenaltiesEvent subclass holding
   * the same values returns false.
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) {
      return true;
    } else {
      return (another instanceof ImmutablePenaltiesEvent) && equalTo((ImmutablePenaltiesEvent) another);
    }
  }

  /**
   * eventName is dereferenced directly because the builder and withEventName both reject null.
   * endTime may be null, so it goes through the helper.
   */
  private boolean equalTo(ImmutablePenaltiesEvent another) {
    return equals(endTime, another.endTime)
            && timestamp == another.timestamp
            && eventName.equals(another.eventName)
            && half == another.half
            && minuteOfPlay == another.minuteOfPlay;
  }

  /**
   * Each step computes h = h*33 + field. For example, with endTime null the first step gives
   * 172192 + 5381 + 0 = 177573, and every later field is folded into that running value.
   */
  @Override
  public int hashCode() {
    int h = 172192;
    h += 5381 + hashCode(endTime);
    // XOR of the high and low 32-bit halves, the same folding Long.hashCode uses, so both halves
    // of the timestamp affect the hash.
    h += (h << 5) + (int) (timestamp ^ (timestamp >>> 32));
    h += (h << 5) + eventName.hashCode();
    h += (h << 5) + half;
    h += (h << 5) + minuteOfPlay;
    return h;
  }

  @Override
  public String toString() {

    return "PenaltiesEvent{"
            + "endTime=" + endTime
            + ", timestamp=" + timestamp
            + ", eventName=" + eventName
            + ", half=" + half
            + ", minuteOfPlay=" + minuteOfPlay
            + "}";
  }

  /**
   * An existing immutable instance is returned as is, without copying. Any other PenaltiesEvent is
   * read through the builder, so it must supply all required fields. A null argument throws
   * NullPointerException("instance").
   */
  public static ImmutablePenaltiesEvent copyOf(PenaltiesEvent instance) {
    if (instance instanceof ImmutablePenaltiesEvent) {
      return (ImmutablePenaltiesEvent) instance;
    }

    return ImmutablePenaltiesEvent.builder()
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

  private static int hashCode(Object object) {
    return (object != null) ? object.hashCode() : 0;
  }

  private static boolean equals(Object object1, Object object2) {
    return (object1 == object2) || ((object1 != null) && object1.equals(object2));
  }

  /**
   * Two bit masks track progress: initBits starts with one set bit per required field, and optBits
   * records whether the optional endTime was set at all.
   */
  public static final class Builder {
    private static final long OPT_BIT_END_TIME = 0x1L;
    private static final long INIT_BIT_TIMESTAMP = 0x1L;
    private static final long INIT_BIT_EVENT_NAME = 0x2L;
    private static final long INIT_BIT_HALF = 0x4L;
    private static final long INIT_BIT_MINUTE_OF_PLAY = 0x8L;
    private long optBits;
    /**
     * Four set bits, one for each of timestamp, eventName, half and minuteOfPlay. Each required
     * setter clears its own bit.
     */
    private long initBits = 0xfL;

    private Long endTime;
    private long timestamp;
    private EventName eventName;
    private int half;
    private int minuteOfPlay;

    private Builder() {
    }

    public final Builder from(MatchEvent instance) {
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    public final Builder from(PenaltiesEvent instance) {
      requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Both public overloads land here. The MatchEvent part fills the four required fields, and the
     * PenaltiesEvent part adds endTime.
     */
    private void from(Object object) {
      if (object instanceof MatchEvent) {
        MatchEvent instance = (MatchEvent) object;
        eventName(instance.getEventName());
        minuteOfPlay(instance.getMinuteOfPlay());
        half(instance.getHalf());
        timestamp(instance.getTimestamp());
      }
      if (object instanceof PenaltiesEvent) {
        PenaltiesEvent instance = (PenaltiesEvent) object;
        Long endTimeValue = instance.getEndTime();
        // A null end time is skipped rather than copied, so build() then uses the parent default
        // instead of keeping null.
        if (endTimeValue != null) {
          endTime(endTimeValue);
        }
      }
    }

    public final Builder endTime(Long endTime) {
      this.endTime = endTime;
      // Sets the flag even when endTime is null, which makes the constructor keep that null.
      optBits |= OPT_BIT_END_TIME;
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

    public ImmutablePenaltiesEvent build() {
      // Any set bit means a required setter was never called. Calling the same setter twice is
      // allowed, and the last value wins.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutablePenaltiesEvent(this);
    }

    private boolean endTimeIsSet() {
      return (optBits & OPT_BIT_END_TIME) != 0;
    }

    /**
     * For example, if only timestamp and half were set, initBits is 0xf & ~0x1 & ~0x4 = 0xa, and
     * the message lists [eventName, minuteOfPlay].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TIMESTAMP) != 0) attributes.add("timestamp");
      if ((initBits & INIT_BIT_EVENT_NAME) != 0) attributes.add("eventName");
      if ((initBits & INIT_BIT_HALF) != 0) attributes.add("half");
      if ((initBits & INIT_BIT_MINUTE_OF_PLAY) != 0) attributes.add("minuteOfPlay");
      return "Cannot build PenaltiesEvent, some of required attributes are not set " + attributes;
    }
  }
}
