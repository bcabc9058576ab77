package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.TimerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable implementation of {@link TimerLayout}.
 * <p>Use the builder to create immutable instances:
 * {@code ImmutableTimerLayout.builder()}.
 */
public final class ImmutableTimerLayout extends TimerLayout {
  /**
   * Build stages for each attribute in InitShim. INITIALIZING marks an attribute whose default is
   * being computed, so reaching it again means there is a cycle.
   */
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_INITIALIZED = 1;
  /**
   * Exists only while a constructor runs. Both constructors set it to null at the end, and from
   * then on the getters read the final fields.
   */
  private transient volatile InitShim initShim = new InitShim();

  /**
   * Resolves each attribute once, either from the builder or from the TimerLayout default. A
   * default may call other getters on this instance while it is being constructed.
   */
  private final class InitShim {
    private byte mainBuildStage = STAGE_UNINITIALIZED;
    private TimerType main;

    TimerType getMain() {
      // Reaching an attribute again while its default is still being computed means the default
      // depends on itself, directly or through another attribute. Throwing here stops endless
      // recursion.
      if (mainBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (mainBuildStage == STAGE_UNINITIALIZED) {
        mainBuildStage = STAGE_INITIALIZING;
        // Calls TimerLayout's own getter, which returns null in the base class. Calling this
        // class's override instead would loop back into the shim.
        this.main = ImmutableTimerLayout.super.getMain();
        mainBuildStage = STAGE_INITIALIZED;
      }
      return this.main;
    }

    /**
     * A builder value takes priority, even null. Marking the attribute initialized means its
     * default getter is never consulted.
     */
    void main(TimerType main) {
      this.main = main;
      mainBuildStage = STAGE_INITIALIZED;
    }

    private byte secondaryBuildStage = STAGE_UNINITIALIZED;
    private TimerType secondary;

    TimerType getSecondary() {
      if (secondaryBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (secondaryBuildStage == STAGE_UNINITIALIZED) {
        secondaryBuildStage = STAGE_INITIALIZING;
        this.secondary = ImmutableTimerLayout.super.getSecondary();
        secondaryBuildStage = STAGE_INITIALIZED;
      }
      return this.secondary;
    }

    void secondary(TimerType secondary) {
      this.secondary = secondary;
      secondaryBuildStage = STAGE_INITIALIZED;
    }

    private byte leftBuildStage = STAGE_UNINITIALIZED;
    private TimerType left;

    TimerType getLeft() {
      if (leftBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (leftBuildStage == STAGE_UNINITIALIZED) {
        leftBuildStage = STAGE_INITIALIZING;
        this.left = ImmutableTimerLayout.super.getLeft();
        leftBuildStage = STAGE_INITIALIZED;
      }
      return this.left;
    }

    void left(TimerType left) {
      this.left = left;
      leftBuildStage = STAGE_INITIALIZED;
    }

    private byte rightBuildStage = STAGE_UNINITIALIZED;
    private TimerType right;

    TimerType getRight() {
      if (rightBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (rightBuildStage == STAGE_UNINITIALIZED) {
        rightBuildStage = STAGE_INITIALIZING;
        this.right = ImmutableTimerLayout.super.getRight();
        rightBuildStage = STAGE_INITIALIZED;
      }
      return this.right;
    }

    void right(TimerType right) {
      this.right = right;
      rightBuildStage = STAGE_INITIALIZED;
    }

    /**
     * Lists every attribute whose default is still being computed. For example, main's default
     * reading left, and left's default reading main, gives "[main, left]".
     */
    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (mainBuildStage == STAGE_INITIALIZING) attributes.add("main");
      if (secondaryBuildStage == STAGE_INITIALIZING) attributes.add("secondary");
      if (leftBuildStage == STAGE_INITIALIZING) attributes.add("left");
      if (rightBuildStage == STAGE_INITIALIZING) attributes.add("right");
      return "Cannot build TimerLayout, attribute initializers form cycle " + attributes;
    }
  }

  private final TimerType main;
  private final TimerType secondary;
  private final TimerType left;
  private final TimerType right;

  /**
   * Explicit values go into the shim first, so defaults computed below already see them.
   * Attributes are then resolved in the order main, secondary, left, right.
   */
  private ImmutableTimerLayout(Builder builder) {
    if (builder.mainIsSet()) {
      initShim.main(builder.main);
    }
    if (builder.secondaryIsSet()) {
      initShim.secondary(builder.secondary);
    }
    if (builder.leftIsSet()) {
      initShim.left(builder.left);
    }
    if (builder.rightIsSet()) {
      initShim.right(builder.right);
    }
    this.main = initShim.getMain();
    this.secondary = initShim.getSecondary();
    this.left = initShim.getLeft();
    this.right = initShim.getRight();
    // From here on, the getters return the final fields and the shim is not used.
    this.initShim = null;
  }

  /**
   * Used by the with* copies. The values are already resolved, so no shim or defaults are
   * involved.
   */
  private ImmutableTimerLayout(
      TimerType main,
      TimerType secondary,
      TimerType left,
      TimerType right) {
    this.main = main;
    this.secondary = secondary;
    this.left = left;
    this.right = right;
    this.initShim = null;
  }

  /**
   * @return The value of the {@code main} attribute
   */
  @Override
  public TimerType getMain() {
    // Reads the volatile field once. While construction runs, a getter called from a default goes
    // through the shim, so it sees builder values or computes its default lazily.
    InitShim initShim = this.initShim;
    return initShim != null
        ? initShim.getMain()
        : this.main;
  }

  /**
   * @return The value of the {@code secondary} attribute
   */
  @Override
  public TimerType getSecondary() {
    InitShim initShim = this.initShim;
    return initShim != null
        ? initShim.getSecondary()
        : this.secondary;
  }

  /**
   * @return The value of the {@code left} attribute
   */
  @Override
  public TimerType getLeft() {
    InitShim initShim = this.initShim;
    return initShim != null
        ? initShim.getLeft()
        : this.left;
  }

  /**
   * @return The value of the {@code right} attribute
   */
  @Override
  public TimerType getRight() {
    InitShim initShim = this.initShim;
    return initShim != null
        ? initShim.getRight()
        : this.right;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link TimerLayout#getMain() main} attribute.
   * @param value A new value for main
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTimerLayout withMain(TimerType value) {
    // Returns this same instance when the value is unchanged. The identity check covers two nulls
    // before the null-safe equals runs.
    if (this.main == value) return this;
    if (equals(this.main, value)) return this;
    return new ImmutableTimerLayout(value, this.secondary, this.left, this.right);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link TimerLayout#getSecondary() secondary} attribute.
   * @param value A new value for secondary
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTimerLayout withSecondary(TimerType value) {
    if (this.secondary == value) return this;
    if (equals(this.secondary, value)) return this;
    return new ImmutableTimerLayout(this.main, value, this.left, this.right);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link TimerLayout#getLeft() left} attribute.
   * @param value A new value for left
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTimerLayout withLeft(TimerType value) {
    if (this.left == value) return this;
    if (equals(this.left, value)) return this;
    return new ImmutableTimerLayout(this.main, this.secondary, value, this.right);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link TimerLayout#getRight() right} attribute.
   * @param value A new value for right
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTimerLayout withRight(TimerType value) {
    if (this.right == value) return this;
    if (equals(this.right, value)) return this;
    return new ImmutableTimerLayout(this.main, this.secondary, this.left, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableTimerLayout} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    // Only ImmutableTimerLayout instances can be equal. Another TimerLayout subclass with the same
    // values is not.
    return another instanceof ImmutableTimerLayout
        && equalTo((ImmutableTimerLayout) another);
  }

  private boolean equalTo(ImmutableTimerLayout another) {
    return equals(main, another.main)
        && equals(secondary, another.secondary)
        && equals(left, another.left)
        && equals(right, another.right);
  }

  /**
   * Computes a hash code from attributes: {@code main}, {@code secondary}, {@code left}, {@code right}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = 33 * h + hash(attribute), and null counts as 0. With all four
    // attributes null, 5381 * 33^4 wraps around int overflow to 2086473605.
    int h = 5381;
    h += (h << 5) + hashCode(main);
    h += (h << 5) + hashCode(secondary);
    h += (h << 5) + hashCode(left);
    h += (h << 5) + hashCode(right);
    return h;
  }

  /**
   * Prints the immutable value {@code TimerLayout} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "TimerLayout{"
        + "main=" + main
        + ", secondary=" + secondary
        + ", left=" + left
        + ", right=" + right
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link TimerLayout} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable TimerLayout instance
   */
  public static ImmutableTimerLayout copyOf(TimerLayout instance) {
    // Returns the same instance without copying it.
    if (instance instanceof ImmutableTimerLayout) {
      return (ImmutableTimerLayout) instance;
    }
    // from skips null values, so those attributes stay unset and build falls back to the
    // TimerLayout defaults.
    return ImmutableTimerLayout.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableTimerLayout ImmutableTimerLayout}.
   * @return A new ImmutableTimerLayout builder
   */
  public static ImmutableTimerLayout.Builder builder() {
    return new ImmutableTimerLayout.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableTimerLayout ImmutableTimerLayout}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * One bit per attribute records that it was set explicitly. This lets an explicit null be told
     * apart from never calling the setter.
     */
    private static final long OPT_BIT_MAIN = 0x1L;
    private static final long OPT_BIT_SECONDARY = 0x2L;
    private static final long OPT_BIT_LEFT = 0x4L;
    private static final long OPT_BIT_RIGHT = 0x8L;
    private long optBits;

    private TimerType main;
    private TimerType secondary;
    private TimerType left;
    private TimerType right;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code TimerLayout} instance.
     * Non-null attribute values will replace those already set; null values are skipped.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(TimerLayout instance) {
      // Throws NullPointerException with the message "instance" when instance is null.
      ImmutableTimerLayout.requireNonNull(instance, "instance");
      // Only non-null values are copied. A null leaves whatever the builder already held, and
      // later calls overwrite earlier ones.
      TimerType mainValue = instance.getMain();
      if (mainValue != null) {
        main(mainValue);
      }
      TimerType secondaryValue = instance.getSecondary();
      if (secondaryValue != null) {
        secondary(secondaryValue);
      }
      TimerType leftValue = instance.getLeft();
      if (leftValue != null) {
        left(leftValue);
      }
      TimerType rightValue = instance.getRight();
      if (rightValue != null) {
        right(rightValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link TimerLayout#getMain() main} attribute.
     * @param main The value for main (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder main(TimerType main) {
      this.main = main;
      // The set bit is recorded even for null, so build keeps null instead of consulting the
      // default.
      optBits |= OPT_BIT_MAIN;
      return this;
    }

    /**
     * Initializes the value for the {@link TimerLayout#getSecondary() secondary} attribute.
     * @param secondary The value for secondary (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder secondary(TimerType secondary) {
      this.secondary = secondary;
      optBits |= OPT_BIT_SECONDARY;
      return this;
    }

    /**
     * Initializes the value for the {@link TimerLayout#getLeft() left} attribute.
     * @param left The value for left (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder left(TimerType left) {
      this.left = left;
      optBits |= OPT_BIT_LEFT;
      return this;
    }

    /**
     * Initializes the value for the {@link TimerLayout#getRight() right} attribute.
     * @param right The value for right (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder right(TimerType right) {
      this.right = right;
      optBits |= OPT_BIT_RIGHT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableTimerLayout ImmutableTimerLayout}.
     * @return An immutable instance of TimerLayout
     * @throws java.lang.IllegalStateException if attribute initializers form a cycle
     */
    public ImmutableTimerLayout build() {
      // Can throw IllegalStateException from InitShim when default getters depend on each other in
      // a cycle.
      return new ImmutableTimerLayout(this);
    }

    private boolean mainIsSet() {
      return (optBits & OPT_BIT_MAIN) != 0;
    }

    private boolean secondaryIsSet() {
      return (optBits & OPT_BIT_SECONDARY) != 0;
    }

    private boolean leftIsSet() {
      return (optBits & OPT_BIT_LEFT) != 0;
    }

    private boolean rightIsSet() {
      return (optBits & OPT_BIT_RIGHT) != 0;
    }
  }

  private static <T> T requireNonNull(T obj, String message) {
    if (obj == null) throw new NullPointerException(message);
    return obj;
  }

  private static int hashCode(Object obj) {
    return obj != null ? obj.hashCode() : 0;
  }

  private static boolean equals(Object a, Object b) {
    // Null-safe: two nulls are equal, and a null never equals a non-null value.
    return (a == b) || (a != null && a.equals(b));
  }
}
