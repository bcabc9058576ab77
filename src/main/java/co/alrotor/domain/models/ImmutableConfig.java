package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.WatchFace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Immutable Config value whose reference fields are non-null when built through the builder or the
 * with methods. A with method returns this when the value is unchanged and otherwise returns a new
 * instance.
 */
public final class ImmutableConfig extends Config {
  private final ImmutableTimerLayout layoutPreferences;
  private final boolean isRecordGoalScorers;
  private final boolean isAutomaticallyBeginHalfTime;
  private final boolean isElapsedHalfTimerFromZero;
  private final boolean isPlayerNumberPicker;
  private final boolean isDisableGPS;
  private final boolean isShowGoalOptions;
  private final WatchFace watchFace;
  /**
   * This list is unmodifiable. When it comes from the builder it is a copy, so later builder
   * changes never reach a built instance.
   */
  private final List<ImmutableReason> misconductCodes;

  /**
   * Stores its arguments unchecked. Callers must already have rejected nulls, because equalTo and
   * hashCode dereference layoutPreferences, watchFace and misconductCodes.
   */
  private ImmutableConfig(
      ImmutableTimerLayout layoutPreferences,
      boolean isRecordGoalScorers,
      boolean isAutomaticallyBeginHalfTime,
      boolean isElapsedHalfTimerFromZero,
      boolean isPlayerNumberPicker,
      boolean isDisableGPS,
      boolean isShowGoalOptions,
      WatchFace watchFace,
      List<ImmutableReason> misconductCodes) {
    this.layoutPreferences = layoutPreferences;
    this.isRecordGoalScorers = isRecordGoalScorers;
    this.isAutomaticallyBeginHalfTime = isAutomaticallyBeginHalfTime;
    this.isElapsedHalfTimerFromZero = isElapsedHalfTimerFromZero;
    this.isPlayerNumberPicker = isPlayerNumberPicker;
    this.isDisableGPS = isDisableGPS;
    this.isShowGoalOptions = isShowGoalOptions;
    this.watchFace = watchFace;
    this.misconductCodes = misconductCodes;
  }

  /**
   * @return The value of the {@code layoutPreferences} attribute
   */
  @Override
  public ImmutableTimerLayout getLayoutPreferences() {
    return layoutPreferences;
  }

  /**
   * @return The value of the {@code isRecordGoalScorers} attribute
   */
  @Override
  public boolean isRecordGoalScorers() {
    return isRecordGoalScorers;
  }

  /**
   * @return The value of the {@code isAutomaticallyBeginHalfTime} attribute
   */
  @Override
  public boolean isAutomaticallyBeginHalfTime() {
    return isAutomaticallyBeginHalfTime;
  }

  /**
   * @return The value of the {@code isElapsedHalfTimerFromZero} attribute
   */
  @Override
  public boolean isElapsedHalfTimerFromZero() {
    return isElapsedHalfTimerFromZero;
  }

  /**
   * @return The value of the {@code isPlayerNumberPicker} attribute
   */
  @Override
  public boolean isPlayerNumberPicker() {
    return isPlayerNumberPicker;
  }

  /**
   * @return The value of the {@code isDisableGPS} attribute
   */
  @Override
  public boolean isDisableGPS() {
    return isDisableGPS;
  }

  /**
   * @return The value of the {@code isShowGoalOptions} attribute
   */
  @Override
  public boolean isShowGoalOptions() {
    return isShowGoalOptions;
  }

  /**
   * @return The value of the {@code watchFace} attribute
   */
  @Override
  public WatchFace getWatchFace() {
    return watchFace;
  }

  /**
   * @return The value of the {@code misconductCodes} attribute
   */
  @Override
  public List<ImmutableReason> getMisconductCodes() {
    return misconductCodes;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#getLayoutPreferences() layoutPreferences} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for layoutPreferences
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withLayoutPreferences(ImmutableTimerLayout value) {
    // Only an identity match short-circuits here. A distinct but equal layout still allocates a
    // new instance.
    if (this.layoutPreferences == value) return this;
    // Null is rejected with the attribute name as the message, which keeps equals and hashCode
    // free of null dereferences.
    ImmutableTimerLayout newValue = requireNonNull(value, "layoutPreferences");
    return new ImmutableConfig(
        newValue,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        this.isShowGoalOptions,
        this.watchFace,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#isRecordGoalScorers() isRecordGoalScorers} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isRecordGoalScorers
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withIsRecordGoalScorers(boolean value) {
    // Setting the value the field already holds returns this, so no allocation happens for a no-op
    // toggle.
    if (this.isRecordGoalScorers == value) return this;
    return new ImmutableConfig(
        this.layoutPreferences,
        value,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        this.isShowGoalOptions,
        this.watchFace,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#isAutomaticallyBeginHalfTime() isAutomaticallyBeginHalfTime} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isAutomaticallyBeginHalfTime
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withIsAutomaticallyBeginHalfTime(boolean value) {
    if (this.isAutomaticallyBeginHalfTime == value) return this;
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        value,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        this.isShowGoalOptions,
        this.watchFace,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#isElapsedHalfTimerFromZero() isElapsedHalfTimerFromZero} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isElapsedHalfTimerFromZero
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withIsElapsedHalfTimerFromZero(boolean value) {
    if (this.isElapsedHalfTimerFromZero == value) return this;
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        value,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        this.isShowGoalOptions,
        this.watchFace,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#isPlayerNumberPicker() isPlayerNumberPicker} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isPlayerNumberPicker
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withIsPlayerNumberPicker(boolean value) {
    if (this.isPlayerNumberPicker == value) return this;
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        value,
        this.isDisableGPS,
        this.isShowGoalOptions,
        this.watchFace,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#isDisableGPS() isDisableGPS} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isDisableGPS
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withIsDisableGPS(boolean value) {
    if (this.isDisableGPS == value) return this;
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        value,
        this.isShowGoalOptions,
        this.watchFace,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#isShowGoalOptions() isShowGoalOptions} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isShowGoalOptions
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withIsShowGoalOptions(boolean value) {
    if (this.isShowGoalOptions == value) return this;
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        value,
        this.watchFace,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Config#getWatchFace() watchFace} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for watchFace
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableConfig withWatchFace(WatchFace value) {
    if (this.watchFace == value) return this;
    // Null is rejected before any comparison, so a null watch face never gets past this method.
    WatchFace newValue = requireNonNull(value, "watchFace");
    if (this.watchFace.equals(newValue)) return this;
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        this.isShowGoalOptions,
        newValue,
        this.misconductCodes);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Config#getMisconductCodes() misconductCodes}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableConfig withMisconductCodes(ImmutableReason... elements) {
    // Null elements throw a NullPointerException naming "element". An empty array gives the shared
    // empty list. The list built here is fresh and referenced nowhere else, so it is wrapped
    // without a second copy. Unlike the other with methods, this one never returns this.
    List<ImmutableReason> newValue = createUnmodifiableList(false, createSafeList(Arrays.asList(elements), true, false));
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        this.isShowGoalOptions,
        this.watchFace,
        newValue);
  }

  /**
   * Copy the current immutable object by replacing the {@link Config#getMisconductCodes() misconductCodes} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements The values to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableConfig withMisconductCodes(Iterable<? extends ImmutableReason> elements) {
    // This matches only when the caller passes back the exact list from getMisconductCodes. An
    // equal list held in another object is still copied.
    if (this.misconductCodes == elements) return this;
    // The elements are copied into a new list, so later changes to the caller's iterable do not
    // affect the new instance.
    List<ImmutableReason> newValue = createUnmodifiableList(false, createSafeList(elements, true, false));
    return new ImmutableConfig(
        this.layoutPreferences,
        this.isRecordGoalScorers,
        this.isAutomaticallyBeginHalfTime,
        this.isElapsedHalfTimerFromZero,
        this.isPlayerNumberPicker,
        this.isDisableGPS,
        this.isShowGoalOptions,
        this.watchFace,
        newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableConfig} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableConfig
        && equalTo((ImmutableConfig) another);
  }

  /**
   * Compares all nine attributes. The three reference fields are dereferenced, which relies on the
   * non-null rule the builder and the with methods enforce.
   */
  private boolean equalTo(ImmutableConfig another) {
    return layoutPreferences.equals(another.layoutPreferences)
        && isRecordGoalScorers == another.isRecordGoalScorers
        && isAutomaticallyBeginHalfTime == another.isAutomaticallyBeginHalfTime
        && isElapsedHalfTimerFromZero == another.isElapsedHalfTimerFromZero
        && isPlayerNumberPicker == another.isPlayerNumberPicker
        && isDisableGPS == another.isDisableGPS
        && isShowGoalOptions == another.isShowGoalOptions
        && watchFace.equals(another.watchFace)
        && misconductCodes.equals(another.misconductCodes);
  }

  /**
   * Computes a hash code from attributes: {@code layoutPreferences}, {@code isRecordGoalScorers}, {@code isAutomaticallyBeginHalfTime}, {@code isElapsedHalfTimerFromZero}, {@code isPlayerNumberPicker}, {@code isDisableGPS}, {@code isShowGoalOptions}, {@code watchFace}, {@code misconductCodes}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h * 33 + field hash, starting from 5381, and int overflow simply wraps.
    // For example, a first field hash of 1 gives 5381 * 33 + 1 = 177574. Boolean.hashCode yields
    // 1231 for true and 1237 for false. Reordering these lines changes hash values but not
    // equality.
    int h = 5381;
    h = h + (h << 5) + layoutPreferences.hashCode();
    h = h + (h << 5) + Boolean.hashCode(isRecordGoalScorers);
    h = h + (h << 5) + Boolean.hashCode(isAutomaticallyBeginHalfTime);
    h = h + (h << 5) + Boolean.hashCode(isElapsedHalfTimerFromZero);
    h = h + (h << 5) + Boolean.hashCode(isPlayerNumberPicker);
    h = h + (h << 5) + Boolean.hashCode(isDisableGPS);
    h = h + (h << 5) + Boolean.hashCode(isShowGoalOptions);
    h = h + (h << 5) + watchFace.hashCode();
    h = h + (h << 5) + misconductCodes.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code Config} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // The prefix is "Config{", not the class name. The codes are printed through the list's own
    // toString.
    return "Config{"
        + "layoutPreferences=" + layoutPreferences
        + ", isRecordGoalScorers=" + isRecordGoalScorers
        + ", isAutomaticallyBeginHalfTime=" + isAutomaticallyBeginHalfTime
        + ", isElapsedHalfTimerFromZero=" + isElapsedHalfTimerFromZero
        + ", isPlayerNumberPicker=" + isPlayerNumberPicker
        + ", isDisableGPS=" + isDisableGPS
        + ", isShowGoalOptions=" + isShowGoalOptions
        + ", watchFace=" + watchFace
        + ", misconductCodes=" + misconductCodes
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link Config} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Config instance
   */
  public static ImmutableConfig copyOf(Config instance) {
    // An existing instance is returned as is; no copy is made.
    if (instance instanceof ImmutableConfig) {
      return (ImmutableConfig) instance;
    }
    // Any other Config goes through the builder. A null from one of its reference getters
    // therefore throws a NullPointerException rather than producing an invalid value.
    return ImmutableConfig.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableConfig ImmutableConfig}.
   * <pre>
   * ImmutableConfig.builder()
   *    .layoutPreferences(co.alrotor.domain.models.ImmutableTimerLayout) // required {@link Config#getLayoutPreferences() layoutPreferences}
   *    .isRecordGoalScorers(boolean) // required {@link Config#isRecordGoalScorers() isRecordGoalScorers}
   *    .isAutomaticallyBeginHalfTime(boolean) // required {@link Config#isAutomaticallyBeginHalfTime() isAutomaticallyBeginHalfTime}
   *    .isElapsedHalfTimerFromZero(boolean) // required {@link Config#isElapsedHalfTimerFromZero() isElapsedHalfTimerFromZero}
   *    .isPlayerNumberPicker(boolean) // required {@link Config#isPlayerNumberPicker() isPlayerNumberPicker}
   *    .isDisableGPS(boolean) // required {@link Config#isDisableGPS() isDisableGPS}
   *    .isShowGoalOptions(boolean) // required {@link Config#isShowGoalOptions() isShowGoalOptions}
   *    .watchFace(co.alrotor.domain.models.enums.WatchFace) // required {@link Config#getWatchFace() watchFace}
   *    .addMisconductCodes|addAllMisconductCodes(co.alrotor.domain.models.ImmutableReason) // {@link Config#getMisconductCodes() misconductCodes} elements
   *    .build();
   * </pre>
   * @return A new ImmutableConfig builder
   */
  public static ImmutableConfig.Builder builder() {
    return new ImmutableConfig.Builder();
  }

  /**
   * Collects attribute values and checks in build that every required one was set. Its fields are
   * mutated without synchronization, so one builder should not be shared across threads.
   */
  public static final class Builder {
    private static final long INIT_BIT_LAYOUT_PREFERENCES = 0x1L;
    private static final long INIT_BIT_IS_RECORD_GOAL_SCORERS = 0x2L;
    private static final long INIT_BIT_IS_AUTOMATICALLY_BEGIN_HALF_TIME = 0x4L;
    private static final long INIT_BIT_IS_ELAPSED_HALF_TIMER_FROM_ZERO = 0x8L;
    private static final long INIT_BIT_IS_PLAYER_NUMBER_PICKER = 0x10L;
    private static final long INIT_BIT_IS_DISABLE_G_P_S = 0x20L;
    private static final long INIT_BIT_IS_SHOW_GOAL_OPTIONS = 0x40L;
    private static final long INIT_BIT_WATCH_FACE = 0x80L;
    /**
     * One bit per required attribute, eight in all. Each setter clears its bit and build demands
     * zero. For example, setting only layoutPreferences and watchFace leaves 0xff & ~0x1 & ~0x80 =
     * 0x7e. The misconduct codes have no bit, so they are optional and default to empty.
     */
    private long initBits = 0xffL;

    private ImmutableTimerLayout layoutPreferences;
    private boolean isRecordGoalScorers;
    private boolean isAutomaticallyBeginHalfTime;
    private boolean isElapsedHalfTimerFromZero;
    private boolean isPlayerNumberPicker;
    private boolean isDisableGPS;
    private boolean isShowGoalOptions;
    private WatchFace watchFace;
    /**
     * Accumulates across add calls. build copies this list, so the builder can keep being used
     * without affecting instances it already built.
     */
    private List<ImmutableReason> misconductCodes = new ArrayList<>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Config} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder from(Config instance) {
      // A null instance fails before any field changes. A null returned by a later getter fails
      // after the earlier attributes have already been set on this builder.
      requireNonNull(instance, "instance");
      layoutPreferences(instance.getLayoutPreferences());
      isRecordGoalScorers(instance.isRecordGoalScorers());
      isAutomaticallyBeginHalfTime(instance.isAutomaticallyBeginHalfTime());
      isElapsedHalfTimerFromZero(instance.isElapsedHalfTimerFromZero());
      isPlayerNumberPicker(instance.isPlayerNumberPicker());
      isDisableGPS(instance.isDisableGPS());
      isShowGoalOptions(instance.isShowGoalOptions());
      watchFace(instance.getWatchFace());
      // Codes are appended, not replaced, so calling from twice on one builder duplicates every
      // code.
      addAllMisconductCodes(instance.getMisconductCodes());
      return this;
    }

    /**
     * Initializes the value for the {@link Config#getLayoutPreferences() layoutPreferences} attribute.
     * @param layoutPreferences The value for layoutPreferences 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder layoutPreferences(ImmutableTimerLayout layoutPreferences) {
      this.layoutPreferences = requireNonNull(layoutPreferences, "layoutPreferences");
      // Clearing an already-cleared bit is harmless. Calling a setter again just keeps the last
      // value.
      initBits &= ~INIT_BIT_LAYOUT_PREFERENCES;
      return this;
    }

    /**
     * Initializes the value for the {@link Config#isRecordGoalScorers() isRecordGoalScorers} attribute.
     * @param isRecordGoalScorers The value for isRecordGoalScorers 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder isRecordGoalScorers(boolean isRecordGoalScorers) {
      this.isRecordGoalScorers = isRecordGoalScorers;
      initBits &= ~INIT_BIT_IS_RECORD_GOAL_SCORERS;
      return this;
    }

    /**
     * Initializes the value for the {@link Config#isAutomaticallyBeginHalfTime() isAutomaticallyBeginHalfTime} attribute.
     * @param isAutomaticallyBeginHalfTime The value for isAutomaticallyBeginHalfTime 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder isAutomaticallyBeginHalfTime(boolean isAutomaticallyBeginHalfTime) {
      this.isAutomaticallyBeginHalfTime = isAutomaticallyBeginHalfTime;
      initBits &= ~INIT_BIT_IS_AUTOMATICALLY_BEGIN_HALF_TIME;
      return this;
    }

    /**
     * Initializes the value for the {@link Config#isElapsedHalfTimerFromZero() isElapsedHalfTimerFromZero} attribute.
     * @param isElapsedHalfTimerFromZero The value for isElapsedHalfTimerFromZero 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder isElapsedHalfTimerFromZero(boolean isElapsedHalfTimerFromZero) {
      this.isElapsedHalfTimerFromZero = isElapsedHalfTimerFromZero;
      initBits &= ~INIT_BIT_IS_ELAPSED_HALF_TIMER_FROM_ZERO;
      return this;
    }

    /**
     * Initializes the value for the {@link Config#isPlayerNumberPicker() isPlayerNumberPicker} attribute.
     * @param isPlayerNumberPicker The value for isPlayerNumberPicker 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder isPlayerNumberPicker(boolean isPlayerNumberPicker) {
      this.isPlayerNumberPicker = isPlayerNumberPicker;
      initBits &= ~INIT_BIT_IS_PLAYER_NUMBER_PICKER;
      return this;
    }

    /**
     * Initializes the value for the {@link Config#isDisableGPS() isDisableGPS} attribute.
     * @param isDisableGPS The value for isDisableGPS 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder isDisableGPS(boolean isDisableGPS) {
      this.isDisableGPS = isDisableGPS;
      initBits &= ~INIT_BIT_IS_DISABLE_G_P_S;
      return this;
    }

    /**
     * Initializes the value for the {@link Config#isShowGoalOptions() isShowGoalOptions} attribute.
     * @param isShowGoalOptions The value for isShowGoalOptions 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder isShowGoalOptions(boolean isShowGoalOptions) {
      this.isShowGoalOptions = isShowGoalOptions;
      initBits &= ~INIT_BIT_IS_SHOW_GOAL_OPTIONS;
      return this;
    }

    /**
     * Initializes the value for the {@link Config#getWatchFace() watchFace} attribute.
     * @param watchFace The value for watchFace 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder watchFace(WatchFace watchFace) {
      this.watchFace = requireNonNull(watchFace, "watchFace");
      initBits &= ~INIT_BIT_WATCH_FACE;
      return this;
    }

    /**
     * Adds one element to {@link Config#getMisconductCodes() misconductCodes} list.
     * @param element A misconductCodes element
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder addMisconductCodes(ImmutableReason element) {
      // Nulls are rejected before insertion, so the list never holds null.
      this.misconductCodes.add(requireNonNull(element, "misconductCodes element"));
      return this;
    }

    /**
     * Adds elements to {@link Config#getMisconductCodes() misconductCodes} list.
     * @param elements An array of misconductCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder addMisconductCodes(ImmutableReason... elements) {
      // A null element throws after the elements before it were already added, leaving them in the
      // builder. A null array throws from the loop itself.
      for (ImmutableReason element : elements) {
        this.misconductCodes.add(requireNonNull(element, "misconductCodes element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link Config#getMisconductCodes() misconductCodes} list.
     * @param elements An iterable of misconductCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder misconductCodes(Iterable<? extends ImmutableReason> elements) {
      // Clearing first gives replace semantics. If an element then turns out to be null, the list
      // keeps only the elements added before it.
      this.misconductCodes.clear();
      return addAllMisconductCodes(elements);
    }

    /**
     * Adds elements to {@link Config#getMisconductCodes() misconductCodes} list.
     * @param elements An iterable of misconductCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableConfig.Builder addAllMisconductCodes(Iterable<? extends ImmutableReason> elements) {
      // Same partial-add behaviour on a null element as the array overload.
      for (ImmutableReason element : elements) {
        this.misconductCodes.add(requireNonNull(element, "misconductCodes element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableConfig ImmutableConfig}.
     * @return An immutable instance of Config
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableConfig build() {
      // Any remaining bit means a required attribute was never set. The message lists every
      // missing one, not just the first.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // The list is copied here, so adding more codes to this builder later cannot change the
      // returned instance.
      return new ImmutableConfig(
          layoutPreferences,
          isRecordGoalScorers,
          isAutomaticallyBeginHalfTime,
          isElapsedHalfTimerFromZero,
          isPlayerNumberPicker,
          isDisableGPS,
          isShowGoalOptions,
          watchFace,
          createUnmodifiableList(true, misconductCodes));
    }

    /**
     * Names are collected in bit order. For example, initBits 0x7e lists every attribute except
     * layoutPreferences and watchFace.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_LAYOUT_PREFERENCES) != 0) attributes.add("layoutPreferences");
      if ((initBits & INIT_BIT_IS_RECORD_GOAL_SCORERS) != 0) attributes.add("isRecordGoalScorers");
      if ((initBits & INIT_BIT_IS_AUTOMATICALLY_BEGIN_HALF_TIME) != 0) attributes.add("isAutomaticallyBeginHalfTime");
      if ((initBits & INIT_BIT_IS_ELAPSED_HALF_TIMER_FROM_ZERO) != 0) attributes.add("isElapsedHalfTimerFromZero");
      if ((initBits & INIT_BIT_IS_PLAYER_NUMBER_PICKER) != 0) attributes.add("isPlayerNumberPicker");
      if ((initBits & INIT_BIT_IS_DISABLE_G_P_S) != 0) attributes.add("isDisableGPS");
      if ((initBits & INIT_BIT_IS_SHOW_GOAL_OPTIONS) != 0) attributes.add("isShowGoalOptions");
      if ((initBits & INIT_BIT_WATCH_FACE) != 0) attributes.add("watchFace");
      return "Cannot build Config, some of required attributes are not set " + attributes;
    }
  }

  /**
   * A local check whose NullPointerException message is only the given attribute name.
   */
  private static <T> T requireNonNull(T obj, String message) {
    if (obj == null) throw new NullPointerException(message);
    return obj;
  }

  /**
   * Copies the iterable into a new list. skipNulls is tested before checkNulls, so with both set a
   * null is dropped rather than rejected. An empty collection returns the shared empty list at
   * once. An empty non-collection iterable yields an empty ArrayList instead, which
   * createUnmodifiableList then maps to the shared empty list.
   */
  private static <T> List<T> createSafeList(Iterable<? extends T> iterable, boolean checkNulls, boolean skipNulls) {
    ArrayList<T> list;
    if (iterable instanceof Collection<?>) {
      int size = ((Collection<?>) iterable).size();
      if (size == 0) return Collections.emptyList();
      list = new ArrayList<>();
    } else {
      list = new ArrayList<>();
    }
    for (T element : iterable) {
      if (skipNulls && element == null) continue;
      if (checkNulls) requireNonNull(element, "element");
      list.add(element);
    }
    return list;
  }

  /**
   * Size 0 and size 1 map to the compact immutable lists. With clone set, the source is copied and
   * may keep changing afterwards. Without clone, the given list is wrapped directly, so the caller
   * must not touch it again; trimToSize drops its spare capacity first.
   */
  private static <T> List<T> createUnmodifiableList(boolean clone, List<T> list) {
    switch(list.size()) {
    case 0: return Collections.emptyList();
    case 1: return Collections.singletonList(list.get(0));
    default:
      if (clone) {
        return Collections.unmodifiableList(new ArrayList<>(list));
      } else {
        if (list instanceof ArrayList<?>) {
          ((ArrayList<?>) list).trimToSize();
        }
        return Collections.unmodifiableList(list);
      }
    }
  }
}
