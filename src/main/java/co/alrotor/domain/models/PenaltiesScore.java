/*
 * Mutable penalty tally; both counters start at zero and are public.
 */
package co.alrotor.domain.models;

public class PenaltiesScore {
    public int scored = 0;
    public int outOf = 0;
}
