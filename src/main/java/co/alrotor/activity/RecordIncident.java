/*
 * Callbacks for an incident flow: choose a player or a team official, or finish.
 */
package co.alrotor.activity;

public interface RecordIncident {

    void selectTeamMember(boolean isTeamOfficial);

    void finishActivity();
}
