package co.alrotor.domain.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable Half value whose name is non-null once built. The with methods return this when the
 * value is unchanged and otherwise build a new instance.
 */
public final class ImmutableHalf extends Half {
  private final String name;
  private final boolean isPlaying;
  private final long length;
  private final boolean isExtraTime;

  private ImmutableHalf(String name, boolean isPlaying, long length, boolean isExtraTime) {
    this.name = name;
    this.isPlaying = isPlaying;
    this.length = length;
    this.isExtraTime = isExtraTime;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * @return The value of the {@code playing} attribute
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
   * @return The value of the {@code extraTime} attribute
   */
  @Override
  public boolean isExtraTime() {
    return isExtraTime;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Half#getName() name} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalf withName(String value) {
    // Null is rejected before the comparison. The comparison uses equals, so an equal but distinct
    // string also returns this.
    String newValue = requireNonNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableHalf(newValue, this.isPlaying, this.length, this.isExtraTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Half#isPlaying() isPlaying} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isPlaying
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalf withIsPlaying(boolean value) {
    if (this.isPlaying == value) return this;
    return new ImmutableHalf(this.name, value, this.length, this.isExtraTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Half#getLength() length} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for length
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalf withLength(long value) {
    // No range check is applied, so zero and negative lengths are stored exactly as given.
    if (this.length == value) return this;
    return new ImmutableHalf(this.name, this.isPlaying, value, this.isExtraTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Half#isExtraTime() isExtraTime} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for isExtraTime
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHalf withIsExtraTime(boolean value) {
    if (this.isExtraTime == value) return this;
    return new ImmutableHalf(this.name, this.isPlaying, this.length, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableHalf} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableHalf
        && equalTo((ImmutableHalf) another);
  }

  private boolean equalTo(ImmutableHalf another) {
    // name is dereferenced here, which relies on the builder and withName having rejected null.
    return name.equals(another.name)
        && isPlaying == another.isPlaying
        && length == another.length
        && isExtraTime == another.isExtraTime;
  }

  /**
   * Computes a hash code from attributes: {@code name}, {@code isPlaying}, {@code length}, {@code isExtraTime}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Same h * 33 + field scheme as Config, starting at 5381. Long.hashCode folds the two 32-bit
    // halves together with XOR, so a length below 2^31 hashes to itself; for example, 2700000
    // hashes to 2700000.
    int h = 5381;
    h = h + (h << 5) + name.hashCode();
    h = h + (h << 5) + Boolean.hashCode(isPlaying);
    h = h + (h << 5) + Long.hashCode(length);
    h = h + (h << 5) + Boolean.hashCode(isExtraTime);
    return h;
  }

  /**
   * Prints the immutable value {@code Half} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "Half{"
        + "name=" + name
        + ", isPlaying=" + isPlaying
        + ", length=" + length
        + ", isExtraTime=" + isExtraTime
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link Half} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Half instance
   */
  public static ImmutableHalf copyOf(Half instance) {
    // An existing instance is returned as is; no copy is made.
    if (instance instanceof ImmutableHalf) {
      return (ImmutableHalf) instance;
    }
    return ImmutableHalf.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableHalf ImmutableHalf}.
   * <pre>
   * ImmutableHalf.builder()
   *    .name(String) // required {@link Half#getName() name}
   *    .isPlaying(boolean) // required {@link Half#isPlaying() isPlaying}
   *    .length(long) // required {@link Half#getLength() length}
   *    .isExtraTime(boolean) // required {@link Half#isExtraTime() isExtraTime}
   *    .build();
   * </pre>
   * @return A new ImmutableHalf builder
   */
  public static ImmutableHalf.Builder builder() {
    return new ImmutableHalf.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableHalf ImmutableHalf}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private static final long INIT_BIT_NAME = 0x1L;
    private static final long INIT_BIT_IS_PLAYING = 0x2L;
    private static final long INIT_BIT_LENGTH = 0x4L;
    private static final long INIT_BIT_IS_EXTRA_TIME = 0x8L;
    /**
     * Four bits, one per required attribute. All of name, isPlaying, length and isExtraTime must
     * be set before build succeeds.
     */
    private long initBits = 0xfL;

    private String name;
    private boolean isPlaying;
    private long length;
    private boolean isExtraTime;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Half} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalf.Builder from(Half instance) {
      // name is copied first, so a null name fails before any other attribute is written. A null
      // instance fails before anything is written.
      requireNonNull(instance, "instance");
      name(instance.getName());
      isPlaying(instance.isPlaying());
      length(instance.getLength());
      isExtraTime(instance.isExtraTime());
      return this;
    }

    /**
     * Initializes the value for the {@link Half#getName() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalf.Builder name(String name) {
      // Rejecting null here is what allows equalTo and hashCode to call name directly.
      this.name = requireNonNull(name, "name");
      initBits &= ~INIT_BIT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link Half#isPlaying() isPlaying} attribute.
     * @param isPlaying The value for isPlaying 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalf.Builder isPlaying(boolean isPlaying) {
      this.isPlaying = isPlaying;
      initBits &= ~INIT_BIT_IS_PLAYING;
      return this;
    }

    /**
     * Initializes the value for the {@link Half#getLength() length} attribute.
     * @param length The value for length 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalf.Builder length(long length) {
      this.length = length;
      initBits &= ~INIT_BIT_LENGTH;
      return this;
    }

    /**
     * Initializes the value for the {@link Half#isExtraTime() isExtraTime} attribute.
     * @param isExtraTime The value for isExtraTime 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableHalf.Builder isExtraTime(boolean isExtraTime) {
      this.isExtraTime = isExtraTime;
      initBits &= ~INIT_BIT_IS_EXTRA_TIME;
      return this;
    }

    /**
     * Builds a new {@link ImmutableHalf ImmutableHalf}.
     * @return An immutable instance of Half
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableHalf build() {
      // A non-zero value means at least one setter was never called. Even primitive attributes
      // must be set explicitly, because their defaults are not accepted.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableHalf(name, isPlaying, length, isExtraTime);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      // Names are listed in bit order. For example, initBits 0x4 reports only length as missing.
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_IS_PLAYING) != 0) attributes.add("isPlaying");
      if ((initBits & INIT_BIT_LENGTH) != 0) attributes.add("length");
      if ((initBits & INIT_BIT_IS_EXTRA_TIME) != 0) attributes.add("isExtraTime");
      return "Cannot build Half, some of required attributes are not set " + attributes;
    }
  }

  /**
   * A local check whose NullPointerException message is only the given attribute name.
   */
  private static <T> T requireNonNull(T obj, String message) {
    if (obj == null) throw new NullPointerException(message);
    return obj;
  }
}
