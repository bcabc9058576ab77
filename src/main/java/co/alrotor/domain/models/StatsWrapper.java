/*
 * Wraps a Stats object so it serializes under one stats field.
 */
package co.alrotor.domain.models;

import java.io.Serializable;

/**
 * Carries the stats to the phone as one object.
 */
public class StatsWrapper implements Serializable {

    private Stats stats;

    public StatsWrapper(Stats stats) {
        this.stats = stats;
    }
}
