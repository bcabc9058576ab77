package co.alrotor.domain.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Value type with four required attributes and two optional ones, isTeamOfficial and role, which
 * may be null. When the builder leaves an optional attribute unset, its value comes from the
 * Player default method during construction.
 */
public final class ImmutablePlayer extends Player {
    private static final byte STAGE_INITIALIZING = -1;
    private static final byte STAGE_UNINITIALIZED = 0;
    private static final byte STAGE_INITIALIZED = 1;
    /**
     * Present only while the builder constructor runs. Both constructors null it at the end, after
     * which the getters read the final fields. Transient keeps it out of serialization, and
     * volatile makes the cleared value visible to getters on other threads. The initializer runs
     * before every constructor body, so the field-based constructor allocates a shim only to drop
     * it.
     */
    @SuppressWarnings("Immutable")
    private transient volatile ImmutablePlayer.InitShim initShim = new ImmutablePlayer.InitShim();
    private final String name;
    private final int number;
    private final boolean isCaptain;
    private final boolean isStarting;
    private final Boolean isTeamOfficial;
    private final String role;

    /**
     * Construct a new immutable {@code Player} instance.
     * @param name The value for the {@code name} attribute
     * @param number The value for the {@code number} attribute
     * @param isCaptain The value for the {@code isCaptain} attribute
     * @param isStarting The value for the {@code isStarting} attribute
     * @param isTeamOfficial The value for the {@code isTeamOfficial} attribute
     * @param role The value for the {@code role} attribute
     */
    private ImmutablePlayer(
            String name,
            int number,
            boolean isCaptain,
            boolean isStarting,
            Boolean isTeamOfficial,
            String role) {
        // Used by the with methods. Values are stored exactly as passed and no defaults are
        // applied, so withRole(null) keeps null rather than restoring the Player default.
        this.name = name;
        this.number = number;
        this.isCaptain = isCaptain;
        this.isStarting = isStarting;
        this.isTeamOfficial = isTeamOfficial;
        this.role = role;
        this.initShim = null;
    }

    /**
     * Required fields are assigned first so that a Player default computing isTeamOfficial or role
     * can already read name, number, isCaptain and isStarting through their getters. Values set on
     * the builder, including an explicit null, are pushed into the shim before it is read. A
     * default is therefore computed only for attributes never set.
     */
    private ImmutablePlayer(ImmutablePlayer.Builder builder) {
        this.name = builder.name;
        this.number = builder.number;
        this.isCaptain = builder.isCaptain;
        this.isStarting = builder.isStarting;
        if (builder.isTeamOfficialIsSet()) {
            initShim.isTeamOfficial(builder.isTeamOfficial);
        }
        if (builder.roleIsSet()) {
            initShim.role(builder.role);
        }
        this.isTeamOfficial = initShim.isTeamOfficial();
        this.role = initShim.getRole();
        this.initShim = null;
    }

    /**
     * Tracks a stage for each optional attribute. An attribute moves from UNINITIALIZED to
     * INITIALIZING while its default runs, and to INITIALIZED afterwards. If a default reads back
     * an attribute that is still INITIALIZING, the getter reaches the shim again and throws an
     * IllegalStateException naming the cycle instead of recursing without end.
     */
    private final class InitShim {
        private byte isTeamOfficialBuildStage = STAGE_UNINITIALIZED;
        private Boolean isTeamOfficial;
        private byte roleBuildStage = STAGE_UNINITIALIZED;
        private String role;

        Boolean isTeamOfficial() {
            if (isTeamOfficialBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
            if (isTeamOfficialBuildStage == STAGE_UNINITIALIZED) {
                isTeamOfficialBuildStage = STAGE_INITIALIZING;
                // Calls the Player implementation, because this class's override would route back
                // into the shim and hit the cycle check. Reaching ImmutablePlayer.super is why the
                // shim is an inner class.
                this.isTeamOfficial = ImmutablePlayer.super.isTeamOfficial();
                isTeamOfficialBuildStage = STAGE_INITIALIZED;
            }
            return this.isTeamOfficial;
        }

        /**
         * An explicit value, null included, marks the attribute done so the default is never
         * consulted.
         */
        void isTeamOfficial(Boolean isTeamOfficial) {
            this.isTeamOfficial = isTeamOfficial;
            isTeamOfficialBuildStage = STAGE_INITIALIZED;
        }

        String getRole() {
            if (roleBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
            if (roleBuildStage == STAGE_UNINITIALIZED) {
                roleBuildStage = STAGE_INITIALIZING;
                this.role = ImmutablePlayer.super.getRole();
                roleBuildStage = STAGE_INITIALIZED;
            }
            return this.role;
        }

        void role(String role) {
            this.role = role;
            roleBuildStage = STAGE_INITIALIZED;
        }

        private String formatInitCycleMessage() {
            List<String> attributes = new ArrayList<>();
            if (isTeamOfficialBuildStage == STAGE_INITIALIZING) attributes.add("isTeamOfficial");
            if (roleBuildStage == STAGE_INITIALIZING) attributes.add("role");
            return "Cannot build Player, attribute initializers form cycle " + attributes;
        }
    }

    /**
     * @return The value of the {@code name} attribute
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @return The value of the {@code number} attribute
     */
    @Override
    public int getNumber() {
        return number;
    }

    /**
     * @return The value of the {@code isCaptain} attribute
     */
    @Override
    public boolean isCaptain() {
        return isCaptain;
    }

    /**
     * @return The value of the {@code isStarting} attribute
     */
    @Override
    public boolean isStarting() {
        return isStarting;
    }

    /**
     * @return The value of the {@code isTeamOfficial} attribute
     */
    @Override
    public Boolean isTeamOfficial() {
        // The volatile field is read once into a local so the null check and the use see the same
        // value.
        ImmutablePlayer.InitShim shim = this.initShim;
        return shim != null
                ? shim.isTeamOfficial()
                : this.isTeamOfficial;
    }

    /**
     * @return The value of the {@code role} attribute
     */
    @Override
    public String getRole() {
        ImmutablePlayer.InitShim shim = this.initShim;
        return shim != null
                ? shim.getRole()
                : this.role;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Player#getName() name} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for name
     * @return A modified copy of the {@code this} object
     */
    public final ImmutablePlayer withName(String value) {
        // name is never null in any instance, since both the builder and this method reject null
        // with a NullPointerException naming the attribute. equalTo and hashCode rely on that when
        // calling methods on name directly.
        String newValue = requireNonNull(value, "name");
        if (this.name.equals(newValue)) return this;
        return new ImmutablePlayer(
                newValue,
                this.number,
                this.isCaptain,
                this.isStarting,
                this.isTeamOfficial,
                this.role);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Player#getNumber() number} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for number
     * @return A modified copy of the {@code this} object
     */
    public final ImmutablePlayer withNumber(int value) {
        if (this.number == value) return this;
        return new ImmutablePlayer(this.name, value, this.isCaptain, this.isStarting, this.isTeamOfficial, this.role);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Player#isCaptain() isCaptain} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for isCaptain
     * @return A modified copy of the {@code this} object
     */
    public final ImmutablePlayer withIsCaptain(boolean value) {
        if (this.isCaptain == value) return this;
        return new ImmutablePlayer(this.name, this.number, value, this.isStarting, this.isTeamOfficial, this.role);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Player#isStarting() isStarting} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for isStarting
     * @return A modified copy of the {@code this} object
     */
    public final ImmutablePlayer withIsStarting(boolean value) {
        if (this.isStarting == value) return this;
        return new ImmutablePlayer(this.name, this.number, this.isCaptain, value, this.isTeamOfficial, this.role);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Player#isTeamOfficial() isTeamOfficial} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for isTeamOfficial
     * @return A modified copy of the {@code this} object
     */
    public final ImmutablePlayer withIsTeamOfficial(Boolean value) {
        // Null-safe comparison, because isTeamOfficial may be null; two nulls count as unchanged
        // and return this.
        if (equals(this.isTeamOfficial, value)) return this;
        return new ImmutablePlayer(this.name, this.number, this.isCaptain, this.isStarting, value, this.role);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Player#getRole() role} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for role
     * @return A modified copy of the {@code this} object
     */
    public final ImmutablePlayer withRole(String value) {
        if (equals(this.role, value)) return this;
        return new ImmutablePlayer(this.name, this.number, this.isCaptain, this.isStarting, this.isTeamOfficial, value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutablePlayer} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        // Only this exact class matches, so compare other Player implementations after copyOf.
        return another instanceof ImmutablePlayer
                && equalTo((ImmutablePlayer) another);
    }

    private boolean equalTo(ImmutablePlayer another) {
        return name.equals(another.name)
                && number == another.number
                && isCaptain == another.isCaptain
                && isStarting == another.isStarting
                && equals(isTeamOfficial, another.isTeamOfficial)
                && equals(role, another.role);
    }

    /**
     * Computes a hash code from attributes: {@code name}, {@code number}, {@code isCaptain}, {@code isStarting}, {@code isTeamOfficial}, {@code role}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Combines attributes as h = h * 33 + value starting from 5381, wrapping on overflow. A
        // null isTeamOfficial or role contributes 0, and Boolean.hashCode gives 1231 for true and
        // 1237 for false.
        int h = 5381;
        h += (h << 5) + name.hashCode();
        h += (h << 5) + number;
        h += (h << 5) + Boolean.hashCode(isCaptain);
        h += (h << 5) + Boolean.hashCode(isStarting);
        h += (h << 5) + hashCode(isTeamOfficial);
        h += (h << 5) + hashCode(role);
        return h;
    }

    /**
     * Prints the immutable value {@code Player} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        return "Player{"
                + "name=" + name
                + ", number=" + number
                + ", isCaptain=" + isCaptain
                + ", isStarting=" + isStarting
                + ", isTeamOfficial=" + isTeamOfficial
                + ", role=" + role
                + "}";
    }

    /**
     * Creates an immutable copy of a {@link Player} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable Player instance
     */
    public static ImmutablePlayer copyOf(Player instance) {
        // Other implementations are read through their getters. A null from isTeamOfficial or
        // getRole leaves that attribute unset, so the copy gets the Player default instead of
        // null.
        if (instance instanceof ImmutablePlayer) {
            return (ImmutablePlayer) instance;
        }
        return ImmutablePlayer.builder()
                .from(instance)
                .build();
    }

    /**
     * Creates a builder for {@link ImmutablePlayer ImmutablePlayer}.
     * @return A new ImmutablePlayer builder
     */
    public static ImmutablePlayer.Builder builder() {
        return new ImmutablePlayer.Builder();
    }

    /**
     * Builds instances of type {@link ImmutablePlayer ImmutablePlayer}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_NAME = 0x1L;
        private static final long INIT_BIT_NUMBER = 0x2L;
        private static final long INIT_BIT_IS_CAPTAIN = 0x4L;
        private static final long INIT_BIT_IS_STARTING = 0x8L;
        /**
         * Optional attributes are tracked in optBits, separate from initBits, so the overlapping
         * bit values do not collide. A set optional bit means "explicitly given", which is what
         * lets a null passed to the setter override the default.
         */
        private static final long OPT_BIT_IS_TEAM_OFFICIAL = 0x1L;
        private static final long OPT_BIT_ROLE = 0x2L;
        /**
         * The four required attributes start with their bits set, and build throws until all are
         * cleared. For example, with only name set, initBits is 0xe and the message lists [number,
         * isCaptain, isStarting].
         */
        private long initBits = 0xfL;
        private long optBits;

        private String name;
        private int number;
        private boolean isCaptain;
        private boolean isStarting;
        private Boolean isTeamOfficial;
        private String role;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code co.alrotor.domain.models.Player} instance.
         * Regular attribute values will be replaced with those from the given instance.
         * Absent optional values will not replace present values.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutablePlayer.Builder from(Player instance) {
            // Required values always replace earlier ones. Optional values replace them only when
            // the source returns non-null, so a null never clears a value already set on this
            // builder.
            requireNonNull(instance, "instance");
            name(instance.getName());
            number(instance.getNumber());
            isCaptain(instance.isCaptain());
            isStarting(instance.isStarting());
            Boolean isTeamOfficialValue = instance.isTeamOfficial();
            if (isTeamOfficialValue != null) {
                isTeamOfficial(isTeamOfficialValue);
            }
            String roleValue = instance.getRole();
            if (roleValue != null) {
                role(roleValue);
            }
            return this;
        }

        /**
         * Initializes the value for the {@link Player#getName() name} attribute.
         * @param name The value for name 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutablePlayer.Builder name(String name) {
            this.name = requireNonNull(name, "name");
            initBits &= ~INIT_BIT_NAME;
            return this;
        }

        /**
         * Initializes the value for the {@link Player#getNumber() number} attribute.
         * @param number The value for number 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutablePlayer.Builder number(int number) {
            this.number = number;
            initBits &= ~INIT_BIT_NUMBER;
            return this;
        }

        /**
         * Initializes the value for the {@link Player#isCaptain() isCaptain} attribute.
         * @param isCaptain The value for isCaptain 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutablePlayer.Builder isCaptain(boolean isCaptain) {
            this.isCaptain = isCaptain;
            initBits &= ~INIT_BIT_IS_CAPTAIN;
            return this;
        }

        /**
         * Initializes the value for the {@link Player#isStarting() isStarting} attribute.
         * @param isStarting The value for isStarting 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutablePlayer.Builder isStarting(boolean isStarting) {
            this.isStarting = isStarting;
            initBits &= ~INIT_BIT_IS_STARTING;
            return this;
        }

        /**
         * Initializes the value for the {@link Player#isTeamOfficial() isTeamOfficial} attribute.
         * @param isTeamOfficial The value for isTeamOfficial (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutablePlayer.Builder isTeamOfficial(Boolean isTeamOfficial) {
            this.isTeamOfficial = isTeamOfficial;
            optBits |= OPT_BIT_IS_TEAM_OFFICIAL;
            return this;
        }

        /**
         * Initializes the value for the {@link Player#getRole() role} attribute.
         * @param role The value for role (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutablePlayer.Builder role(String role) {
            this.role = role;
            optBits |= OPT_BIT_ROLE;
            return this;
        }

        /**
         * Builds a new {@link ImmutablePlayer ImmutablePlayer}.
         * @return An immutable instance of Player
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public ImmutablePlayer build() {
            // Optional attributes are not checked here. Unset ones get their defaults inside the
            // constructor, where a cycle between defaults surfaces as IllegalStateException.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutablePlayer(this);
        }

        private boolean isTeamOfficialIsSet() {
            return (optBits & OPT_BIT_IS_TEAM_OFFICIAL) != 0;
        }

        private boolean roleIsSet() {
            return (optBits & OPT_BIT_ROLE) != 0;
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
            if ((initBits & INIT_BIT_NUMBER) != 0) attributes.add("number");
            if ((initBits & INIT_BIT_IS_CAPTAIN) != 0) attributes.add("isCaptain");
            if ((initBits & INIT_BIT_IS_STARTING) != 0) attributes.add("isStarting");
            return "Cannot build Player, some of required attributes are not set " + attributes;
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

    /**
     * @param a A object
     * @param b A object
     * @return {@code true} if a and b are equal or both null otherwise {@code false}
     */
    private static boolean equals(Object a, Object b) {
        // The identity check covers two nulls and the same reference. Otherwise a non-null a
        // decides through its own equals.
        return (a == b) || (a != null && a.equals(b));
    }
}
