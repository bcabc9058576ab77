package co.alrotor.domain.models;

import android.os.CountDownTimer;

import co.alrotor.domain.models.enums.SelectedTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable implementation of {@link SinBinTimer}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableSinBinTimer.builder()}.
 */
@SuppressWarnings({"all"})
public final class ImmutableSinBinTimer extends SinBinTimer {
  // Build stages for each lazily computed attribute in InitShim. INITIALIZING marks a computation
  // in progress, so re-entry is reported as a cycle instead of recursing.
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  // Holds startedAt and timer while the constructor runs, so the SinBinTimer defaults can be read
  // through the getters. It is set to null once construction finishes, and the getters then read
  // the final fields.
  @SuppressWarnings("Immutable")
  private transient volatile InitShim initShim = new InitShim();

  private final ImmutablePlayer player;
  private final SelectedTeam playerSide;
  private final long sinBinLength;
  private final long accumulatedTime;
  private final Long startedAt;
  private final CountDownTimer timer;

  // Optional values the builder never set come from the SinBinTimer defaults through the shim. A
  // value set explicitly, including null, is kept as given. build() has already checked the
  // required attributes.
  private ImmutableSinBinTimer(Builder builder) {
    this.player = builder.player;
    this.playerSide = builder.playerSide;
    this.sinBinLength = builder.sinBinLength;
    this.accumulatedTime = builder.accumulatedTime;
    if (builder.startedAtIsSet()) {
      initShim.startedAt(builder.startedAt);
    }
    if (builder.timerIsSet()) {
      initShim.timer(builder.timer);
    }
    // Reading through the shim triggers the default computation for any value not set above, so
    // initShim must stay non-null until both fields are assigned.
    this.startedAt = initShim.getStartedAt();
    this.timer = initShim.getTimer();
    // From here on the getters return the fields directly.
    this.initShim = null;
  }

  // Used by the with* methods. Values are stored as given, with no null checks and no default
  // lookup, so callers must pass values that are already validated.
  private ImmutableSinBinTimer(
      ImmutablePlayer player,
      SelectedTeam playerSide,
      long sinBinLength,
      long accumulatedTime,
      Long startedAt,
      CountDownTimer timer) {
    this.player = player;
    this.playerSide = playerSide;
    this.sinBinLength = sinBinLength;
    this.accumulatedTime = accumulatedTime;
    this.startedAt = startedAt;
    this.timer = timer;
    this.initShim = null;
  }

  /**
   * @return The value of the {@code player} attribute
   */
  @Override
  public ImmutablePlayer getPlayer() {
    return player;
  }

  /**
   * @return The value of the {@code playerSide} attribute
   */
  @Override
  public SelectedTeam getPlayerSide() {
    return playerSide;
  }

  /**
   * @return The value of the {@code sinBinLength} attribute
   */
  @Override
  public long getSinBinLength() {
    return sinBinLength;
  }

  /**
   * @return The value of the {@code accumulatedTime} attribute
   */
  @Override
  public long getAccumulatedTime() {
    return accumulatedTime;
  }

  /**
   * @return The value of the {@code startedAt} attribute
   */
  @Override
  public Long getStartedAt() {
    // initShim is non-null only while a constructor runs, for example when a SinBinTimer default
    // calls this getter. Copying it into a local means the volatile field is read only once.
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getStartedAt()
        : this.startedAt;
  }

  /**
   * @return The value of the {@code timer} attribute
   */
  @Override
  public CountDownTimer getTimer() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getTimer()
        : this.timer;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SinBinTimer#getPlayer() player} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for player
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSinBinTimer withPlayer(ImmutablePlayer value) {
    // The reference check comes first, so passing the current player returns this. A null value
    // fails in requireNonNull with the message "player".
    if (this.player == value) return this;
    ImmutablePlayer newValue = requireNonNull(value, "player");
    return new ImmutableSinBinTimer(newValue, this.playerSide, this.sinBinLength, this.accumulatedTime, this.startedAt, this.timer);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SinBinTimer#getPlayerSide() playerSide} attribute.
   * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for playerSide
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSinBinTimer withPlayerSide(SelectedTeam value) {
    // The order is identity, then the null check, then equals. A null side always throws, and an
    // equal but distinct value still returns this.
    if (this.playerSide == value) return this;
    SelectedTeam newValue = requireNonNull(value, "playerSide");
    if (this.playerSide.equals(newValue)) return this;
    return new ImmutableSinBinTimer(this.player, newValue, this.sinBinLength, this.accumulatedTime, this.startedAt, this.timer);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SinBinTimer#getSinBinLength() sinBinLength} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for sinBinLength
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSinBinTimer withSinBinLength(long value) {
    // Any long is accepted; no range is enforced on the length.
    if (this.sinBinLength == value) return this;
    return new ImmutableSinBinTimer(this.player, this.playerSide, value, this.accumulatedTime, this.startedAt, this.timer);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SinBinTimer#getAccumulatedTime() accumulatedTime} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for accumulatedTime
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSinBinTimer withAccumulatedTime(long value) {
    if (this.accumulatedTime == value) return this;
    return new ImmutableSinBinTimer(this.player, this.playerSide, this.sinBinLength, value, this.startedAt, this.timer);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SinBinTimer#getStartedAt() startedAt} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for startedAt (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSinBinTimer withStartedAt(Long value) {
    // Null is a legal value, and it compares equal to a stored null, which returns this.
    if (equals(this.startedAt, value)) return this;
    return new ImmutableSinBinTimer(this.player, this.playerSide, this.sinBinLength, this.accumulatedTime, value, this.timer);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SinBinTimer#getTimer() timer} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for timer (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSinBinTimer withTimer(CountDownTimer value) {
    // Only reference identity is checked; null is accepted and clears the timer.
    if (this.timer == value) return this;
    return new ImmutableSinBinTimer(this.player, this.playerSide, this.sinBinLength, this.accumulatedTime, this.startedAt, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSinBinTimer} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSinBinTimer
        && equalTo((ImmutableSinBinTimer) another);
  }

  // startedAt and timer may be null, so they use the null-safe helper. The other attributes are
  // never null in a built instance.
  private boolean equalTo(ImmutableSinBinTimer another) {
    return player.equals(another.player)
        && playerSide.equals(another.playerSide)
        && sinBinLength == another.sinBinLength
        && accumulatedTime == another.accumulatedTime
        && equals(startedAt, another.startedAt)
        && equals(timer, another.timer);
  }

  /**
   * Computes a hash code from attributes: {@code player}, {@code playerSide}, {@code sinBinLength}, {@code accumulatedTime}, {@code startedAt}, {@code timer}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = h * 33 + value, and int overflow wraps silently. Starting from 5381,
    // a first value of 0 gives 177573. The order of the attributes changes the result.
    int h = 5381;
    h += (h << 5) + player.hashCode();
    h += (h << 5) + playerSide.hashCode();
    h += (h << 5) + Long.hashCode(sinBinLength);
    h += (h << 5) + Long.hashCode(accumulatedTime);
    // A null startedAt or timer contributes 0.
    h += (h << 5) + hashCode(startedAt);
    h += (h << 5) + hashCode(timer);
    return h;
  }

  /**
   * Prints the immutable value {@code SinBinTimer} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "SinBinTimer{"
        + "player=" + player
        + ", playerSide=" + playerSide
        + ", sinBinLength=" + sinBinLength
        + ", accumulatedTime=" + accumulatedTime
        + ", startedAt=" + startedAt
        + ", timer=" + timer
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link SinBinTimer} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SinBinTimer instance
   */
  public static ImmutableSinBinTimer copyOf(SinBinTimer instance) {
    // Instances that are already immutable are shared rather than copied. A null instance reaches
    // from() and throws NullPointerException with the message "instance".
    if (instance instanceof ImmutableSinBinTimer) {
      return (ImmutableSinBinTimer) instance;
    }
    return ImmutableSinBinTimer.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSinBinTimer ImmutableSinBinTimer}.
   * @return A new ImmutableSinBinTimer builder
   */
  public static ImmutableSinBinTimer.Builder builder() {
    return new ImmutableSinBinTimer.Builder();
  }

  // Throws NullPointerException whose message is the attribute name, so the error shows which
  // attribute failed.
  private static <T> T requireNonNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    }
    return object;
  }

  private static int hashCode(Object object) {
    return object != null ? object.hashCode() : 0;
  }

  // Null-safe equality: two nulls are equal, and null never equals a non-null value.
  private static boolean equals(Object first, Object second) {
    return first == second || first != null && first.equals(second);
  }

  /**
   * Builds instances of type {@link ImmutableSinBinTimer ImmutableSinBinTimer}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit of initBits. The value 0xf starts with all four set,
     * each setter clears its bit, and build() succeeds only at 0. Setting only player and
     * playerSide leaves 0xc, and the error then lists sinBinLength and accumulatedTime.
     */
    private static final long INIT_BIT_PLAYER = 0x1L;
    private static final long INIT_BIT_PLAYER_SIDE = 0x2L;
    private static final long INIT_BIT_SIN_BIN_LENGTH = 0x4L;
    private static final long INIT_BIT_ACCUMULATED_TIME = 0x8L;
    /**
     * optBits records whether an optional setter was called at all, which tells an explicit null
     * apart from a value that was never set.
     */
    private static final long OPT_BIT_STARTED_AT = 0x1L;
    private static final long OPT_BIT_TIMER = 0x2L;
    private long initBits = 0xfL;
    private long optBits;

    private ImmutablePlayer player;
    private SelectedTeam playerSide;
    private long sinBinLength;
    private long accumulatedTime;
    private Long startedAt;
    private CountDownTimer timer;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SinBinTimer} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(SinBinTimer instance) {
      // Required getters that return null fail in the setters. Null optional values are skipped,
      // so they leave any value already in the builder.
      requireNonNull(instance, "instance");
      player(instance.getPlayer());
      playerSide(instance.getPlayerSide());
      sinBinLength(instance.getSinBinLength());
      accumulatedTime(instance.getAccumulatedTime());
      Long startedAtValue = instance.getStartedAt();
      if (startedAtValue != null) {
        startedAt(startedAtValue);
      }
      CountDownTimer timerValue = instance.getTimer();
      if (timerValue != null) {
        timer(timerValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link SinBinTimer#getPlayer() player} attribute.
     * @param player The value for player 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder player(ImmutablePlayer player) {
      this.player = requireNonNull(player, "player");
      initBits &= ~INIT_BIT_PLAYER;
      return this;
    }

    /**
     * Initializes the value for the {@link SinBinTimer#getPlayerSide() playerSide} attribute.
     * @param playerSide The value for playerSide 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder playerSide(SelectedTeam playerSide) {
      this.playerSide = requireNonNull(playerSide, "playerSide");
      initBits &= ~INIT_BIT_PLAYER_SIDE;
      return this;
    }

    /**
     * Initializes the value for the {@link SinBinTimer#getSinBinLength() sinBinLength} attribute.
     * @param sinBinLength The value for sinBinLength 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder sinBinLength(long sinBinLength) {
      // No range check is made; zero and negative lengths are accepted.
      this.sinBinLength = sinBinLength;
      initBits &= ~INIT_BIT_SIN_BIN_LENGTH;
      return this;
    }

    /**
     * Initializes the value for the {@link SinBinTimer#getAccumulatedTime() accumulatedTime} attribute.
     * @param accumulatedTime The value for accumulatedTime 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder accumulatedTime(long accumulatedTime) {
      this.accumulatedTime = accumulatedTime;
      initBits &= ~INIT_BIT_ACCUMULATED_TIME;
      return this;
    }

    /**
     * Initializes the value for the {@link SinBinTimer#getStartedAt() startedAt} attribute.
     * @param startedAt The value for startedAt (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder startedAt(Long startedAt) {
      this.startedAt = startedAt;
      // Marks the attribute as set even for null, which stops the constructor from falling back to
      // the SinBinTimer default.
      optBits |= OPT_BIT_STARTED_AT;
      return this;
    }

    /**
     * Initializes the value for the {@link SinBinTimer#getTimer() timer} attribute.
     * @param timer The value for timer (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder timer(CountDownTimer timer) {
      this.timer = timer;
      optBits |= OPT_BIT_TIMER;
      return this;
    }

    /**
     * Builds a new {@link ImmutableSinBinTimer ImmutableSinBinTimer}.
     * @return An immutable instance of SinBinTimer
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableSinBinTimer build() {
      // Any bit still set names a required attribute whose setter was never called.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSinBinTimer(this);
    }

    private boolean startedAtIsSet() {
      return (optBits & OPT_BIT_STARTED_AT) != 0;
    }

    private boolean timerIsSet() {
      return (optBits & OPT_BIT_TIMER) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_PLAYER) != 0) attributes.add("player");
      if ((initBits & INIT_BIT_PLAYER_SIDE) != 0) attributes.add("playerSide");
      if ((initBits & INIT_BIT_SIN_BIN_LENGTH) != 0) attributes.add("sinBinLength");
      if ((initBits & INIT_BIT_ACCUMULATED_TIME) != 0) attributes.add("accumulatedTime");
      return "Cannot build SinBinTimer, some of required attributes are not set " + attributes;
    }
  }

  // Non-static, so it can call the SinBinTimer default getters on the instance under construction.
  private final class InitShim {
    private byte startedAtBuildStage = STAGE_UNINITIALIZED;
    private Long startedAt;

    Long getStartedAt() {
      // A second request while the default is still computing means the defaults depend on each
      // other, so this fails instead of recursing forever.
      if (startedAtBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      // The default is computed at most once and then cached.
      if (startedAtBuildStage == STAGE_UNINITIALIZED) {
        startedAtBuildStage = STAGE_INITIALIZING;
        this.startedAt = ImmutableSinBinTimer.super.getStartedAt();
        startedAtBuildStage = STAGE_INITIALIZED;
      }
      return this.startedAt;
    }

    /**
     * An explicit value skips the default computation entirely.
     */
    void startedAt(Long startedAt) {
      this.startedAt = startedAt;
      startedAtBuildStage = STAGE_INITIALIZED;
    }

    private byte timerBuildStage = STAGE_UNINITIALIZED;
    private CountDownTimer timer;

    CountDownTimer getTimer() {
      if (timerBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (timerBuildStage == STAGE_UNINITIALIZED) {
        timerBuildStage = STAGE_INITIALIZING;
        this.timer = ImmutableSinBinTimer.super.getTimer();
        timerBuildStage = STAGE_INITIALIZED;
      }
      return this.timer;
    }

    void timer(CountDownTimer timer) {
      this.timer = timer;
      timerBuildStage = STAGE_INITIALIZED;
    }

    /**
     * Lists only the attributes whose default computation was in progress when the failure
     * happened.
     */
    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (startedAtBuildStage == STAGE_INITIALIZING) attributes.add("startedAt");
      if (timerBuildStage == STAGE_INITIALIZING) attributes.add("timer");
      return "Cannot build SinBinTimer, attribute initializers form cycle " + attributes;
    }
  }
}
