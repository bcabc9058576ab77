package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.SinBinSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"all"})
public final class ImmutableMatch extends Match {
  // Non-null only while the builder constructor runs. Getters that see it route through the shim,
  // so a Match default accessor that calls another accessor on this half-built object gets a
  // resolved value instead of an unassigned final field. It is nulled at the end of construction,
  // and from then on every getter reads the final fields directly.
  private transient volatile InitShim initShim = new InitShim();
  private final String matchId;
  private final List<ImmutableTeam> teams;
  private final List<ImmutableHalf> halves;
  private final Map<Long, MatchEvent> matchEvents;
  private final boolean isExtraTimeAvailable;
  private final boolean isPenaltiesAvailable;
  private final boolean isMatchFinished;
  private final SinBinSystem sinBinSystem;
  private final List<ImmutableReason> customMisconductCodes;
  private final Integer currentHalf;
  private final Long kickOffTime;
  private final Long extraTimeHalfLength;
  private final Long sinBinTimerLength;
  private final String misconductCodeId;
  private final Device device;
  private final String appVersion;

  // Builds from a builder. Collections are copied so that later builder changes don't leak in.
  // Each optional attribute is taken from the builder only if its setter was called; otherwise the
  // Match implementation of its accessor supplies the value, computed through the shim.
  private ImmutableMatch(ImmutableMatch.Builder builder) {
    this.matchId = builder.matchId;
    // clone is true because the builder keeps its own lists and may be reused, so each instance
    // needs its own copy.
    this.teams = createUnmodifiableList(true, builder.teams);
    this.halves = createUnmodifiableList(true, builder.halves);
    // No null checks here because the builder rejects null keys and values on every put. With two
    // or more entries the map is copied into a new LinkedHashMap that keeps insertion order.
    this.matchEvents = createUnmodifiableMap(false, false, builder.matchEvents);
    this.isExtraTimeAvailable = builder.isExtraTimeAvailable;
    this.isPenaltiesAvailable = builder.isPenaltiesAvailable;
    this.isMatchFinished = builder.isMatchFinished;
    this.sinBinSystem = builder.sinBinSystem;
    this.customMisconductCodes = createUnmodifiableList(true, builder.customMisconductCodes);
    // An optional set to null still counts as set, so null is stored and the Match default is
    // skipped. A value never set falls back to the Match default, and that includes one that
    // from() skipped because the source returned null.
    if (builder.currentHalfIsSet()) {
      initShim.currentHalf(builder.currentHalf);
    }
    if (builder.kickOffTimeIsSet()) {
      initShim.kickOffTime(builder.kickOffTime);
    }
    if (builder.extraTimeHalfLengthIsSet()) {
      initShim.extraTimeHalfLength(builder.extraTimeHalfLength);
    }
    if (builder.sinBinTimerLengthIsSet()) {
      initShim.sinBinTimerLength(builder.sinBinTimerLength);
    }
    if (builder.misconductCodeIdIsSet()) {
      initShim.misconductCodeId(builder.misconductCodeId);
    }
    if (builder.deviceIsSet()) {
      initShim.device(builder.device);
    }
    if (builder.appVersionIsSet()) {
      initShim.appVersion(builder.appVersion);
    }
    // Each read may run a Match default that calls other accessors, which also resolve through the
    // shim. A value computed here is cached, so later reads reuse it instead of running the
    // default twice.
    this.currentHalf = initShim.getCurrentHalf();
    this.kickOffTime = initShim.getKickOffTime();
    this.extraTimeHalfLength = initShim.getExtraTimeHalfLength();
    this.sinBinTimerLength = initShim.getSinBinTimerLength();
    this.misconductCodeId = initShim.getMisconductCodeId();
    this.device = initShim.getDevice();
    this.appVersion = initShim.getAppVersion();
    // From here on the getters ignore the shim and return the final fields.
    this.initShim = null;
  }

  // Used by the with* methods. It takes every value as given, with no copying or null checks, so
  // callers must pass collections that are already unmodifiable. The shim is discarded at once, so
  // Match defaults are never consulted and a null optional stays null.
  private ImmutableMatch(
      String matchId,
      List<ImmutableTeam> teams,
      List<ImmutableHalf> halves,
      Map<Long, MatchEvent> matchEvents,
      Integer currentHalf,
      Long kickOffTime,
      boolean isExtraTimeAvailable,
      Long extraTimeHalfLength,
      boolean isPenaltiesAvailable,
      boolean isMatchFinished,
      SinBinSystem sinBinSystem,
      Long sinBinTimerLength,
      List<ImmutableReason> customMisconductCodes,
      String misconductCodeId,
      Device device,
      String appVersion) {
    this.matchId = matchId;
    this.teams = teams;
    this.halves = halves;
    this.matchEvents = matchEvents;
    this.currentHalf = currentHalf;
    this.kickOffTime = kickOffTime;
    this.isExtraTimeAvailable = isExtraTimeAvailable;
    this.extraTimeHalfLength = extraTimeHalfLength;
    this.isPenaltiesAvailable = isPenaltiesAvailable;
    this.isMatchFinished = isMatchFinished;
    this.sinBinSystem = sinBinSystem;
    this.sinBinTimerLength = sinBinTimerLength;
    this.customMisconductCodes = customMisconductCodes;
    this.misconductCodeId = misconductCodeId;
    this.device = device;
    this.appVersion = appVersion;
    this.initShim = null;
  }

  // Per-attribute states of the shim. INITIALIZING marks an attribute whose Match default is still
  // running, so meeting that state again means the defaults call one another in a loop.
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_INITIALIZED = 1;

  // One bit per optional attribute in Builder.optBits, set by its setter, so that "set to null"
  // can be told apart from "never set". Example: currentHalf(null) makes optBits 0x1, and the
  // built match holds null rather than the Match default.
  private static final long OPT_BIT_CURRENT_HALF = 0x1L;
  private static final long OPT_BIT_KICK_OFF_TIME = 0x2L;
  private static final long OPT_BIT_EXTRA_TIME_HALF_LENGTH = 0x4L;
  private static final long OPT_BIT_SIN_BIN_TIMER_LENGTH = 0x8L;
  private static final long OPT_BIT_MISCONDUCT_CODE_ID = 0x10L;
  private static final long OPT_BIT_DEVICE = 0x20L;
  private static final long OPT_BIT_APP_VERSION = 0x40L;

  // Per-instance cache used only during construction. Each optional attribute is either given by
  // the builder or computed once from the Match accessor. The same value is then handed to every
  // caller until the constructor copies it into the final field.
  private final class InitShim {
    private byte currentHalfBuildStage = STAGE_UNINITIALIZED;
    private Integer currentHalf;

    Integer getCurrentHalf() {
      // Reentry while the Match default for currentHalf is still running means the defaults depend
      // on each other. Failing here stops endless recursion, and the message names every attribute
      // caught in the loop.
      if (currentHalfBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (currentHalfBuildStage == STAGE_UNINITIALIZED) {
        currentHalfBuildStage = STAGE_INITIALIZING;
        // Calls the Match implementation directly. Calling getCurrentHalf() here would land back
        // in the shim and throw.
        this.currentHalf = ImmutableMatch.super.getCurrentHalf();
        currentHalfBuildStage = STAGE_INITIALIZED;
      }
      return this.currentHalf;
    }

    /**
     * A builder-supplied value wins. Marking it initialized means the Match default is never
     * called for this attribute, even when the value is null.
     */
    void currentHalf(Integer currentHalf) {
      this.currentHalf = currentHalf;
      currentHalfBuildStage = STAGE_INITIALIZED;
    }

    private byte kickOffTimeBuildStage = STAGE_UNINITIALIZED;
    private Long kickOffTime;

    Long getKickOffTime() {
      if (kickOffTimeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (kickOffTimeBuildStage == STAGE_UNINITIALIZED) {
        kickOffTimeBuildStage = STAGE_INITIALIZING;
        this.kickOffTime = ImmutableMatch.super.getKickOffTime();
        kickOffTimeBuildStage = STAGE_INITIALIZED;
      }
      return this.kickOffTime;
    }

    void kickOffTime(Long kickOffTime) {
      this.kickOffTime = kickOffTime;
      kickOffTimeBuildStage = STAGE_INITIALIZED;
    }

    private byte extraTimeHalfLengthBuildStage = STAGE_UNINITIALIZED;
    private Long extraTimeHalfLength;

    Long getExtraTimeHalfLength() {
      if (extraTimeHalfLengthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (extraTimeHalfLengthBuildStage == STAGE_UNINITIALIZED) {
        extraTimeHalfLengthBuildStage = STAGE_INITIALIZING;
        this.extraTimeHalfLength = ImmutableMatch.super.getExtraTimeHalfLength();
        extraTimeHalfLengthBuildStage = STAGE_INITIALIZED;
      }
      return this.extraTimeHalfLength;
    }

    void extraTimeHalfLength(Long extraTimeHalfLength) {
      this.extraTimeHalfLength = extraTimeHalfLength;
      extraTimeHalfLengthBuildStage = STAGE_INITIALIZED;
    }

    private byte sinBinTimerLengthBuildStage = STAGE_UNINITIALIZED;
    private Long sinBinTimerLength;

    Long getSinBinTimerLength() {
      if (sinBinTimerLengthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (sinBinTimerLengthBuildStage == STAGE_UNINITIALIZED) {
        sinBinTimerLengthBuildStage = STAGE_INITIALIZING;
        this.sinBinTimerLength = ImmutableMatch.super.getSinBinTimerLength();
        sinBinTimerLengthBuildStage = STAGE_INITIALIZED;
      }
      return this.sinBinTimerLength;
    }

    void sinBinTimerLength(Long sinBinTimerLength) {
      this.sinBinTimerLength = sinBinTimerLength;
      sinBinTimerLengthBuildStage = STAGE_INITIALIZED;
    }

    private byte misconductCodeIdBuildStage = STAGE_UNINITIALIZED;
    private String misconductCodeId;

    String getMisconductCodeId() {
      if (misconductCodeIdBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (misconductCodeIdBuildStage == STAGE_UNINITIALIZED) {
        misconductCodeIdBuildStage = STAGE_INITIALIZING;
        this.misconductCodeId = ImmutableMatch.super.getMisconductCodeId();
        misconductCodeIdBuildStage = STAGE_INITIALIZED;
      }
      return this.misconductCodeId;
    }

    void misconductCodeId(String misconductCodeId) {
      this.misconductCodeId = misconductCodeId;
      misconductCodeIdBuildStage = STAGE_INITIALIZED;
    }

    private byte deviceBuildStage = STAGE_UNINITIALIZED;
    private Device device;

    Device getDevice() {
      if (deviceBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (deviceBuildStage == STAGE_UNINITIALIZED) {
        deviceBuildStage = STAGE_INITIALIZING;
        this.device = ImmutableMatch.super.getDevice();
        deviceBuildStage = STAGE_INITIALIZED;
      }
      return this.device;
    }

    void device(Device device) {
      this.device = device;
      deviceBuildStage = STAGE_INITIALIZED;
    }

    private byte appVersionBuildStage = STAGE_UNINITIALIZED;
    private String appVersion;

    String getAppVersion() {
      if (appVersionBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (appVersionBuildStage == STAGE_UNINITIALIZED) {
        appVersionBuildStage = STAGE_INITIALIZING;
        this.appVersion = ImmutableMatch.super.getAppVersion();
        appVersionBuildStage = STAGE_INITIALIZED;
      }
      return this.appVersion;
    }

    void appVersion(String appVersion) {
      this.appVersion = appVersion;
      appVersionBuildStage = STAGE_INITIALIZED;
    }

    /**
     * The attributes still in INITIALIZING are the chain of nested defaults being computed, so the
     * list shows the whole cycle. Example: "Cannot build Match, attribute initializers form cycle
     * [currentHalf, kickOffTime]".
     */
    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (currentHalfBuildStage == STAGE_INITIALIZING) attributes.add("currentHalf");
      if (kickOffTimeBuildStage == STAGE_INITIALIZING) attributes.add("kickOffTime");
      if (extraTimeHalfLengthBuildStage == STAGE_INITIALIZING) attributes.add("extraTimeHalfLength");
      if (sinBinTimerLengthBuildStage == STAGE_INITIALIZING) attributes.add("sinBinTimerLength");
      if (misconductCodeIdBuildStage == STAGE_INITIALIZING) attributes.add("misconductCodeId");
      if (deviceBuildStage == STAGE_INITIALIZING) attributes.add("device");
      if (appVersionBuildStage == STAGE_INITIALIZING) attributes.add("appVersion");
      return "Cannot build Match, attribute initializers form cycle " + attributes;
    }
  }

  // While the shim exists, reads go through it, so a Match default can read this value before the
  // field is assigned.
  @Override
  public Integer getCurrentHalf() {
    // Read the volatile field once so that the null check and the use see the same shim.
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getCurrentHalf()
        : this.currentHalf;
  }

  @Override
  public Long getKickOffTime() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getKickOffTime()
        : this.kickOffTime;
  }

  @Override
  public boolean isExtraTimeAvailable() {
    return isExtraTimeAvailable;
  }

  @Override
  public Long getExtraTimeHalfLength() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getExtraTimeHalfLength()
        : this.extraTimeHalfLength;
  }

  /**
   * Check if penalties is available
   */
  @Override
  public boolean isPenaltiesAvailable() {
    return isPenaltiesAvailable;
  }

  @Override
  public boolean isMatchFinished() {
    return isMatchFinished;
  }

  @Override
  public SinBinSystem getSinBinSystem() {
    return sinBinSystem;
  }

  @Override
  public Long getSinBinTimerLength() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getSinBinTimerLength()
        : this.sinBinTimerLength;
  }

  @Override
  public List<ImmutableReason> getCustomMisconductCodes() {
    return customMisconductCodes;
  }

  @Override
  public String getMisconductCodeId() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getMisconductCodeId()
        : this.misconductCodeId;
  }

  /**
   * Gets the device info
   */
  @Override
  public Device getDevice() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getDevice()
        : this.device;
  }

  /**
   * Gets the app version
   */
  @Override
  public String getAppVersion() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getAppVersion()
        : this.appVersion;
  }

  /**
   * The id of the match
   */
  @Override
  public String getMatchId() {
    return matchId;
  }

  /**
   * A list of teams
   */
  @Override
  public List<ImmutableTeam> getTeams() {
    return teams;
  }

  /**
   * A list of halves
   */
  @Override
  public List<ImmutableHalf> getHalves() {
    return halves;
  }

  /**
   * A map of match events
   */
  @Override
  public Map<Long, MatchEvent> getMatchEvents() {
    return matchEvents;
  }

  /**
   * Copy the current immutable object with a new value for matchId.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for matchId
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withMatchId(String value) {
    // matchId is required, so a null argument throws NullPointerException with the message
    // "matchId". The current matchId is never null, so equals can be called on it.
    String newValue = requireNonNull(value, "matchId");
    if (this.matchId.equals(newValue)) return this;
    return new ImmutableMatch(
        newValue,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Match#getTeams() teams}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMatch withTeams(ImmutableTeam... elements) {
    // createSafeList always makes a new list (or returns the shared empty one) and rejects null
    // elements. Wrapping it without a second copy therefore does not expose the caller's array.
    List<ImmutableTeam> newValue = createUnmodifiableList(false, createSafeList(Arrays.asList(elements), true, false));
    return new ImmutableMatch(
        this.matchId,
        newValue,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Match#getTeams() teams}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of teams elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMatch withTeams(Iterable<? extends ImmutableTeam> elements) {
    // Only the very same list object short-circuits. An equal but different iterable still builds
    // a new instance.
    if (this.teams == elements) return this;
    List<ImmutableTeam> newValue = createUnmodifiableList(false, createSafeList(elements, true, false));
    return new ImmutableMatch(
        this.matchId,
        newValue,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Match#getHalves() halves}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMatch withHalves(ImmutableHalf... elements) {
    List<ImmutableHalf> newValue = createUnmodifiableList(false, createSafeList(Arrays.asList(elements), true, false));
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        newValue,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Match#getHalves() halves}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of halves elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMatch withHalves(Iterable<? extends ImmutableHalf> elements) {
    if (this.halves == elements) return this;
    List<ImmutableHalf> newValue = createUnmodifiableList(false, createSafeList(elements, true, false));
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        newValue,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Match#getMatchEvents() matchEvents}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMatch withMatchEvents(Map<Long, ? extends MatchEvent> elements) {
    // Null keys or values throw NullPointerException with "key" or "value". The result keeps the
    // input's iteration order.
    if (this.matchEvents == elements) return this;
    Map<Long, MatchEvent> newValue = createUnmodifiableMap(true, false, elements);
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        newValue,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for currentHalf.
   * A value strict bits equality used to compare nullable values.
   * @param value A new value for currentHalf
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withCurrentHalf(Integer value) {
    // Null-safe comparison: null against null returns this, as does an equal boxed value.
    if (equals(this.currentHalf, value)) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        value,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for kickOffTime.
   * A value strict bits equality used to compare nullable values.
   * @param value A new value for kickOffTime
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withKickOffTime(Long value) {
    if (equals(this.kickOffTime, value)) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        value,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for isExtraTimeAvailable.
   * A value strict bits equality used to compare primitive {@code boolean} values.
   * @param value A new value for isExtraTimeAvailable
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withIsExtraTimeAvailable(boolean value) {
    if (this.isExtraTimeAvailable == value) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        value,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for extraTimeHalfLength.
   * A value strict bits equality used to compare nullable values.
   * @param value A new value for extraTimeHalfLength
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withExtraTimeHalfLength(Long value) {
    if (equals(this.extraTimeHalfLength, value)) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        value,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for isPenaltiesAvailable.
   * A value strict bits equality used to compare primitive {@code boolean} values.
   * @param value A new value for isPenaltiesAvailable
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withIsPenaltiesAvailable(boolean value) {
    if (this.isPenaltiesAvailable == value) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        value,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for isMatchFinished.
   * A value strict bits equality used to compare primitive {@code boolean} values.
   * @param value A new value for isMatchFinished
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withIsMatchFinished(boolean value) {
    if (this.isMatchFinished == value) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        value,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for sinBinSystem.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for sinBinSystem
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withSinBinSystem(SinBinSystem value) {
    // A null argument fails the identity check and then throws NullPointerException. The stored
    // value is never null, since the builder requires it.
    if (this.sinBinSystem == value) return this;
    SinBinSystem newValue = requireNonNull(value, "sinBinSystem");
    if (this.sinBinSystem.equals(newValue)) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        newValue,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for sinBinTimerLength.
   * A value strict bits equality used to compare nullable values.
   * @param value A new value for sinBinTimerLength
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withSinBinTimerLength(Long value) {
    if (equals(this.sinBinTimerLength, value)) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        value,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Match#getCustomMisconductCodes() customMisconductCodes}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMatch withCustomMisconductCodes(ImmutableReason... elements) {
    List<ImmutableReason> newValue = createUnmodifiableList(false, createSafeList(Arrays.asList(elements), true, false));
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        newValue,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Match#getCustomMisconductCodes() customMisconductCodes}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of customMisconductCodes elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMatch withCustomMisconductCodes(Iterable<? extends ImmutableReason> elements) {
    if (this.customMisconductCodes == elements) return this;
    List<ImmutableReason> newValue = createUnmodifiableList(false, createSafeList(elements, true, false));
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        newValue,
        this.misconductCodeId,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for misconductCodeId.
   * A value strict bits equality used to compare nullable values.
   * @param value A new value for misconductCodeId
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withMisconductCodeId(String value) {
    if (equals(this.misconductCodeId, value)) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        value,
        this.device,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for device.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for device
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withDevice(Device value) {
    // Identity only: a different but equal Device still produces a new instance.
    if (this.device == value) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        value,
        this.appVersion);
  }

  /**
   * Copy the current immutable object with a new value for appVersion.
   * A value strict bits equality used to compare nullable values.
   * @param value A new value for appVersion
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableMatch withAppVersion(String value) {
    if (equals(this.appVersion, value)) return this;
    return new ImmutableMatch(
        this.matchId,
        this.teams,
        this.halves,
        this.matchEvents,
        this.currentHalf,
        this.kickOffTime,
        this.isExtraTimeAvailable,
        this.extraTimeHalfLength,
        this.isPenaltiesAvailable,
        this.isMatchFinished,
        this.sinBinSystem,
        this.sinBinTimerLength,
        this.customMisconductCodes,
        this.misconductCodeId,
        this.device,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMatch} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMatch
        && equalTo((ImmutableMatch) another);
  }

  // The required attributes and the collections are never null, so they are compared directly. The
  // optional ones go through the null-safe helper.
  private boolean equalTo(ImmutableMatch another) {
    return matchId.equals(another.matchId)
        && teams.equals(another.teams)
        && halves.equals(another.halves)
        && matchEvents.equals(another.matchEvents)
        && equals(currentHalf, another.currentHalf)
        && equals(kickOffTime, another.kickOffTime)
        && isExtraTimeAvailable == another.isExtraTimeAvailable
        && equals(extraTimeHalfLength, another.extraTimeHalfLength)
        && isPenaltiesAvailable == another.isPenaltiesAvailable
        && isMatchFinished == another.isMatchFinished
        && sinBinSystem.equals(another.sinBinSystem)
        && equals(sinBinTimerLength, another.sinBinTimerLength)
        && customMisconductCodes.equals(another.customMisconductCodes)
        && equals(misconductCodeId, another.misconductCodeId)
        && equals(device, another.device)
        && equals(appVersion, another.appVersion);
  }

  /**
   * Computes a hash code from attributes: {@code matchId}, {@code teams}, {@code halves}, {@code matchEvents}, {@code currentHalf}, {@code kickOffTime}, {@code isExtraTimeAvailable}, {@code extraTimeHalfLength}, {@code isPenaltiesAvailable}, {@code isMatchFinished}, {@code sinBinSystem}, {@code sinBinTimerLength}, {@code customMisconductCodes}, {@code misconductCodeId}, {@code device}, {@code appVersion}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = 33 * h + x and wraps on overflow. Example: after matchId, h = 5381 *
    // 33 + matchId.hashCode() = 177573 + matchId.hashCode(). Booleans contribute 1231 for true and
    // 1237 for false, the same values as Boolean.hashCode. Changing the order of the steps changes
    // every hash.
    int h = 5381;
    h += (h << 5) + matchId.hashCode();
    h += (h << 5) + teams.hashCode();
    h += (h << 5) + halves.hashCode();
    h += (h << 5) + matchEvents.hashCode();
    h += (h << 5) + hashCode(currentHalf);
    h += (h << 5) + hashCode(kickOffTime);
    h += (h << 5) + (isExtraTimeAvailable ? 1231 : 1237);
    h += (h << 5) + hashCode(extraTimeHalfLength);
    h += (h << 5) + (isPenaltiesAvailable ? 1231 : 1237);
    h += (h << 5) + (isMatchFinished ? 1231 : 1237);
    h += (h << 5) + sinBinSystem.hashCode();
    h += (h << 5) + hashCode(sinBinTimerLength);
    h += (h << 5) + customMisconductCodes.hashCode();
    h += (h << 5) + hashCode(misconductCodeId);
    h += (h << 5) + hashCode(device);
    h += (h << 5) + hashCode(appVersion);
    return h;
  }

  /**
   * Prints the immutable value {@code Match} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Prints under the name Match, not ImmutableMatch.
    return "Match{"
        + "matchId=" + matchId
        + ", teams=" + teams
        + ", halves=" + halves
        + ", matchEvents=" + matchEvents
        + ", currentHalf=" + currentHalf
        + ", kickOffTime=" + kickOffTime
        + ", isExtraTimeAvailable=" + isExtraTimeAvailable
        + ", extraTimeHalfLength=" + extraTimeHalfLength
        + ", isPenaltiesAvailable=" + isPenaltiesAvailable
        + ", isMatchFinished=" + isMatchFinished
        + ", sinBinSystem=" + sinBinSystem
        + ", sinBinTimerLength=" + sinBinTimerLength
        + ", customMisconductCodes=" + customMisconductCodes
        + ", misconductCodeId=" + misconductCodeId
        + ", device=" + device
        + ", appVersion=" + appVersion
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link Match} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Match instance
   */
  public static ImmutableMatch copyOf(Match instance) {
    // An ImmutableMatch cannot change, so the same instance is returned without a copy.
    if (instance instanceof ImmutableMatch) {
      return (ImmutableMatch) instance;
    }
    // Goes through Builder.from, so a null optional from the source is not set. The new instance
    // then gets the Match default for it instead, which may differ from null.
    return ImmutableMatch.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMatch ImmutableMatch}.
   * <pre>
   * ImmutableMatch.builder()
   *    .matchId(String) // required {@link Match#getMatchId() matchId}
   *    .addTeams|addAllTeams(co.alrotor.domain.models.ImmutableTeam) // {@link Match#getTeams() teams} elements
   *    .addHalves|addAllHalves(co.alrotor.domain.models.ImmutableHalf) // {@link Match#getHalves() halves} elements
   *    .putMatchEvents|putAllMatchEvents(Map.Entry&amp;lt;Long, ? extends co.alrotor.domain.models.MatchEvent&amp;gt;) // {@link Match#getMatchEvents() matchEvents} mappings
   *    .matchEvents(Map&amp;lt;Long, ? extends co.alrotor.domain.models.MatchEvent&amp;gt;) // replaces {@link Match#getMatchEvents() matchEvents} mappings
   *    .currentHalf(Integer) // nullable {@link Match#getCurrentHalf() currentHalf} 
   *    .kickOffTime(Long) // nullable {@link Match#getKickOffTime() kickOffTime} 
   *    .isExtraTimeAvailable(boolean) // required {@link Match#isExtraTimeAvailable() isExtraTimeAvailable} 
   *    .extraTimeHalfLength(Long) // nullable {@link Match#getExtraTimeHalfLength() extraTimeHalfLength} 
   *    .isPenaltiesAvailable(boolean) // required {@link Match#isPenaltiesAvailable() isPenaltiesAvailable} 
   *    .isMatchFinished(boolean) // required {@link Match#isMatchFinished() isMatchFinished} 
   *    .sinBinSystem(co.alrotor.domain.models.enums.SinBinSystem) // required {@link Match#getSinBinSystem() sinBinSystem} 
   *    .sinBinTimerLength(Long) // nullable {@link Match#getSinBinTimerLength() sinBinTimerLength} 
   *    .addCustomMisconductCodes|addAllCustomMisconductCodes(co.alrotor.domain.models.ImmutableReason) // {@link Match#getCustomMisconductCodes() customMisconductCodes} elements
   *    .misconductCodeId(String) // nullable {@link Match#getMisconductCodeId() misconductCodeId} 
   *    .device(co.alrotor.domain.models.Device) // nullable {@link Match#getDevice() device} 
   *    .appVersion(String) // nullable {@link Match#getAppVersion() appVersion} 
   *    .build();
   * </pre>
   * @return A new ImmutableMatch builder
   */
  public static ImmutableMatch.Builder builder() {
    return new ImmutableMatch.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMatch ImmutableMatch}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * One bit per required attribute. initBits starts with all five set (0x1 | 0x2 | 0x4 | 0x8 |
     * 0x10 = 0x1f), each setter clears its own bit, and build() needs zero.
     */
    private static final long INIT_BIT_MATCH_ID = 0x1L;
    private static final long INIT_BIT_IS_EXTRA_TIME_AVAILABLE = 0x2L;
    private static final long INIT_BIT_IS_PENALTIES_AVAILABLE = 0x4L;
    private static final long INIT_BIT_IS_MATCH_FINISHED = 0x8L;
    private static final long INIT_BIT_SIN_BIN_SYSTEM = 0x10L;
    private long initBits = 0x1fL;

    private String matchId;
    /**
     * Collections start empty, so a match built without adding any has empty lists and an empty
     * map.
     */
    private List<ImmutableTeam> teams = new ArrayList<ImmutableTeam>();
    private List<ImmutableHalf> halves = new ArrayList<ImmutableHalf>();
    private Map<Long, MatchEvent> matchEvents = new LinkedHashMap<Long, MatchEvent>();
    private Integer currentHalf;
    private Long kickOffTime;
    private boolean isExtraTimeAvailable;
    private Long extraTimeHalfLength;
    private boolean isPenaltiesAvailable;
    private boolean isMatchFinished;
    private SinBinSystem sinBinSystem;
    private Long sinBinTimerLength;
    private List<ImmutableReason> customMisconductCodes = new ArrayList<ImmutableReason>();
    private String misconductCodeId;
    private Device device;
    private String appVersion;
    /**
     * Starts at 0, meaning no optional attribute has been set.
     */
    private long optBits;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Match} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(Match instance) {
      // Required attributes are overwritten and collections are appended to. A null optional from
      // the instance leaves any value already in this builder. A null from a required accessor, or
      // a null element, throws NullPointerException part way and leaves the builder partly filled.
      requireNonNull(instance, "instance");
      matchId(instance.getMatchId());
      addAllTeams(instance.getTeams());
      addAllHalves(instance.getHalves());
      putAllMatchEvents(instance.getMatchEvents());
      Integer currentHalfValue = instance.getCurrentHalf();
      if (currentHalfValue != null) {
        currentHalf(currentHalfValue);
      }
      Long kickOffTimeValue = instance.getKickOffTime();
      if (kickOffTimeValue != null) {
        kickOffTime(kickOffTimeValue);
      }
      isExtraTimeAvailable(instance.isExtraTimeAvailable());
      Long extraTimeHalfLengthValue = instance.getExtraTimeHalfLength();
      if (extraTimeHalfLengthValue != null) {
        extraTimeHalfLength(extraTimeHalfLengthValue);
      }
      isPenaltiesAvailable(instance.isPenaltiesAvailable());
      isMatchFinished(instance.isMatchFinished());
      sinBinSystem(instance.getSinBinSystem());
      Long sinBinTimerLengthValue = instance.getSinBinTimerLength();
      if (sinBinTimerLengthValue != null) {
        sinBinTimerLength(sinBinTimerLengthValue);
      }
      addAllCustomMisconductCodes(instance.getCustomMisconductCodes());
      String misconductCodeIdValue = instance.getMisconductCodeId();
      if (misconductCodeIdValue != null) {
        misconductCodeId(misconductCodeIdValue);
      }
      Device deviceValue = instance.getDevice();
      if (deviceValue != null) {
        device(deviceValue);
      }
      String appVersionValue = instance.getAppVersion();
      if (appVersionValue != null) {
        appVersion(appVersionValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link Match#getMatchId() matchId} attribute.
     * @param matchId The value for matchId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder matchId(String matchId) {
      this.matchId = requireNonNull(matchId, "matchId");
      initBits &= ~INIT_BIT_MATCH_ID;
      return this;
    }

    /**
     * Adds one element to {@link Match#getTeams() teams} list.
     * @param element A teams element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addTeams(ImmutableTeam element) {
      this.teams.add(requireNonNull(element, "teams element"));
      return this;
    }

    /**
     * Adds elements to {@link Match#getTeams() teams} list.
     * @param elements An array of teams elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addTeams(ImmutableTeam... elements) {
      for (ImmutableTeam element : elements) {
        this.teams.add(requireNonNull(element, "teams element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link Match#getTeams() teams} list.
     * @param elements An iterable of teams elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder teams(Iterable<? extends ImmutableTeam> elements) {
      // The list is cleared before adding. If an element is null, the exception leaves the list
      // holding only the elements added before it.
      this.teams.clear();
      return addAllTeams(elements);
    }

    /**
     * Adds elements to {@link Match#getTeams() teams} list.
     * @param elements An iterable of teams elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllTeams(Iterable<? extends ImmutableTeam> elements) {
      for (ImmutableTeam element : elements) {
        this.teams.add(requireNonNull(element, "teams element"));
      }
      return this;
    }

    /**
     * Adds one element to {@link Match#getHalves() halves} list.
     * @param element A halves element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addHalves(ImmutableHalf element) {
      this.halves.add(requireNonNull(element, "halves element"));
      return this;
    }

    /**
     * Adds elements to {@link Match#getHalves() halves} list.
     * @param elements An array of halves elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addHalves(ImmutableHalf... elements) {
      for (ImmutableHalf element : elements) {
        this.halves.add(requireNonNull(element, "halves element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link Match#getHalves() halves} list.
     * @param elements An iterable of halves elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder halves(Iterable<? extends ImmutableHalf> elements) {
      this.halves.clear();
      return addAllHalves(elements);
    }

    /**
     * Adds elements to {@link Match#getHalves() halves} list.
     * @param elements An iterable of halves elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllHalves(Iterable<? extends ImmutableHalf> elements) {
      for (ImmutableHalf element : elements) {
        this.halves.add(requireNonNull(element, "halves element"));
      }
      return this;
    }

    /**
     * Put one entry to the {@link Match#getMatchEvents() matchEvents} map.
     * @param key The key in the matchEvents map
     * @param value The associated value in the matchEvents map
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder putMatchEvents(long key, MatchEvent value) {
      this.matchEvents.put(requireNonNull(key, "matchEvents key"), requireNonNull(value, "matchEvents value"));
      return this;
    }

    /**
     * Put one entry to the {@link Match#getMatchEvents() matchEvents} map. Nulls are not permitted
     * @param entry The key and value entry
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder putMatchEvents(Map.Entry<Long, ? extends MatchEvent> entry) {
      // A null entry throws NullPointerException on getKey. Putting an existing key replaces its
      // event, and the LinkedHashMap keeps that key at its first insertion position.
      Long k = entry.getKey();
      MatchEvent v = entry.getValue();
      this.matchEvents.put(requireNonNull(k, "matchEvents key"), requireNonNull(v, "matchEvents value"));
      return this;
    }

    /**
     * Sets or replaces all mappings from the specified map as entries for {@link Match#getMatchEvents() matchEvents} map. Nulls are not permitted
     * @param entries The entries that will be used to replace all mappings for matchEvents
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder matchEvents(Map<Long, ? extends MatchEvent> entries) {
      // Same clear-then-add order as teams(). A null key or value stops part way, with the map
      // already cleared.
      this.matchEvents.clear();
      return putAllMatchEvents(entries);
    }

    /**
     * Put all mappings from the specified map as entries to {@link Match#getMatchEvents() matchEvents} map. Nulls are not permitted
     * @param entries The entries that will be added to the matchEvents map
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder putAllMatchEvents(Map<Long, ? extends MatchEvent> entries) {
      for (Map.Entry<Long, ? extends MatchEvent> e : entries.entrySet()) {
        Long k = e.getKey();
        MatchEvent v = e.getValue();
        this.matchEvents.put(requireNonNull(k, "matchEvents key"), requireNonNull(v, "matchEvents value"));
      }
      return this;
    }

    /**
     * Initializes the optional value {@link Match#getCurrentHalf() currentHalf} to currentHalf.
     * @param currentHalf The value for currentHalf
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder currentHalf(Integer currentHalf) {
      // Null is accepted and still marks the attribute as set, which replaces the Match default
      // with null.
      this.currentHalf = currentHalf;
      optBits |= OPT_BIT_CURRENT_HALF;
      return this;
    }

    /**
     * Initializes the optional value {@link Match#getKickOffTime() kickOffTime} to kickOffTime.
     * @param kickOffTime The value for kickOffTime
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder kickOffTime(Long kickOffTime) {
      this.kickOffTime = kickOffTime;
      optBits |= OPT_BIT_KICK_OFF_TIME;
      return this;
    }

    /**
     * Initializes the value for the {@link Match#isExtraTimeAvailable() isExtraTimeAvailable} attribute.
     * @param isExtraTimeAvailable The value for isExtraTimeAvailable 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isExtraTimeAvailable(boolean isExtraTimeAvailable) {
      // Setting false still counts as set. The field's default of false alone does not satisfy
      // build().
      this.isExtraTimeAvailable = isExtraTimeAvailable;
      initBits &= ~INIT_BIT_IS_EXTRA_TIME_AVAILABLE;
      return this;
    }

    /**
     * Initializes the optional value {@link Match#getExtraTimeHalfLength() extraTimeHalfLength} to extraTimeHalfLength.
     * @param extraTimeHalfLength The value for extraTimeHalfLength
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder extraTimeHalfLength(Long extraTimeHalfLength) {
      this.extraTimeHalfLength = extraTimeHalfLength;
      optBits |= OPT_BIT_EXTRA_TIME_HALF_LENGTH;
      return this;
    }

    /**
     * Initializes the value for the {@link Match#isPenaltiesAvailable() isPenaltiesAvailable} attribute.
     * @param isPenaltiesAvailable The value for isPenaltiesAvailable 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isPenaltiesAvailable(boolean isPenaltiesAvailable) {
      this.isPenaltiesAvailable = isPenaltiesAvailable;
      initBits &= ~INIT_BIT_IS_PENALTIES_AVAILABLE;
      return this;
    }

    /**
     * Initializes the value for the {@link Match#isMatchFinished() isMatchFinished} attribute.
     * @param isMatchFinished The value for isMatchFinished 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isMatchFinished(boolean isMatchFinished) {
      this.isMatchFinished = isMatchFinished;
      initBits &= ~INIT_BIT_IS_MATCH_FINISHED;
      return this;
    }

    /**
     * Initializes the value for the {@link Match#getSinBinSystem() sinBinSystem} attribute.
     * @param sinBinSystem The value for sinBinSystem 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder sinBinSystem(SinBinSystem sinBinSystem) {
      this.sinBinSystem = requireNonNull(sinBinSystem, "sinBinSystem");
      initBits &= ~INIT_BIT_SIN_BIN_SYSTEM;
      return this;
    }

    /**
     * Initializes the optional value {@link Match#getSinBinTimerLength() sinBinTimerLength} to sinBinTimerLength.
     * @param sinBinTimerLength The value for sinBinTimerLength
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder sinBinTimerLength(Long sinBinTimerLength) {
      this.sinBinTimerLength = sinBinTimerLength;
      optBits |= OPT_BIT_SIN_BIN_TIMER_LENGTH;
      return this;
    }

    /**
     * Adds one element to {@link Match#getCustomMisconductCodes() customMisconductCodes} list.
     * @param element A customMisconductCodes element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addCustomMisconductCodes(ImmutableReason element) {
      this.customMisconductCodes.add(requireNonNull(element, "customMisconductCodes element"));
      return this;
    }

    /**
     * Adds elements to {@link Match#getCustomMisconductCodes() customMisconductCodes} list.
     * @param elements An array of customMisconductCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addCustomMisconductCodes(ImmutableReason... elements) {
      for (ImmutableReason element : elements) {
        this.customMisconductCodes.add(requireNonNull(element, "customMisconductCodes element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link Match#getCustomMisconductCodes() customMisconductCodes} list.
     * @param elements An iterable of customMisconductCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder customMisconductCodes(Iterable<? extends ImmutableReason> elements) {
      this.customMisconductCodes.clear();
      return addAllCustomMisconductCodes(elements);
    }

    /**
     * Adds elements to {@link Match#getCustomMisconductCodes() customMisconductCodes} list.
     * @param elements An iterable of customMisconductCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllCustomMisconductCodes(Iterable<? extends ImmutableReason> elements) {
      for (ImmutableReason element : elements) {
        this.customMisconductCodes.add(requireNonNull(element, "customMisconductCodes element"));
      }
      return this;
    }

    /**
     * Initializes the optional value {@link Match#getMisconductCodeId() misconductCodeId} to misconductCodeId.
     * @param misconductCodeId The value for misconductCodeId
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder misconductCodeId(String misconductCodeId) {
      this.misconductCodeId = misconductCodeId;
      optBits |= OPT_BIT_MISCONDUCT_CODE_ID;
      return this;
    }

    /**
     * Initializes the optional value {@link Match#getDevice() device} to device.
     * @param device The value for device
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder device(Device device) {
      this.device = device;
      optBits |= OPT_BIT_DEVICE;
      return this;
    }

    /**
     * Initializes the optional value {@link Match#getAppVersion() appVersion} to appVersion.
     * @param appVersion The value for appVersion
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder appVersion(String appVersion) {
      this.appVersion = appVersion;
      optBits |= OPT_BIT_APP_VERSION;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMatch ImmutableMatch}.
     * @return An immutable instance of Match
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMatch build() {
      // Throws listing the missing required attributes. The builder is left unchanged, so it can
      // be completed and built again.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMatch(this);
    }

    private boolean currentHalfIsSet() {
      return (optBits & OPT_BIT_CURRENT_HALF) != 0;
    }

    private boolean kickOffTimeIsSet() {
      return (optBits & OPT_BIT_KICK_OFF_TIME) != 0;
    }

    private boolean extraTimeHalfLengthIsSet() {
      return (optBits & OPT_BIT_EXTRA_TIME_HALF_LENGTH) != 0;
    }

    private boolean sinBinTimerLengthIsSet() {
      return (optBits & OPT_BIT_SIN_BIN_TIMER_LENGTH) != 0;
    }

    private boolean misconductCodeIdIsSet() {
      return (optBits & OPT_BIT_MISCONDUCT_CODE_ID) != 0;
    }

    private boolean deviceIsSet() {
      return (optBits & OPT_BIT_DEVICE) != 0;
    }

    private boolean appVersionIsSet() {
      return (optBits & OPT_BIT_APP_VERSION) != 0;
    }

    /**
     * Example: with only matchId set, initBits is 0x1e and the message ends with
     * [isExtraTimeAvailable, isPenaltiesAvailable, isMatchFinished, sinBinSystem].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_MATCH_ID) != 0) attributes.add("matchId");
      if ((initBits & INIT_BIT_IS_EXTRA_TIME_AVAILABLE) != 0) attributes.add("isExtraTimeAvailable");
      if ((initBits & INIT_BIT_IS_PENALTIES_AVAILABLE) != 0) attributes.add("isPenaltiesAvailable");
      if ((initBits & INIT_BIT_IS_MATCH_FINISHED) != 0) attributes.add("isMatchFinished");
      if ((initBits & INIT_BIT_SIN_BIN_SYSTEM) != 0) attributes.add("sinBinSystem");
      return "Cannot build Match, some of required attributes are not set " + attributes;
    }
  }

  // The key becomes the exception message, naming the attribute that was null.
  private static <T> T requireNonNull(T obj, String key) {
    if (obj == null) throw new NullPointerException(key);
    return obj;
  }

  private static int hashCode(Object obj) {
    return obj != null ? obj.hashCode() : 0;
  }

  // a == b covers two nulls and the same instance. Otherwise a null a is unequal to anything.
  private static boolean equals(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }

  // Always returns a new ArrayList, except for an empty Collection, which gets the shared
  // immutable empty list. skipNulls is checked first, so with both flags set a null is dropped
  // rather than rejected.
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

  // With clone false the given list is wrapped, not copied, so the caller must not keep or change
  // it; an ArrayList is trimmed first. With zero or one element a new empty or singleton list is
  // returned whatever the flag.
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

  // With two or more entries the result is always a fresh LinkedHashMap copy in the input's order.
  // With one entry, skipNulls turns a null key or value into an empty map, while checkNulls makes
  // it throw.
  private static <K, V> Map<K, V> createUnmodifiableMap(boolean checkNulls, boolean skipNulls, Map<? extends K, ? extends V> map) {
    switch (map.size()) {
    case 0: return Collections.emptyMap();
    case 1: {
      Map.Entry<? extends K, ? extends V> e = map.entrySet().iterator().next();
      K k = e.getKey();
      V v = e.getValue();
      if (checkNulls) {
        requireNonNull(k, "key");
        requireNonNull(v, "value");
      }
      if (skipNulls && (k == null || v == null)) {
        return Collections.emptyMap();
      }
      return Collections.singletonMap(k, v);
    }
    default: {
      Map<K, V> linkedMap = new LinkedHashMap<>(map.size());
      if (skipNulls || checkNulls) {
        for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
          K k = e.getKey();
          V v = e.getValue();
          if (skipNulls) {
            // skipNulls takes precedence, so a null entry is dropped without the checkNulls test.
            if (k == null || v == null) continue;
          } else if (checkNulls) {
            requireNonNull(k, "key");
            requireNonNull(v, "value");
          }
          linkedMap.put(k, v);
        }
      } else {
        // With neither flag set, entries are copied as they are, nulls included.
        linkedMap.putAll(map);
      }
      return Collections.unmodifiableMap(linkedMap);
    }
    }
  }
}
