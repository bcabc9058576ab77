/*
 * Plain mutable holder passed to the store as its starting state: config and match start null, no
 * team is selected, and the flash message list starts empty.
 */
package co.alrotor;

import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.SelectedTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all the state that the application stores.
 */
public class AppState {
    public ImmutableConfig config;
    public ImmutableMatch match;
    public SelectedTeam selectedTeam = SelectedTeam.NONE;
    public List<FlashMessage> flashMessages = new ArrayList<>();
}
