package co.alrotor.activity;

public interface RecordIncident {

    void selectTeamMember(boolean isOpposition);

    void finishActivity();
}
