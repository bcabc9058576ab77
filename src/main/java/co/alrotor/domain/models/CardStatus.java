/*
 * Holds the card state of one player and reports it through getters that depend on the card type.
 * NONE reports zero counts and false flags. RED reports zero counts, always blocks substitution
 * and is never sin-binned. YELLOW reports the stored values and adds rules that depend on the
 * sin-bin system.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.PlayerCardStatus;
import co.alrotor.domain.models.enums.SinBinSystem;

public class CardStatus {
    private int count;
    private int sinBinCount;
    private boolean currentlySinBinned;
    private boolean permanentlySinBinned;
    private boolean blockSubstitution;
    /**
     * Public and mutable, so a change of type changes what every getter reports.
     */
    public PlayerCardStatus type;

    /**
     * Counts stay 0 and flags stay false.
     */
    public CardStatus(PlayerCardStatus type) {
        this.type = type;
    }
    public CardStatus(PlayerCardStatus type, int count, int sinBinCount, boolean currentlySinBinned, boolean permanentlySinBinned, boolean blockSubstitution) {
        this.type = type;
        this.count = count;
        this.sinBinCount = sinBinCount;
        this.currentlySinBinned = currentlySinBinned;
        this.permanentlySinBinned = permanentlySinBinned;
        this.blockSubstitution = blockSubstitution;
    }

    public int getCount() {
        switch (this.type) {
            case NONE:
                return 0;
            case YELLOW:
                return this.count;
            case RED:
                return 0;
            default:
                return count;
        }
    }

    public int getSinBinCount() {
        switch (this.type) {
            case NONE:
                return 0;
            case YELLOW:
                return this.sinBinCount;
            case RED:
                return 0;
            default:
                return sinBinCount;
        }
    }

    public boolean isBlockSubstitution(SinBinSystem sinBinSystem) {
        switch (this.type) {
            case NONE:
                return false;
            case YELLOW:
                // A yellow-card player is blocked when the flag is set or the system B rule
                // applies.
                return blockSubstitution || isSystemBWithCautionAndSinBins(sinBinSystem);
            case RED:
                return true;
            default:
                return blockSubstitution;
        }
    }

    public boolean isCurrentlySinBinned() {
        switch (this.type) {
            case NONE:
                return false;
            case YELLOW:
                return this.currentlySinBinned;
            case RED:
                return false;
            default:
                return currentlySinBinned;
        }
    }

    public boolean isPermanentlySinBinned(SinBinSystem sinBinSystem) {
        switch (this.type) {
            case NONE:
                return false;
            case YELLOW:
                // Besides the stored flag, a player with more than one sin bin who is not
                // currently in the bin counts as permanent; for example, sinBinCount 2 and not
                // currently sin-binned gives true.
                return permanentlySinBinned || (sinBinCount > 1 && !currentlySinBinned) || isSystemBWithCautionAndSinBins(sinBinSystem);
            case RED:
                return false;
            default:
                return currentlySinBinned;
        }
    }

    protected boolean isSystemBWithCautionAndSinBins(SinBinSystem sinBinSystem){
        // True only under SYSTEM_B with more than one sin bin and an outstanding caution.
        return sinBinSystem == SinBinSystem.SYSTEM_B && sinBinCount > 1 && hasCaution();
    }

    public boolean hasCaution() {
        // A caution is a yellow card beyond the sin bins: count 3 with sinBinCount 2 gives true,
        // while 2 and 2 gives false.
        return type == PlayerCardStatus.YELLOW && count > sinBinCount;
    }
}
