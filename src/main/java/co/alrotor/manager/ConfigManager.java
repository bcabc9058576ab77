/*
 * Filters a config's misconduct reasons, either by type and team-official flag or by picking the
 * one marked as second yellow, through one lazily created shared instance.
 */
package co.alrotor.manager;

import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.enums.ReasonType;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {

    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Builds a new list in the config's order, which is empty when nothing matches.
     */
    public List<ImmutableReason> getMisconductCodes(ImmutableConfig config, ReasonType type, boolean teamOfficial) {
        List<ImmutableReason> misconductCodes = new ArrayList<>();
        for (ImmutableReason code : config.getMisconductCodes()) {
            if (code.getType() == type && code.isTeamOfficial() == teamOfficial) {
                misconductCodes.add(code);
            }
        }
        return misconductCodes;
    }

    public ImmutableReason getSecondYellowCode(ImmutableConfig config, boolean teamOfficial) {
        if (config == null) {
            return null;
        }
        ImmutableReason secondYellowCode = null;
        for (ImmutableReason code : config.getMisconductCodes()) {
            // The null check comes first because unboxing a null flag would throw, so a null flag
            // counts as not second yellow.
            if (code.isSecondYellow() != null && code.isSecondYellow() && code.isTeamOfficial() == teamOfficial) {
                // With no break, the last qualifying code wins, and the result is null if none
                // qualifies.
                secondYellowCode = code;
            }
        }
        return secondYellowCode;
    }

}
