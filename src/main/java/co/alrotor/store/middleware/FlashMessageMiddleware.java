/*
 * Reductor middleware that turns match actions into flash messages. After each action has gone
 * down the chain it builds a FlashMessage for a goal, incident, sin-bin end, substitution or
 * half-end alarm and dispatches it with ENQUEUE, while RESET_MATCH dispatches CLEAR instead. Each
 * builder reads the updated match and looks up the recorded event by id. It fills the message from
 * string resources, an image name, a disposable flag and four colour resources. The context used
 * for those strings is set by the dispatcher, so the builders rely on it having run. A builder
 * returning null means nothing is dispatched.
 */
package co.alrotor.store.middleware;

import android.util.Log;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.FlashMessageType;
import co.alrotor.domain.models.enums.PlayerCardStatus;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableGoalEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.PlayerManager;
import co.alrotor.store.actions.FlashMessageAction;
import co.alrotor.util.MinuteOfPlayString;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Dispatcher;
import com.yheriatovych.reductor.Middleware;
import com.yheriatovych.reductor.Store;

/**
 * Can work out the correct flash message.
 *
 * Also includes some helper methods to help people show specific flash messages
 */
public class FlashMessageMiddleware implements Middleware<AppState> {

    private final static String TAG = FlashMessageMiddleware.class.getName();

    /**
     * Shared manager singletons used to format player details and to work out card status and team
     * sides.
     */
    protected PlayerManager playerManager = PlayerManager.getInstance();
    protected MatchManager matchManager = MatchManager.getInstance();

    /**
     * Application context used for string resources; null until the first action passes through
     * the dispatcher, which sets it again on every call.
     */
    private Alrotor alrotor;

    @Override
    public Dispatcher create(Store<AppState> store, Dispatcher next) {
        return o -> {
            // The action is forwarded before the match is read, so each builder sees a state that
            // already includes the recorded goal, incident or substitution.
            next.dispatch(o);
            Action action = (Action) o;
            Object[] values = action.values;

            alrotor = (Alrotor) Alrotor.getContext();
            ImmutableMatch match = store.getState().match;

            FlashMessageAction flashMessageAction;
            flashMessageAction = Actions.from(FlashMessageAction.class);

            FlashMessage flashMessage;
            // Action types not listed here produce no flash message.
            switch (action.type) {
                case "RESET_MATCH":
                    // A reset asks for a CLEAR with a null message instead of enqueuing one.
                    store.dispatch(flashMessageAction.flashMessage(null, FlashMessageType.CLEAR));
                    break;
                case "HALF_END_ALARM":
                    flashMessage = showHalfEndAlarmFlashMessage();
                    if (flashMessage != null)
                            store.dispatch(flashMessageAction.flashMessage(flashMessage, FlashMessageType.ENQUEUE));
                    break;
                case "RECORD_INCIDENT":
                    // The incident's event id is taken from position 5 of the action's values and
                    // used as the key into the match events.
                    flashMessage = showIncidentFlashMessage(match, (long) values[5]);
                    if (flashMessage != null)
                        store.dispatch(flashMessageAction.flashMessage(flashMessage, FlashMessageType.ENQUEUE));
                    break;
                case "SIN_BIN_END":
                    // The sin-bin end action carries the player at position 0 and the team side at
                    // position 1.
                    flashMessage = showSinBinEndFlashMessage(match, (ImmutablePlayer) values[0], (SelectedTeam)values[1]);
                    if (flashMessage != null)
                        store.dispatch(flashMessageAction.flashMessage(flashMessage, FlashMessageType.ENQUEUE));
                    break;
                case "RECORD_SUBSTITUTION":
                    flashMessage = showSubstitutionFlashMessage(match, (long) values[5]);
                    if (flashMessage != null)
                        store.dispatch(flashMessageAction.flashMessage(flashMessage, FlashMessageType.ENQUEUE));
                    break;
                case "RECORD_GOAL":
                    // Goal actions carry their event id at position 6, not at position 5 as
                    // incidents and substitutions do.
                    flashMessage = showGoalFlashMessage(match, (long) values[6]);
                    if (flashMessage != null)
                        store.dispatch(flashMessageAction.flashMessage(flashMessage, FlashMessageType.ENQUEUE));
                    break;
            }
        };
    }

    /**
     * Builds a goal message with these parts: the minute of play plus a suffix as text, the
     * scoring team's short name plus a goal suffix as title, and the scorer's details as subtext
     * when a player was recorded. It is disposable, uses the soccer image and keeps the default
     * colours. Returns null if the event id is not in the match events.
     */
    protected FlashMessage showGoalFlashMessage(ImmutableMatch match, long eventId) {
        // Default colours
        int[] colors = {
            R.color.blue_flash,
                R.color.white_flash, R.color.white_flash, R.color.white_flash};

        // A missing id gives null here, which is handled just below.
        ImmutableGoalEvent goalEvent = (ImmutableGoalEvent) match.getMatchEvents().get(eventId);

        if (goalEvent == null) {
            Log.e(TAG, "Problem trying to show flash message");
            return null;
        }

        String text = MinuteOfPlayString.generateMinuteOfPlayString(goalEvent.getMinuteOfPlay(), goalEvent.getHalf(), match.getHalves());
        text += alrotor.getResources().getString(R.string.flash_minute_suffix);
        String title = goalEvent.getTeam().getShortName() + alrotor.getResources().getString(R.string.flash_goal_title_suffix);
        String subtext = null;
        if (goalEvent.getPlayer() != null)
            subtext = playerManager.playerDetailsString(goalEvent.getPlayer(), true);

        return new FlashMessage(text, title, subtext, null, "soccer", null, true, colors);
    }
    /**
     * Builds an incident message by checking five cases in order, so an earlier check wins: a
     * permanently sin-binned player, a straight red card, a card status that is now red without a
     * red card on this event, an ordinary sin bin, and otherwise a plain yellow card. Returns null
     * when the event id is not found.
     */
    protected FlashMessage showIncidentFlashMessage(ImmutableMatch match, long eventId) {
        // Default colours
        int[] colors = {
            R.color.blue_flash,
                R.color.white_flash, R.color.white_flash, R.color.white_flash};

        ImmutableIncidentEvent incidentEvent = (ImmutableIncidentEvent) match.getMatchEvents().get(eventId);

        if (incidentEvent == null) {
            Log.e(TAG, "Problem trying to show flash message");
            return null;
        }

        // Card status is worked out from the updated match, which already holds this incident's
        // event.
        CardStatus cardStatus = matchManager.cardStatus(match, incidentEvent.getPlayer(), incidentEvent.getTeam());

        String text;
        String title;
        String subtext;
        String confirmButton = null;
        String imgLabel = null;
        String img = "yellowcard";
        boolean disposable = false;

        // Checked first so that a permanent sin bin outranks the card type. The message is not
        // disposable, carries a confirm button, and has colour positions 1 and 2 switched to red.
        if (cardStatus.isPermanentlySinBinned(match.getSinBinSystem())) {
            img = "yellowcard";
            disposable = false;
            colors[0] = R.color.white_flash;
            colors[1] = R.color.red_flash;
            colors[2] = R.color.red_flash;

            imgLabel = alrotor.getResources().getString(R.string.player_picker_sin_bin);

            text = playerManager.playerDetailsString(incidentEvent.getPlayer(), true);

            title = alrotor.getResources().getString(R.string.flash_out_sinbin_can_not_continue);
            subtext = alrotor.getResources().getString(R.string.flash_out_sinbin_can_not_substitute);

            confirmButton = alrotor.getResources().getString(R.string.flash_second_yellow_confirm);
        } else if (incidentEvent.getCard() == ReasonType.RED) {
            img = "redcard";
            disposable = true;
            imgLabel = incidentEvent.getReason();

            text = MinuteOfPlayString.generateMinuteOfPlayString(incidentEvent.getMinuteOfPlay(), incidentEvent.getHalf(), match.getHalves());
            text += alrotor.getResources().getString(R.string.flash_minute_suffix);
            title = playerManager.playerDetailsString(incidentEvent.getPlayer(), true);
            subtext = null;
        } else if (cardStatus.type == PlayerCardStatus.RED) {
            text = MinuteOfPlayString.generateMinuteOfPlayString(incidentEvent.getMinuteOfPlay(), incidentEvent.getHalf(), match.getHalves());
            text += alrotor.getResources().getString(R.string.flash_minute_suffix);
            title = playerManager.playerDetailsString(incidentEvent.getPlayer(), true);
            subtext = alrotor.getResources().getString(R.string.flash_second_yellow_confirm);
            img = "secondyellow";
        } else if (incidentEvent.isSinBin()) {
            img = "yellowcard";
            disposable = true;
            colors[0] = R.color.white_flash;

            imgLabel = alrotor.getResources().getString(R.string.player_picker_sin_bin);

            text = playerManager.playerDetailsString(incidentEvent.getPlayer(), true);
            title = alrotor.getResources().getString(R.string.flash_into_sinbin_title);
            subtext = alrotor.getResources().getString(R.string.flash_into_sinbin_subtitle);
        } else {
            img = "yellowcard";
            disposable = true;
            imgLabel = incidentEvent.getReason();

            text = MinuteOfPlayString.generateMinuteOfPlayString(incidentEvent.getMinuteOfPlay(), incidentEvent.getHalf(), match.getHalves());
            text += alrotor.getResources().getString(R.string.flash_minute_suffix);
            title = playerManager.playerDetailsString(incidentEvent.getPlayer(), true);
            subtext = null;
        }

        return new FlashMessage(text, title, subtext, confirmButton, img, imgLabel, disposable, colors);
    }

    /**
     * Builds the message shown when a player leaves the sin bin. It is never disposable and always
     * carries a confirm button and the sin-bin status label. Returns null if the side has no team
     * or if the player's card status is not yellow.
     */
    protected FlashMessage showSinBinEndFlashMessage(ImmutableMatch match, ImmutablePlayer player, SelectedTeam selectedTeam) {
        // Default colours
        int[] colors = {
            R.color.white_flash,
                R.color.white_flash, R.color.white_flash, R.color.white_flash};

        ImmutableTeam team = this.matchManager.teamOfSide(match, selectedTeam);

        if (team == null) {
            Log.e(TAG, "Problem trying to show flash message");
            return null;
        }

        CardStatus cardStatus = this.matchManager.cardStatus(match, player, team);

        if (cardStatus.type != PlayerCardStatus.YELLOW) {
            Log.d(TAG, "A player who has just come out of the sin bin should have a yellow status");
            return null;
        }

        String confirmButton;
        String text;
        String statusRow;
        String title;
        String subtext;

        // With both a permanent sin bin and blocked substitution, the player can neither continue
        // nor be replaced, which is shown by red at positions 1 and 2.
        if (cardStatus.isPermanentlySinBinned(match.getSinBinSystem()) && cardStatus.isBlockSubstitution(match.getSinBinSystem())) {
            colors[1] = R.color.red_flash;
            colors[2] = R.color.red_flash;
            title = this.alrotor.getResources().getString(R.string.flash_out_sinbin_can_not_continue);
            subtext = this.alrotor.getResources().getString(R.string.flash_out_sinbin_can_not_substitute);
        } else if (cardStatus.getSinBinCount() == 1) {
            colors[1] = R.color.green_flash;
            title = this.alrotor.getResources().getString(R.string.flash_out_sinbin_can_continue);
            subtext = null;
        } else {
            colors[1] = R.color.red_flash;
            colors[2] = R.color.green_flash;
            title = this.alrotor.getResources().getString(R.string.flash_out_sinbin_can_not_continue);
            subtext = this.alrotor.getResources().getString(R.string.flash_out_sinbin_can_substitute);
        }

        statusRow = this.alrotor.getResources().getString(R.string.player_picker_sin_bin);
        text = playerManager.playerDetailsString(player, true);

        confirmButton = alrotor.getResources().getString(R.string.flash_second_yellow_confirm);

        return new FlashMessage(text, title, subtext, confirmButton, "yellowcard", statusRow, false, colors);
    }

    /**
     * Builds a disposable substitution message with the player going off as title and the player
     * coming on as subtext. Its default colours already hold red at position 1 and green at
     * position 2.
     */
    protected FlashMessage showSubstitutionFlashMessage(ImmutableMatch match, long eventId)
    {
        // Default colours
        int[] colors = {
                R.color.white_flash,
                R.color.red_flash, R.color.green_flash, R.color.white_flash};

        ImmutableSubstitutionEvent substitutionEvent = (ImmutableSubstitutionEvent)match.getMatchEvents().get(eventId);

        if (substitutionEvent == null) {
            Log.e(TAG, "Problem trying to show flash message");
            return null;
        }

        String text = alrotor.getResources().getString(R.string.flash_substitution_title);

        String title = playerManager.playerDetailsString(substitutionEvent.getPlayerOff(), true);
        String subtext = playerManager.playerDetailsString(substitutionEvent.getPlayerOn(), true);

        return new FlashMessage(text, title, subtext, null, "subs", null, true, colors);
    }


    /**
     * Builds the non-disposable end-of-period alarm with the mute image and all-white colours. It
     * reads no match, so it does not depend on the state holding one.
     */
    protected FlashMessage showHalfEndAlarmFlashMessage() {
        String text = alrotor.getResources().getString(R.string.flash_end_of_period_title);
        String confirmButton = alrotor.getResources().getString(R.string.flash_end_of_period_dismiss);

        return new FlashMessage(text, confirmButton, null, null, "mute", null, false,
            new int[]{ R.color.white_flash, R.color.white_flash,
                R.color.white_flash, R.color.white_flash});
    }
}
