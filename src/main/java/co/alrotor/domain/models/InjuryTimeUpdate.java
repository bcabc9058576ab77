/*
 * Read-only view of injury-time counters (as longs) together with the index of the half.
 */
package co.alrotor.domain.models;

public abstract class InjuryTimeUpdate {
    public abstract long getInjuryTime();
    public abstract long getInjuryTimeInInjuryTimeAccumulated();
    public abstract long getInjuryTimeAccumulated();
    public abstract int getHalfIndex();
}
