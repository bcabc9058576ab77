/*
 * Pairs a player with a starting flag that is held apart from the player's own.
 */
package co.alrotor.domain.models;

public class PlayerFieldState {

    private boolean starting;
    private ImmutablePlayer player;

    /**
     * Both values are set only here; the class has no setters.
     */
    public PlayerFieldState(boolean starting, ImmutablePlayer player) {
        this.starting = starting;
        this.player = player;
    }

    public boolean isStarting() {
        return starting;
    }

    public ImmutablePlayer getPlayer() {
        return player;
    }

}
