/*
 * Records a yellow or red card against one side's player or team official through a picker flow.
 * Side and card type come from intent extras, and the match and config are read once from the
 * store. With the number picker enabled, an incident picker comes first: selectTeamMember sends
 * officials to the list and players to a number pad, whose numberKeyed result sets the player.
 * setList and itemSelected then pick a player if none is set, then a reason, descending through
 * sub-codes. recordCard dispatches the incident and closes the screen.
 */
package co.alrotor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.PlayerPickerMode;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.fragment.menu.IncidentPickerFragment;
import co.alrotor.fragment.menu.ListPickerFragment;
import co.alrotor.fragment.menu.PlayerNumberPickerFragment;
import co.alrotor.manager.ConfigManager;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.RecordIncidentAction;
import co.alrotor.view.FlashMessageView;
import co.alrotor.view.adapters.ListAdapter;

import com.yheriatovych.reductor.Actions;

import java.util.ArrayList;
import java.util.List;

public class BookPlayerActivity extends RecordEventActivity implements RecordEventActions, RecordIncident {

    private Alrotor alrotor;
    /**
     * One list fragment is reused for players, reasons and sub-codes; only its adapter changes.
     */
    private ListPickerFragment fragmentList;
    private SelectedTeam teamSide;
    private PlayerPickerMode mode;

    private ImmutableConfig config;
    private ImmutableMatch match;
    private ImmutableTeam team;

    private FlashMessageView flashMessageView;

    /**
     * Set from getOrCreatePlayer in numberKeyed and passed on with the recorded incident.
     */
    private boolean isNewPlayer = false;
    private boolean isTeamOfficial = false;

    private String title;
    /**
     * The reason list currently shown; itemSelected indexes into it and replaces it when a code
     * has sub-codes.
     */
    private List<ImmutableReason> misconductCodes;
    private ReasonType reasonType;
    private ImmutablePlayer player;
    private ImmutableReason reason;

    private MatchManager matchManager = MatchManager.getInstance();
    private ConfigManager configManager = ConfigManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_picker_menu);

        Bundle extra = getIntent().getExtras();

        // Both extras must hold enum constant names in any letter case. A missing extra fails on
        // toUpperCase with a NullPointerException, and an unknown name makes valueOf throw
        // IllegalArgumentException.
        teamSide = SelectedTeam.valueOf(extra.getString("side").toUpperCase());
        reasonType = ReasonType.valueOf(extra.getString("card").toUpperCase());

        alrotor = (Alrotor) getApplicationContext();
        alrotor.setCurrentActivity(this);

        config = alrotor.getStore().getState().config;
        match = alrotor.getStore().getState().match;
        boolean isPlayerNumberPicker = config.isPlayerNumberPicker();

        team = matchManager.teamOfSide(match, teamSide);
        String teamName = team.getShortName();
        StringBuilder sb = new StringBuilder(teamName);
        sb.append(" - ");

        flashMessageView = (FlashMessageView) findViewById(R.id.flash_message_view);
        // Any card type other than yellow or red leaves mode null and the title ending in " - ".
        if (ReasonType.YELLOW == reasonType) {
            sb.append(getResources().getString(R.string.team_button_yellow_card));
            mode = PlayerPickerMode.YELLOW_CARD;
        } else if (ReasonType.RED == reasonType) {
            sb.append(getResources().getString(R.string.team_button_red_card));
            mode = PlayerPickerMode.RED_CARD;
        }
        title = sb.toString();

        fragmentList = ListPickerFragment.newInstance(title);

        // The first screen is the incident picker when the config asks for number entry, otherwise
        // the list directly.
        if (isPlayerNumberPicker) {
            replaceCurrentFragmentWith(IncidentPickerFragment.newInstance());
        } else {
            replaceCurrentFragmentWith(fragmentList);
        }
    }

    private void replaceCurrentFragmentWith(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_placeholder, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The timestamp is taken when the card is confirmed, after any sin-bin question, not when the
     * screen opened.
     */
    private void recordCard(boolean isSinBin) {
        RecordIncidentAction incidentAction = Actions.from(RecordIncidentAction.class);
        alrotor.getStore().dispatch(incidentAction.recordIncident(teamSide, player, isNewPlayer, reason,
                isSinBin, System.currentTimeMillis()));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public Alrotor getAlrotor() {
        return alrotor;
    }

    @Override
    public void selectTeamMember(boolean isTeamOfficial) {
        this.isTeamOfficial = isTeamOfficial;
        if (isTeamOfficial) {
            replaceCurrentFragmentWith(fragmentList);
        } else {
            replaceCurrentFragmentWith(PlayerNumberPickerFragment.newInstance(title,
                    getResources().getString(R.string.player_picker_player_number_title)));
        }
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    /**
     * With no player chosen yet, the shared list shows players or officials, depending on
     * isTeamOfficial. Once a player is set, it shows the misconduct codes for this card type, for
     * players or for officials.
     */
    @Override
    public void setList() {
        if (this.player == null) {
            // Players are fetched in yellow-card mode whatever the card type; itemSelected uses
            // the same mode, so its indexes line up with this list.
            List<String> results = getAllPlayersText(this.match, this.team, PlayerPickerMode.YELLOW_CARD, this.isTeamOfficial);
            fragmentList.setListView(new ListAdapter(BookPlayerActivity.this, results));
        } else {
            // A null official flag counts as a player.
            boolean isOfficial = (this.player.isTeamOfficial() == null) ? false : this.player.isTeamOfficial();
            misconductCodes = configManager.getMisconductCodes(this.config, this.reasonType, isOfficial);

            showReasonsList(misconductCodes);
        }
    }

    /**
     * One method serves three steps, chosen by state. With no player, the index picks from the
     * same official or in-play list that setList showed. With a player, a code that has sub-codes
     * replaces the shown list with them; e.g. picking index 2 when that code has three children
     * shows those three next. A code without sub-codes becomes the reason, and the card is
     * recorded.
     */
    @Override
    public void itemSelected(int index) {
        if (this.player == null) {
            if (this.isTeamOfficial) {
                this.player = matchManager.allTeamOfficials(this.match, this.team, PlayerPickerMode.YELLOW_CARD).get(index);
            } else {
                this.player = matchManager.allInPlayPlayers(this.match, this.team, PlayerPickerMode.YELLOW_CARD).get(index);
            }

            boolean isOfficial = (this.player.isTeamOfficial() == null) ? false : this.player.isTeamOfficial();
            misconductCodes = configManager.getMisconductCodes(this.config, this.reasonType, isOfficial);

            showReasonsList(misconductCodes);
        } else if (misconductCodes.get(index).getSubCodes() != null && misconductCodes.get(index).getSubCodes().size() > 0) {
            misconductCodes = misconductCodes.get(index).getSubCodes();
            showReasonsList(misconductCodes);
        } else {
            this.reason = misconductCodes.get(index);

            // The sin-bin question is asked only when the reason allows sin bin and the player is
            // not already sin-binned; every other case records the card without sin bin.
            CardStatus cardStatus = matchManager.cardStatus(this.match, player, this.team);
            if (this.reason.isSinBin() != null && this.reason.isSinBin()) {
                if (!cardStatus.isCurrentlySinBinned()) {
                    askIfIsSinBin();
                } else {
                    recordCard(false);
                }
            } else {
                recordCard(false);
            }
        }
    }

    /**
     * Looks up or creates the player keyed on the pad, and stops there if isValidAction rejects
     * that player for this card mode. On success the player is kept and the list fragment returns,
     * so a later setList lists reasons rather than players.
     */
    @Override
    public void numberKeyed(Pair<Integer, String> pair) {
        Pair<ImmutablePlayer, Boolean> newPlayerAdded = matchManager.getOrCreatePlayer(this.team, pair.first, pair.second, true);

        if (!isValidAction(this.match, newPlayerAdded.first, this.team, this.mode, true)) {
            return;
        }
        this.player = newPlayerAdded.first;
        this.isNewPlayer = newPlayerAdded.second;
        replaceCurrentFragmentWith(fragmentList);
    }

    private void showReasonsList(List<ImmutableReason> codesList) {
        List<String> results = new ArrayList<>();

        // Each entry reads code, dash, reason; e.g. code "A1" with reason "Foul" shows "A1 -
        // Foul". Positions match codesList, so itemSelected indexes stay valid.
        for (ImmutableReason reason : codesList) {
            results.add(reason.getCode() + " - " + reason.getReason());
        }
        fragmentList.setListView(new ListAdapter(BookPlayerActivity.this, results));
    }

    /**
     * Shows a yes/no prompt. Either answer hides it and records the card, with sin bin set only on
     * yes.
     */
    private void askIfIsSinBin() {
        flashMessageView.setMessageText(getResources().getString(R.string.player_picker_send_to_sin_bin));
        flashMessageView.setConfirmText(getResources().getString(R.string.confirmation_yes));
        flashMessageView.setVisibility(View.VISIBLE);
        flashMessageView.changeCancelVisibility(View.VISIBLE);
        flashMessageView.setCancelText(getResources().getString(R.string.confirmation_no));

        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                recordCard(true);
            }

            @Override
            public void onCancelClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                recordCard(false);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
