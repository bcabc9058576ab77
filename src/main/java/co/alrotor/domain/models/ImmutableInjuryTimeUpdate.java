package co.alrotor.domain.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Value type with four required attributes. Instances never change after construction, so they can
 * be shared and used as map keys. No range checks are made: negative or zero values are stored as
 * given.
 */
public final class ImmutableInjuryTimeUpdate extends InjuryTimeUpdate {
    private final int halfIndex;
    private final long injuryTimeAccumulated;
    private final long injuryTimeInInjuryTimeAccumulated;
    private final long injuryTime;

    private ImmutableInjuryTimeUpdate(
            int halfIndex,
            long injuryTimeAccumulated,
            long injuryTimeInInjuryTimeAccumulated,
            long injuryTime) {
        this.halfIndex = halfIndex;
        this.injuryTimeAccumulated = injuryTimeAccumulated;
        this.injuryTimeInInjuryTimeAccumulated = injuryTimeInInjuryTimeAccumulated;
        this.injuryTime = injuryTime;
    }

    /**
     * @return The value of the {@code halfIndex} attribute
     */
    @Override
    public int getHalfIndex() {
        return halfIndex;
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
     * @return The value of the {@code injuryTime} attribute
     */
    @Override
    public long getInjuryTime() {
        return injuryTime;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link InjuryTimeUpdate#getHalfIndex() halfIndex} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for halfIndex
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableInjuryTimeUpdate withHalfIndex(int value) {
        // When the value is unchanged the same reference comes back, so identity comparison cannot
        // be used to detect a change.
        if (this.halfIndex == value) return this;
        return new ImmutableInjuryTimeUpdate(
                value,
                injuryTimeAccumulated,
                injuryTimeInInjuryTimeAccumulated,
                injuryTime);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link InjuryTimeUpdate#getInjuryTimeAccumulated() injuryTimeAccumulated} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for injuryTimeAccumulated
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableInjuryTimeUpdate withInjuryTimeAccumulated(long value) {
        if (this.injuryTimeAccumulated == value) return this;
        return new ImmutableInjuryTimeUpdate(halfIndex, value, injuryTimeInInjuryTimeAccumulated, injuryTime);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link InjuryTimeUpdate#getInjuryTimeInInjuryTimeAccumulated() injuryTimeInInjuryTimeAccumulated} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for injuryTimeInInjuryTimeAccumulated
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableInjuryTimeUpdate withInjuryTimeInInjuryTimeAccumulated(long value) {
        if (this.injuryTimeInInjuryTimeAccumulated == value) return this;
        return new ImmutableInjuryTimeUpdate(halfIndex, injuryTimeAccumulated, value, injuryTime);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link InjuryTimeUpdate#getInjuryTime() injuryTime} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for injuryTime
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableInjuryTimeUpdate withInjuryTime(long value) {
        if (this.injuryTime == value) return this;
        return new ImmutableInjuryTimeUpdate(halfIndex, injuryTimeAccumulated, injuryTimeInInjuryTimeAccumulated, value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableInjuryTimeUpdate} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        // Only this exact class matches, so another InjuryTimeUpdate implementation with the same
        // values is not equal. Pass it through copyOf first to compare by value.
        return another instanceof ImmutableInjuryTimeUpdate
                && equalTo((ImmutableInjuryTimeUpdate) another);
    }

    private boolean equalTo(ImmutableInjuryTimeUpdate another) {
        return halfIndex == another.halfIndex
                && injuryTimeAccumulated == another.injuryTimeAccumulated
                && injuryTimeInInjuryTimeAccumulated == another.injuryTimeInInjuryTimeAccumulated
                && injuryTime == another.injuryTime;
    }

    /**
     * Computes a hash code from attributes: {@code halfIndex}, {@code injuryTimeAccumulated}, {@code injuryTimeInInjuryTimeAccumulated}, {@code injuryTime}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Combines attributes as h = h * 33 + value, written as h + (h << 5) + value and starting
        // from 5381. With halfIndex 1, the first step gives 5381 * 33 + 1 = 177574. Int overflow
        // wraps silently, which is acceptable because only agreement with equals matters.
        // Reordering the steps changes every hash.
        int h = 5381;
        h += (h << 5) + halfIndex;
        // Long.hashCode folds the high 32 bits into the low ones, so small non-negative values
        // hash to themselves; for example, 90 gives 90.
        h += (h << 5) + Long.hashCode(injuryTimeAccumulated);
        h += (h << 5) + Long.hashCode(injuryTimeInInjuryTimeAccumulated);
        h += (h << 5) + Long.hashCode(injuryTime);
        return h;
    }

    /**
     * Prints the immutable value {@code InjuryTimeUpdate} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        return "InjuryTimeUpdate{"
                + "halfIndex=" + halfIndex
                + ", injuryTimeAccumulated=" + injuryTimeAccumulated
                + ", injuryTimeInInjuryTimeAccumulated=" + injuryTimeInInjuryTimeAccumulated
                + ", injuryTime=" + injuryTime
                + "}";
    }

    /**
     * Creates an immutable copy of a {@link InjuryTimeUpdate} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable InjuryTimeUpdate instance
     */
    public static ImmutableInjuryTimeUpdate copyOf(InjuryTimeUpdate instance) {
        // An instance of this class is returned without copying. Any other implementation is read
        // once through its four getters. A null instance fails in Builder.from with a
        // NullPointerException whose message is "instance".
        if (instance instanceof ImmutableInjuryTimeUpdate) {
            return (ImmutableInjuryTimeUpdate) instance;
        }
        return ImmutableInjuryTimeUpdate.builder()
                .from(instance)
                .build();
    }

    /**
     * Creates a builder for {@link ImmutableInjuryTimeUpdate ImmutableInjuryTimeUpdate}.
     * @return A new ImmutableInjuryTimeUpdate builder
     */
    public static ImmutableInjuryTimeUpdate.Builder builder() {
        return new ImmutableInjuryTimeUpdate.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableInjuryTimeUpdate ImmutableInjuryTimeUpdate}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_HALF_INDEX = 0x1L;
        private static final long INIT_BIT_INJURY_TIME_ACCUMULATED = 0x2L;
        private static final long INIT_BIT_INJURY_TIME_IN_INJURY_TIME_ACCUMULATED = 0x4L;
        private static final long INIT_BIT_INJURY_TIME = 0x8L;
        /**
         * Each required attribute owns one bit, and all four start set. Each setter clears its
         * bit, and build succeeds only when all four are cleared. The bit records that the setter
         * ran, not the value, so setting 0 still counts.
         */
        private long initBits = 0xfL;

        private int halfIndex;
        private long injuryTimeAccumulated;
        private long injuryTimeInInjuryTimeAccumulated;
        private long injuryTime;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code co.alrotor.domain.models.InjuryTimeUpdate} instance.
         * Regular attribute values will be replaced with those from the given instance.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder from(InjuryTimeUpdate instance) {
            // Copies all four values, replacing anything set earlier on this builder.
            requireNonNull(instance, "instance");
            halfIndex(instance.getHalfIndex());
            injuryTimeAccumulated(instance.getInjuryTimeAccumulated());
            injuryTimeInInjuryTimeAccumulated(instance.getInjuryTimeInInjuryTimeAccumulated());
            injuryTime(instance.getInjuryTime());
            return this;
        }

        /**
         * Initializes the value for the {@link InjuryTimeUpdate#getHalfIndex() halfIndex} attribute.
         * @param halfIndex The value for halfIndex 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder halfIndex(int halfIndex) {
            this.halfIndex = halfIndex;
            initBits &= ~INIT_BIT_HALF_INDEX;
            return this;
        }

        /**
         * Initializes the value for the {@link InjuryTimeUpdate#getInjuryTimeAccumulated() injuryTimeAccumulated} attribute.
         * @param injuryTimeAccumulated The value for injuryTimeAccumulated 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder injuryTimeAccumulated(long injuryTimeAccumulated) {
            this.injuryTimeAccumulated = injuryTimeAccumulated;
            initBits &= ~INIT_BIT_INJURY_TIME_ACCUMULATED;
            return this;
        }

        /**
         * Initializes the value for the {@link InjuryTimeUpdate#getInjuryTimeInInjuryTimeAccumulated() injuryTimeInInjuryTimeAccumulated} attribute.
         * @param injuryTimeInInjuryTimeAccumulated The value for injuryTimeInInjuryTimeAccumulated 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder injuryTimeInInjuryTimeAccumulated(long injuryTimeInInjuryTimeAccumulated) {
            this.injuryTimeInInjuryTimeAccumulated = injuryTimeInInjuryTimeAccumulated;
            initBits &= ~INIT_BIT_INJURY_TIME_IN_INJURY_TIME_ACCUMULATED;
            return this;
        }

        /**
         * Initializes the value for the {@link InjuryTimeUpdate#getInjuryTime() injuryTime} attribute.
         * @param injuryTime The value for injuryTime 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder injuryTime(long injuryTime) {
            this.injuryTime = injuryTime;
            initBits &= ~INIT_BIT_INJURY_TIME;
            return this;
        }

        /**
         * Builds a new {@link ImmutableInjuryTimeUpdate ImmutableInjuryTimeUpdate}.
         * @return An immutable instance of InjuryTimeUpdate
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public ImmutableInjuryTimeUpdate build() {
            // Bits are never set again after build, so the same builder can build repeatedly, and
            // later setter calls overwrite earlier values.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableInjuryTimeUpdate(
                    halfIndex,
                    injuryTimeAccumulated,
                    injuryTimeInInjuryTimeAccumulated,
                    injuryTime);
        }

        /**
         * Lists the still-unset attributes in declaration order. For example, with only halfIndex
         * and injuryTime set, initBits is 0x6 and the message ends with [injuryTimeAccumulated,
         * injuryTimeInInjuryTimeAccumulated].
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_HALF_INDEX) != 0) attributes.add("halfIndex");
            if ((initBits & INIT_BIT_INJURY_TIME_ACCUMULATED) != 0) attributes.add("injuryTimeAccumulated");
            if ((initBits & INIT_BIT_INJURY_TIME_IN_INJURY_TIME_ACCUMULATED) != 0) attributes.add("injuryTimeInInjuryTimeAccumulated");
            if ((initBits & INIT_BIT_INJURY_TIME) != 0) attributes.add("injuryTime");
            return "Cannot build InjuryTimeUpdate, some of required attributes are not set " + attributes;
        }
    }

    private static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
