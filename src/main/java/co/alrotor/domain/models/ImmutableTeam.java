package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.SelectedTeam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Immutable implementation of {@link Team}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableTeam.builder()}.
 */
@SuppressWarnings({"all"})
public final class ImmutableTeam extends Team {
  private final String teamName;
  private final String shortName;
  private final List<ImmutablePlayer> players;
  private final SelectedTeam side;
  private final String color;

  // Players set on the builder in any way, including an explicit null, take priority. Otherwise
  // the Team default from super.getPlayers() is copied, and null is kept as null.
  private ImmutableTeam(Builder builder) {
    this.teamName = builder.teamName;
    this.shortName = builder.shortName;
    this.side = builder.side;
    this.color = builder.color;
    if (builder.playersIsSet()) {
      // With clone=true the builder's list is copied, so later use of the builder cannot change
      // this instance.
      this.players = builder.players == null ? null : createUnmodifiableList(true, builder.players);
    } else {
      if (super.getPlayers() == null) {
        this.players = null;
      } else {
        // Null elements in the default list throw NullPointerException with the message "element".
        this.players = createUnmodifiableList(false, createSafeList(super.getPlayers(), true, false));
      }
    }
  }

  // Used by the with* methods. The players list is stored as given, so it must already be an
  // unmodifiable copy or null.
  private ImmutableTeam(
      String teamName,
      String shortName,
      List<ImmutablePlayer> players,
      SelectedTeam side,
      String color) {
    this.teamName = teamName;
    this.shortName = shortName;
    this.players = players;
    this.side = side;
    this.color = color;
  }

  /**
   * @return The value of the {@code teamName} attribute
   */
  @Override
  public String getTeamName() {
    return teamName;
  }

  /**
   * @return The value of the {@code shortName} attribute
   */
  @Override
  public String getShortName() {
    return shortName;
  }

  /**
   * @return The list of the {@code players} attribute
   */
  @Override
  public List<ImmutablePlayer> getPlayers() {
    return players;
  }

  /**
   * @return The value of the {@code side} attribute
   */
  @Override
  public SelectedTeam getSide() {
    return side;
  }

  /**
   * @return The value of the {@code color} attribute
   */
  @Override
  public String getColor() {
    return color;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Team#getTeamName() teamName} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for teamName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTeam withTeamName(String value) {
    // The null check comes before the equals comparison, so null always throws with the attribute
    // name as the message.
    String newValue = requireNonNull(value, "teamName");
    if (this.teamName.equals(newValue)) return this;
    return new ImmutableTeam(newValue, this.shortName, this.players, this.side, this.color);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Team#getShortName() shortName} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for shortName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTeam withShortName(String value) {
    String newValue = requireNonNull(value, "shortName");
    if (this.shortName.equals(newValue)) return this;
    return new ImmutableTeam(this.teamName, newValue, this.players, this.side, this.color);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Team#getPlayers() players}.
   * If the value is {@code null}, clears old value of the list if it exists.
   * @param elements The array containing {@link ImmutablePlayer} elements
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTeam withPlayers(ImmutablePlayer... elements) {
    // A null array sets players to null. Any other array, even one with the same contents, yields
    // a new instance.
    if (elements == null) {
      return new ImmutableTeam(this.teamName, this.shortName, null, this.side, this.color);
    }
    // Null elements throw NullPointerException with the message "element". The elements are
    // copied, so later writes to the array do not reach this instance.
    List<ImmutablePlayer> newValue = Arrays.asList(elements) == null ? null : createUnmodifiableList(false, createSafeList(Arrays.asList(elements), true, false));
    return new ImmutableTeam(this.teamName, this.shortName, newValue, this.side, this.color);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Team#getPlayers() players}.
   * If the value is {@code null}, clears old value of the list if it exists.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param elements The iterable object containing {@link ImmutablePlayer} elements
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableTeam withPlayers(Iterable<? extends ImmutablePlayer> elements) {
    // Only the identical list object returns this; an equal but distinct iterable is still copied
    // into a new instance. Null clears players.
    if (this.players == elements) return this;
    List<ImmutablePlayer> newValue = elements == null ? null : createUnmodifiableList(false, createSafeList(elements, true, false));
    return new ImmutableTeam(this.teamName, this.shortName, newValue, this.side, this.color);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Team#getSide() side} attribute.
   * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for side
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTeam withSide(SelectedTeam value) {
    // The order is identity, then the null check, then equals. A null side always throws, and an
    // equal but distinct value still returns this.
    if (this.side == value) return this;
    SelectedTeam newValue = requireNonNull(value, "side");
    if (this.side.equals(newValue)) return this;
    return new ImmutableTeam(this.teamName, this.shortName, this.players, newValue, this.color);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Team#getColor() color} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for color
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableTeam withColor(String value) {
    String newValue = requireNonNull(value, "color");
    if (this.color.equals(newValue)) return this;
    return new ImmutableTeam(this.teamName, this.shortName, this.players, this.side, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableTeam} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableTeam
        && equalTo((ImmutableTeam) another);
  }

  // players may be null, so it uses the null-safe helper. List equality compares the elements in
  // order.
  private boolean equalTo(ImmutableTeam another) {
    return teamName.equals(another.teamName)
        && shortName.equals(another.shortName)
        && equals(players, another.players)
        && side.equals(another.side)
        && color.equals(another.color);
  }

  /**
   * Computes a hash code from attributes: {@code teamName}, {@code shortName}, {@code players}, {@code side}, {@code color}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = h * 33 + value, and int arithmetic wraps. A null players list
    // contributes 0.
    int h = 5381;
    h += (h << 5) + teamName.hashCode();
    h += (h << 5) + shortName.hashCode();
    h += (h << 5) + hashCode(players);
    h += (h << 5) + side.hashCode();
    h += (h << 5) + color.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code Team} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "Team{"
        + "teamName=" + teamName
        + ", shortName=" + shortName
        + ", players=" + players
        + ", side=" + side
        + ", color=" + color
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link Team} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Team instance
   */
  public static ImmutableTeam copyOf(Team instance) {
    // Instances that are already immutable are returned unchanged. A null instance throws
    // NullPointerException from from().
    if (instance instanceof ImmutableTeam) {
      return (ImmutableTeam) instance;
    }
    return ImmutableTeam.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableTeam ImmutableTeam}.
   * @return A new ImmutableTeam builder
   */
  public static ImmutableTeam.Builder builder() {
    return new ImmutableTeam.Builder();
  }

  private static <T> T requireNonNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    }
    return object;
  }

  private static int hashCode(Object object) {
    return object != null ? object.hashCode() : 0;
  }

  private static boolean equals(Object first, Object second) {
    return first == second || first != null && first.equals(second);
  }

  /**
   * Builds instances of type {@link ImmutableTeam ImmutableTeam}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * initBits starts at 0xf, with one bit per required attribute, and each setter clears its bit.
     * A builder given only teamName leaves 0xe, and build() then lists shortName, side and color.
     */
    private static final long INIT_BIT_TEAM_NAME = 0x1L;
    private static final long INIT_BIT_SHORT_NAME = 0x2L;
    private static final long INIT_BIT_SIDE = 0x4L;
    private static final long INIT_BIT_COLOR = 0x8L;
    /**
     * Set once any players method is called, even players(null), so the built team does not fall
     * back to the Team default.
     */
    private static final long OPT_BIT_PLAYERS = 0x1L;
    private long initBits = 0xfL;
    private long optBits;

    private String teamName;
    private String shortName;
    /**
     * Stays null until a players method runs; the adders create the list on first use.
     */
    private List<ImmutablePlayer> players = null;
    private SelectedTeam side;
    private String color;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Team} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(Team instance) {
      requireNonNull(instance, "instance");
      teamName(instance.getTeamName());
      shortName(instance.getShortName());
      // Players are appended, not replaced, so calling from twice on one builder duplicates them.
      // A null list leaves the builder unchanged.
      List<ImmutablePlayer> playersValue = instance.getPlayers();
      if (playersValue != null) {
        addAllPlayers(playersValue);
      }
      side(instance.getSide());
      color(instance.getColor());
      return this;
    }

    /**
     * Initializes the value for the {@link Team#getTeamName() teamName} attribute.
     * @param teamName The value for teamName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder teamName(String teamName) {
      this.teamName = requireNonNull(teamName, "teamName");
      initBits &= ~INIT_BIT_TEAM_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link Team#getShortName() shortName} attribute.
     * @param shortName The value for shortName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder shortName(String shortName) {
      this.shortName = requireNonNull(shortName, "shortName");
      initBits &= ~INIT_BIT_SHORT_NAME;
      return this;
    }

    /**
     * Adds one element to {@link Team#getPlayers() players} list.
     * @param element A players element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addPlayers(ImmutablePlayer element) {
      if (this.players == null) {
        this.players = new ArrayList<ImmutablePlayer>();
      }
      this.players.add(requireNonNull(element, "players element"));
      optBits |= OPT_BIT_PLAYERS;
      return this;
    }

    /**
     * Adds elements to {@link Team#getPlayers() players} list.
     * @param elements An array of players elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addPlayers(ImmutablePlayer... elements) {
      if (this.players == null) {
        this.players = new ArrayList<ImmutablePlayer>();
      }
      // A null array throws NullPointerException. A null element throws after the earlier elements
      // were already added, and the players bit is left as it was.
      for (ImmutablePlayer element : elements) {
        this.players.add(requireNonNull(element, "players element"));
      }
      optBits |= OPT_BIT_PLAYERS;
      return this;
    }


    /**
     * Sets or replaces all elements for {@link Team#getPlayers() players} list.
     * @param elements An iterable of players elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder players(Iterable<? extends ImmutablePlayer> elements) {
      // An explicit null is recorded as set, so the built team holds null players rather than the
      // default.
      if (elements == null) {
        this.players = null;
        optBits |= OPT_BIT_PLAYERS;
        return this;
      }
      // A fresh list replaces any earlier elements before the new ones are added.
      this.players = new ArrayList<ImmutablePlayer>();
      return addAllPlayers(elements);
    }

    /**
     * Adds elements to {@link Team#getPlayers() players} list.
     * @param elements An iterable of players elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllPlayers(Iterable<? extends ImmutablePlayer> elements) {
      // A null iterable throws NullPointerException with the message "players element".
      requireNonNull(elements, "players element");
      if (this.players == null) {
        this.players = new ArrayList<ImmutablePlayer>();
      }
      for (ImmutablePlayer element : elements) {
        this.players.add(requireNonNull(element, "players element"));
      }
      optBits |= OPT_BIT_PLAYERS;
      return this;
    }

    /**
     * Initializes the value for the {@link Team#getSide() side} attribute.
     * @param side The value for side 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder side(SelectedTeam side) {
      this.side = requireNonNull(side, "side");
      initBits &= ~INIT_BIT_SIDE;
      return this;
    }

    /**
     * Initializes the value for the {@link Team#getColor() color} attribute.
     * @param color The value for color 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder color(String color) {
      this.color = requireNonNull(color, "color");
      initBits &= ~INIT_BIT_COLOR;
      return this;
    }

    /**
     * Builds a new {@link ImmutableTeam ImmutableTeam}.
     * @return An immutable instance of Team
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableTeam build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableTeam(this);
    }

    private boolean playersIsSet() {
      return (optBits & OPT_BIT_PLAYERS) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TEAM_NAME) != 0) attributes.add("teamName");
      if ((initBits & INIT_BIT_SHORT_NAME) != 0) attributes.add("shortName");
      if ((initBits & INIT_BIT_SIDE) != 0) attributes.add("side");
      if ((initBits & INIT_BIT_COLOR) != 0) attributes.add("color");
      return "Cannot build Team, some of required attributes are not set " + attributes;
    }
  }

  // With checkNulls set, a null element throws. skipNulls is tested first, and when set it drops
  // nulls silently. An empty collection returns the shared immutable empty list without iterating.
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

  // Sizes 0 and 1 get compact immutable lists. With clone false, the given list is wrapped without
  // copying, so the caller must not keep writing to it. trimToSize drops spare capacity from the
  // ArrayList that is kept.
  private static <T> List<T> createUnmodifiableList(boolean clone, List<T> list) {
    switch(list.size()) {
    case 0: return Collections.emptyList();
    case 1: return Collections.singletonList(list.get(0));
    default:
      // Copying keeps the caller's list, such as the builder's, independent of the result.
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
