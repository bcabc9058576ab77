package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.ReasonType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"all"})
public final class ImmutableReason
    extends Reason {
  // Instance initializers run before this body, so initShim already exists here. Attributes the
  // builder left unset are resolved through it from the defaults in Reason. Those defaults may
  // read other attributes, and they see the builder's values because the accessors still route
  // through the shim.
  private ImmutableReason(Builder builder) {
    this.code = builder.code;
    this.reason = builder.reason;
    this.type = builder.type;
    this.subCodes = createUnmodifiableList(true, builder.subCodes);
    if (builder.isSecondYellowIsSet()) {
      initShim.isSecondYellow(builder.isSecondYellow);
    }
    if (builder.isSinBinIsSet()) {
      initShim.isSinBin(builder.isSinBin);
    }
    if (builder.isTeamOfficialIsSet()) {
      initShim.isTeamOfficial(builder.isTeamOfficial);
    }
    // Every attribute is read through the shim before the shim is dropped. A cycle among the
    // defaults throws IllegalStateException during construction, never later.
    this.isSecondYellow = initShim.isSecondYellow();
    this.isSinBin = initShim.isSinBin();
    this.isTeamOfficial = initShim.isTeamOfficial();
    // From here on the accessors read the final fields directly.
    this.initShim = null;
  }

  // Used by the with* methods, whose values are already resolved. It sets initShim to null at once
  // so no default from Reason is evaluated again.
  private ImmutableReason(
      String code,
      String reason,
      ReasonType type,
      Boolean isSecondYellow,
      Boolean isSinBin,
      boolean isTeamOfficial,
      List<ImmutableReason> subCodes) {
    this.code = code;
    this.reason = reason;
    this.type = type;
    this.isSecondYellow = isSecondYellow;
    this.isSinBin = isSinBin;
    this.isTeamOfficial = isTeamOfficial;
    this.subCodes = subCodes;
    this.initShim = null;
  }

  private transient volatile InitShim initShim = new InitShim();

  // Holds attribute values while the builder constructor runs, so that Reason's defaults can call
  // each other in any order. Each attribute has a stage: 0 means not yet computed, -1 means being
  // computed, 1 means known. Finding -1 on entry means a default has reached itself again, for
  // example isSinBin's default reading isSecondYellow, whose default reads isSinBin.
  private final class InitShim {
    private byte isSecondYellowBuildStage = STAGE_UNINITIALIZED;
    private Boolean isSecondYellow;

    Boolean isSecondYellow() {
      if (isSecondYellowBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (isSecondYellowBuildStage == STAGE_UNINITIALIZED) {
        isSecondYellowBuildStage = STAGE_INITIALIZING;
        this.isSecondYellow = ImmutableReason.super.isSecondYellow();
        isSecondYellowBuildStage = STAGE_INITIALIZED;
      }
      return this.isSecondYellow;
    }

    /**
     * A value set on the builder wins over the default. That holds even for an explicit null,
     * because the stage is simply marked as known.
     */
    void isSecondYellow(Boolean isSecondYellow) {
      this.isSecondYellow = isSecondYellow;
      isSecondYellowBuildStage = STAGE_INITIALIZED;
    }
    private byte isSinBinBuildStage = STAGE_UNINITIALIZED;
    private Boolean isSinBin;

    Boolean isSinBin() {
      if (isSinBinBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (isSinBinBuildStage == STAGE_UNINITIALIZED) {
        isSinBinBuildStage = STAGE_INITIALIZING;
        this.isSinBin = ImmutableReason.super.isSinBin();
        isSinBinBuildStage = STAGE_INITIALIZED;
      }
      return this.isSinBin;
    }

    void isSinBin(Boolean isSinBin) {
      this.isSinBin = isSinBin;
      isSinBinBuildStage = STAGE_INITIALIZED;
    }
    private byte isTeamOfficialBuildStage = STAGE_UNINITIALIZED;
    private boolean isTeamOfficial;

    boolean isTeamOfficial() {
      if (isTeamOfficialBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (isTeamOfficialBuildStage == STAGE_UNINITIALIZED) {
        isTeamOfficialBuildStage = STAGE_INITIALIZING;
        this.isTeamOfficial = ImmutableReason.super.isTeamOfficial();
        isTeamOfficialBuildStage = STAGE_INITIALIZED;
      }
      return this.isTeamOfficial;
    }

    void isTeamOfficial(boolean isTeamOfficial) {
      this.isTeamOfficial = isTeamOfficial;
      isTeamOfficialBuildStage = STAGE_INITIALIZED;
    }

    /**
     * Lists only the attributes caught mid-computation, which are the members of the cycle.
     */
    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (isSecondYellowBuildStage == STAGE_INITIALIZING) attributes.add("isSecondYellow");
      if (isSinBinBuildStage == STAGE_INITIALIZING) attributes.add("isSinBin");
      if (isTeamOfficialBuildStage == STAGE_INITIALIZING) attributes.add("isTeamOfficial");
      return "Cannot build Reason, attribute initializers form cycle " + attributes;
    }
  }
  /**
   * @return The value of the {@code code} attribute
   */
  @Override
  public String getCode() {
    return code;
  }

  /**
   * @return The value of the {@code reason} attribute
   */
  @Override
  public String getReason() {
    return reason;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @Override
  public ReasonType getType() {
    return type;
  }

  /**
   * @return The value of the {@code isSecondYellow} attribute
   */
  @Override
  public Boolean isSecondYellow() {
    // The volatile field is read once into a local, so the null test and the call use the same
    // reference.
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isSecondYellow()
        : this.isSecondYellow;
  }

  /**
   * @return The value of the {@code isSinBin} attribute
   */
  @Override
  public Boolean isSinBin() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isSinBin()
        : this.isSinBin;
  }

  /**
   * @return The value of the {@code isTeamOfficial} attribute
   */
  @Override
  public boolean isTeamOfficial() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isTeamOfficial()
        : this.isTeamOfficial;
  }

  /**
   * @return The value of the {@code subCodes} attribute
   */
  @Override
  public List<ImmutableReason> getSubCodes() {
    return subCodes;
  }

  /**
   * Copy the current immutable object with a value for the {@link Reason#getCode() code} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for code
   * @return A modified copy of the {@code this} object
   * @throws java.lang.NullPointerException if {@code value} is null
   */
  public final ImmutableReason withCode(String value) {
    String newValue = requireNonNull(value, "code");
    if (this.code.equals(newValue)) return this;
    return new ImmutableReason(
        newValue,
        this.reason,
        this.type,
        this.isSecondYellow,
        this.isSinBin,
        this.isTeamOfficial,
        this.subCodes);
  }

  /**
   * Copy the current immutable object with a value for the {@link Reason#getReason() reason} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for reason
   * @return A modified copy of the {@code this} object
   * @throws java.lang.NullPointerException if {@code value} is null
   */
  public final ImmutableReason withReason(String value) {
    String newValue = requireNonNull(value, "reason");
    if (this.reason.equals(newValue)) return this;
    return new ImmutableReason(
        this.code,
        newValue,
        this.type,
        this.isSecondYellow,
        this.isSinBin,
        this.isTeamOfficial,
        this.subCodes);
  }

  /**
   * Copy the current immutable object with a value for the {@link Reason#getType() type} attribute.
   * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for type
   * @return A modified copy of the {@code this} object
   * @throws java.lang.NullPointerException if {@code value} is null
   */
  public final ImmutableReason withType(ReasonType value) {
    // Reference equality is tested first, so passing the current type returns this without the
    // null check. Since type is never null, a null argument still reaches requireNonNull and
    // throws.
    if (this.type == value) return this;
    ReasonType newValue = requireNonNull(value, "type");
    if (this.type.equals(newValue)) return this;
    return new ImmutableReason(
        this.code,
        this.reason,
        newValue,
        this.isSecondYellow,
        this.isSinBin,
        this.isTeamOfficial,
        this.subCodes);
  }

  /**
   * Copy the current immutable object with a value for the {@link Reason#isSecondYellow() isSecondYellow} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for isSecondYellow
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableReason withIsSecondYellow(Boolean value) {
    // Null-safe comparison, because both the stored value and the argument may be null.
    if (equals(this.isSecondYellow, value)) return this;
    return new ImmutableReason(
        this.code,
        this.reason,
        this.type,
        value,
        this.isSinBin,
        this.isTeamOfficial,
        this.subCodes);
  }

  /**
   * Copy the current immutable object with a value for the {@link Reason#isSinBin() isSinBin} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for isSinBin
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableReason withIsSinBin(Boolean value) {
    if (equals(this.isSinBin, value)) return this;
    return new ImmutableReason(
        this.code,
        this.reason,
        this.type,
        this.isSecondYellow,
        value,
        this.isTeamOfficial,
        this.subCodes);
  }

  /**
   * Copy the current immutable object with a value for the {@link Reason#isTeamOfficial() isTeamOfficial} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isTeamOfficial
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableReason withIsTeamOfficial(boolean value) {
    if (this.isTeamOfficial == value) return this;
    return new ImmutableReason(
        this.code,
        this.reason,
        this.type,
        this.isSecondYellow,
        this.isSinBin,
        value,
        this.subCodes);
  }

  /**
   * Copy the current immutable object by replacing the {@link Reason#getSubCodes() subCodes} attribute.
   *
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableReason withSubCodes(ImmutableReason... elements) {
    // There is no identity short-cut here. Every call builds a new instance, even with identical
    // elements, and a null element throws NullPointerException.
    List<ImmutableReason> newValue = createUnmodifiableList(false, createSafeList(Arrays.asList(elements), true, false));
    return new ImmutableReason(
        this.code,
        this.reason,
        this.type,
        this.isSecondYellow,
        this.isSinBin,
        this.isTeamOfficial,
        newValue);
  }

  /**
   * Copy the current immutable object by replacing the {@link Reason#getSubCodes() subCodes} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param elements An iterable of subCodes elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableReason withSubCodes(Iterable<? extends ImmutableReason> elements) {
    // Only the same list object is caught. An equal but distinct list still yields a new copy.
    if (this.subCodes == elements) return this;
    List<ImmutableReason> newValue = createUnmodifiableList(false, createSafeList(elements, true, false));
    return new ImmutableReason(
        this.code,
        this.reason,
        this.type,
        this.isSecondYellow,
        this.isSinBin,
        this.isTeamOfficial,
        newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableReason} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableReason
        && equalTo((ImmutableReason) another);
  }

  private boolean equalTo(ImmutableReason another) {
    // code, reason and type are never null, so they are compared directly. subCodes uses
    // List.equals, which compares the nested reasons element by element and so recurses through
    // the tree.
    return code.equals(another.code)
        && reason.equals(another.reason)
        && type.equals(another.type)
        && equals(isSecondYellow, another.isSecondYellow)
        && equals(isSinBin, another.isSinBin)
        && isTeamOfficial == another.isTeamOfficial
        && subCodes.equals(another.subCodes);
  }

  /**
   * Computes a hash code from attributes: {@code code}, {@code reason}, {@code type}, {@code isSecondYellow}, {@code isSinBin}, {@code isTeamOfficial}, {@code subCodes}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = h * 33 + x with int overflow wrapping. After code, h is 5381 * 33 +
    // code.hashCode(), which is 177573 plus that hash. The order of the attributes is part of the
    // result.
    int h = 5381;
    h += (h << 5) + code.hashCode();
    h += (h << 5) + reason.hashCode();
    h += (h << 5) + type.hashCode();
    h += (h << 5) + hashCode(isSecondYellow);
    h += (h << 5) + hashCode(isSinBin);
    // These are the same constants that Boolean.hashCode returns for true and false.
    h += (h << 5) + (isTeamOfficial ? 1231 : 1237);
    h += (h << 5) + subCodes.hashCode();
    return h;
  }
  /**
   * Prints the immutable value {@code Reason} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Null flags print as "null". Sub-reasons print through their own toString.
    return "Reason{"
        + "code=" + code
        + ", reason=" + reason
        + ", type=" + type
        + ", isSecondYellow=" + isSecondYellow
        + ", isSinBin=" + isSinBin
        + ", isTeamOfficial=" + isTeamOfficial
        + ", subCodes=" + subCodes
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link Reason} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Reason instance
   */
  public static ImmutableReason copyOf(Reason instance) {
    // An instance that is already immutable is shared, not copied. Any other Reason must return
    // non-null code, reason and type, or the builder throws NullPointerException.
    if (instance instanceof ImmutableReason) {
      return (ImmutableReason) instance;
    }
    return ImmutableReason.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableReason ImmutableReason}.
   * <pre>
   * ImmutableReason.builder()
   *    .code(String) // required {@link Reason#getCode() code}
   *    .reason(String) // required {@link Reason#getReason() reason}
   *    .type(co.alrotor.domain.models.enums.ReasonType) // required {@link Reason#getType() type}
   *    .isSecondYellow(Boolean | null) // nullable {@link Reason#isSecondYellow() isSecondYellow}
   *    .isSinBin(Boolean | null) // nullable {@link Reason#isSinBin() isSinBin}
   *    .isTeamOfficial(boolean) // optional {@link Reason#isTeamOfficial() isTeamOfficial}
   *    .addSubCodes|addAllSubCodes(co.alrotor.domain.models.ImmutableReason) // {@link Reason#getSubCodes() subCodes} elements
   *    .build();
   * </pre>
   * @return A new ImmutableReason builder
   */
  public static ImmutableReason.Builder builder() {
    return new ImmutableReason.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableReason ImmutableReason}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * INIT bits mark required attributes still missing. OPT bits mark optional attributes set
     * explicitly. The two sets live in separate masks, so equal values in both do not clash.
     */
    private static final long INIT_BIT_CODE = 0x1L;
    private static final long INIT_BIT_REASON = 0x2L;
    private static final long INIT_BIT_TYPE = 0x4L;
    private static final long OPT_BIT_IS_SECOND_YELLOW = 0x1L;
    private static final long OPT_BIT_IS_SIN_BIN = 0x2L;
    private static final long OPT_BIT_IS_TEAM_OFFICIAL = 0x4L;
    /**
     * 0x7 means all three required bits are pending. Each required setter clears its bit, and
     * build succeeds only when the mask is 0.
     */
    private long initBits = 0x7L;
    private long optBits;

    private String code;
    private String reason;
    private ReasonType type;
    private Boolean isSecondYellow;
    private Boolean isSinBin;
    private boolean isTeamOfficial;
    private List<ImmutableReason> subCodes = new ArrayList<ImmutableReason>();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Reason} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(Reason instance) {
      requireNonNull(instance, "instance");
      code(instance.getCode());
      reason(instance.getReason());
      type(instance.getType());
      // Null flags are not copied. This leaves the builder's unset state, so the default from
      // Reason applies unless an earlier call set the flag.
      Boolean isSecondYellowValue = instance.isSecondYellow();
      if (isSecondYellowValue != null) {
        isSecondYellow(isSecondYellowValue);
      }
      Boolean isSinBinValue = instance.isSinBin();
      if (isSinBinValue != null) {
        isSinBin(isSinBinValue);
      }
      // isTeamOfficial is always copied, and so marked as set, because a primitive has no absent
      // state.
      isTeamOfficial(instance.isTeamOfficial());
      // Appends to any sub-reasons already in the builder.
      addAllSubCodes(instance.getSubCodes());
      return this;
    }

    /**
     * Initializes the value for the {@link Reason#getCode() code} attribute.
     * @param code The value for code 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder code(String code) {
      this.code = requireNonNull(code, "code");
      initBits &= ~INIT_BIT_CODE;
      return this;
    }

    /**
     * Initializes the value for the {@link Reason#getReason() reason} attribute.
     * @param reason The value for reason 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder reason(String reason) {
      this.reason = requireNonNull(reason, "reason");
      initBits &= ~INIT_BIT_REASON;
      return this;
    }

    /**
     * Initializes the value for the {@link Reason#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(ReasonType type) {
      this.type = requireNonNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link Reason#isSecondYellow() isSecondYellow} attribute.
     * @param isSecondYellow The value for isSecondYellow (nullable)
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isSecondYellow(Boolean isSecondYellow) {
      // Marks the flag as set even when the value is null, so an explicit null overrides the
      // default.
      this.isSecondYellow = isSecondYellow;
      optBits |= OPT_BIT_IS_SECOND_YELLOW;
      return this;
    }

    /**
     * Initializes the value for the {@link Reason#isSinBin() isSinBin} attribute.
     * @param isSinBin The value for isSinBin (nullable)
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isSinBin(Boolean isSinBin) {
      this.isSinBin = isSinBin;
      optBits |= OPT_BIT_IS_SIN_BIN;
      return this;
    }

    /**
     * Initializes the value for the {@link Reason#isTeamOfficial() isTeamOfficial} attribute.
     * @param isTeamOfficial The value for isTeamOfficial 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isTeamOfficial(boolean isTeamOfficial) {
      this.isTeamOfficial = isTeamOfficial;
      optBits |= OPT_BIT_IS_TEAM_OFFICIAL;
      return this;
    }

    /**
     * Adds one element to {@link Reason#getSubCodes() subCodes} list.
     * @param element A subCodes element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addSubCodes(ImmutableReason element) {
      // A null element throws NullPointerException and leaves the list unchanged.
      this.subCodes.add(requireNonNull(element, "subCodes element"));
      return this;
    }

    /**
     * Adds elements to {@link Reason#getSubCodes() subCodes} list.
     * @param elements An array of subCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addSubCodes(ImmutableReason... elements) {
      // A null anywhere in the array throws NullPointerException, but the elements before it stay
      // added.
      for (ImmutableReason element : elements) {
        this.subCodes.add(requireNonNull(element, "subCodes element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link Reason#getSubCodes() subCodes} list.
     * @param elements An iterable of subCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder subCodes(Iterable<? extends ImmutableReason> elements) {
      this.subCodes.clear();
      return addAllSubCodes(elements);
    }

    /**
     * Adds elements to {@link Reason#getSubCodes() subCodes} list.
     * @param elements An iterable of subCodes elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllSubCodes(Iterable<? extends ImmutableReason> elements) {
      for (ImmutableReason element : elements) {
        this.subCodes.add(requireNonNull(element, "subCodes element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableReason ImmutableReason}.
     * @return An immutable instance of Reason
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableReason build() {
      // Throws IllegalStateException naming every missing required attribute. The builder stays
      // usable, because the instance takes its own copy of subCodes.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableReason(this);
    }

    private boolean isSecondYellowIsSet() {
      return (optBits & OPT_BIT_IS_SECOND_YELLOW) != 0;
    }

    private boolean isSinBinIsSet() {
      return (optBits & OPT_BIT_IS_SIN_BIN) != 0;
    }

    private boolean isTeamOfficialIsSet() {
      return (optBits & OPT_BIT_IS_TEAM_OFFICIAL) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_CODE) != 0) attributes.add("code");
      if ((initBits & INIT_BIT_REASON) != 0) attributes.add("reason");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build Reason, some of required attributes are not set " + attributes;
    }
  }

  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_INITIALIZED = 1;
  @SuppressWarnings("Immutable")
  private final String code;
  @SuppressWarnings("Immutable")
  private final String reason;
  @SuppressWarnings("Immutable")
  private final ReasonType type;
  @SuppressWarnings("Immutable")
  private final Boolean isSecondYellow;
  @SuppressWarnings("Immutable")
  private final Boolean isSinBin;
  @SuppressWarnings("Immutable")
  private final boolean isTeamOfficial;
  @SuppressWarnings("Immutable")
  private final List<ImmutableReason> subCodes;

  // An empty Collection returns the shared empty list without iterating. Other iterables are
  // always walked. With checkNulls, a null throws NullPointerException with the message "element".
  // With skipNulls, a null is dropped instead, and that check runs first.
  private static <T> List<T> createSafeList(Iterable<? extends T> iterable, boolean checkNulls, boolean skipNulls) {
    ArrayList<T> list;
    if (iterable instanceof Collection<?>) {
      int size = ((Collection<?>) iterable).size();
      if (size == 0) return Collections.emptyList();
      list = new ArrayList<>();
    }
    else {
      list = new ArrayList<>();
    }
    for (T element : iterable) {
      if (skipNulls && element == null) continue;
      if (checkNulls) requireNonNull(element, "element");
      list.add(element);
    }
    return list;
  }

  // Pass clone=true when the caller keeps the source list, as the builder does. Pass clone=false
  // only for a freshly built list, which is then trimmed and wrapped without copying. Lists of
  // zero or one element become compact immutable lists in both cases.
  private static <T> List<T> createUnmodifiableList(boolean clone, List<T> list) {
    switch(list.size()) {
    case 0: return Collections.emptyList();
    case 1: return Collections.singletonList(list.get(0));
    default:
      if (clone) {
        return Collections.unmodifiableList(new ArrayList<>(list));
      }
      else {
        if (list instanceof ArrayList<?>) {
          ((ArrayList<?>) list).trimToSize();
        }
        return Collections.unmodifiableList(list);
      }
    }
  }

  private static <T> T requireNonNull(T obj, String message) {
    if (obj == null) {
      throw new NullPointerException(message);
    }
    return obj;
  }

  private static int hashCode(Object obj) {
    return obj != null ? obj.hashCode() : 0;
  }

  // Null-safe: two nulls are equal, and null never equals a non-null value.
  private static boolean equals(Object first, Object second) {
    return first == second || first != null && first.equals(second);
  }
}
