/*
 * Feeds phone messages into WearListenerService and checks how the app answers. A matchdata
 * message replaces the match and config, clears stored locations and is confirmed. A pull sends
 * the match and then a confirmation, and a wipe resets the match. Messages are JSON AlrotorMessage
 * objects built by message() and delivered by receive(). sent() recovers the replies from the
 * receiver's log, in send order. The application loads lazily, so tests that need a running match
 * call kickOff() first to launch the match screen.
 */
package co.alrotor;

import android.content.Intent;

import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.MatchWrapper;
import co.alrotor.domain.models.TransferConfirmation;
import co.alrotor.mapper.GsonMapper;
import co.alrotor.service.WearListenerService;
import co.alrotor.storage.LocationDataStorage;
import co.alrotor.sync.AlrotorMessage;

import com.google.android.gms.wearable.MessageEvent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sync with the phone over Wear messages. There are no Google Play services here, so the replies
 * wait in the client: what the receiver sends is read from its log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneSyncTest {

    /**
     * The app's own Gson setup, so messages and replies serialise the way the app reads and writes
     * them.
     */
    private final Gson gson = GsonMapper.getInstance().getGsonMapper();

    @Test
    public void matchDataFromThePhoneReplacesTheMatchAndIsConfirmed() {
        ImmutableMatch started = kickOff();
        // Leftover location data that a match arriving from the phone must clear.
        LocationDataStorage.getInstance().append("left from the last match\n");
        AlrotorMessage message = message("matchdata", "msg-1");
        // A different match id shows that the stored match is replaced, and disabled GPS shows
        // that the config is taken too.
        message.match = started.withMatchId("phone-match");
        message.config = Host.app().getStore().getState().config.withIsDisableGPS(true);

        receive("/NewMessage", gson.toJson(message));

        AppState state = Host.app().getStore().getState();
        assertEquals("phone-match", state.match.getMatchId());
        // The replacing match keeps the half the phone sent, 0 after kick-off, and the same
        // events.
        assertEquals(Integer.valueOf(0), state.match.getCurrentHalf());
        assertEquals(started.getMatchEvents().size(), state.match.getMatchEvents().size());
        assertTrue(state.config.isDisableGPS());
        assertEquals("", LocationDataStorage.getInstance().current());
        // Exactly one reply: the confirmation echoing the message's _id.
        List<String> sent = sent();
        assertEquals(1, sent.size());
        TransferConfirmation confirmation = gson.fromJson(sent.get(0), TransferConfirmation.class);
        assertEquals("msg-1", confirmation.getConfirmation());
        assertEquals("4.4.3", confirmation.getAppVersion());
        // The app also broadcasts that a message arrived, addressed only to its own package.
        Intent delivered = shadowOf(Host.app()).getBroadcastIntents().stream()
                .filter(intent -> Alrotor.ALROTOR_MESSAGE_RECEIVED.equals(intent.getAction())).findFirst().get();
        assertEquals(Host.app().getPackageName(), delivered.getPackage());
    }

    @Test
    public void aPullBeforeAnyMatchIsStillConfirmed() {
        // With no match played, a pull still answers twice: first a wrapper whose match is null,
        // then the confirmation.
        receive("/NewMessage", gson.toJson(message("pullDataFromWatch", "pull-0")));

        List<String> sent = sent();
        assertEquals(2, sent.size());
        assertNull(gson.fromJson(sent.get(0), MatchWrapper.class).getMatch());
        assertEquals("pull-0", gson.fromJson(sent.get(1), TransferConfirmation.class).getConfirmation());
    }

    @Test
    public void pullSendsTheMatchBackAndWipeResetsIt() {
        kickOff();

        receive("/NewMessage", gson.toJson(message("pullDataFromWatch", "pull-1")));
        List<String> sent = sent();
        assertEquals(2, sent.size());
        MatchWrapper pulled = gson.fromJson(sent.get(0), MatchWrapper.class);
        // The pulled match is the running one, with half 0 under way.
        assertEquals("default-match", pulled.getMatch().getMatchId());
        assertEquals(Integer.valueOf(0), pulled.getMatch().getCurrentHalf());
        assertEquals("pull-1", gson.fromJson(sent.get(1), TransferConfirmation.class).getConfirmation());

        // Wipe falls back to the default match with no current half and no events; its
        // confirmation is the third reply overall.
        receive("/NewMessage", gson.toJson(message("wipeDatabase", "wipe-1")));
        ImmutableMatch wiped = Host.app().getStore().getState().match;
        assertEquals("default-match", wiped.getMatchId());
        assertNull(wiped.getCurrentHalf());
        assertTrue(wiped.getMatchEvents().isEmpty());
        assertEquals("wipe-1", gson.fromJson(sent().get(2), TransferConfirmation.class).getConfirmation());
    }

    @Test
    public void otherPathsAndMessagesWithoutAnIdAreNotActedOn() {
        kickOff();

        // A wipe on an unknown path and a message with a null messageId both leave the match in
        // half 0 and send nothing.
        receive("/OtherPath", gson.toJson(message("wipeDatabase", "wipe-1")));
        receive("/NewMessage", gson.toJson(message(null, "wipe-2")));

        assertEquals(Integer.valueOf(0), Host.app().getStore().getState().match.getCurrentHalf());
        assertTrue(sent().isEmpty());
    }

    private static ImmutableMatch kickOff() {
        MatchActivity activity = Host.launch().get();
        Host.kickOff(activity);
        return Host.app().getStore().getState().match;
    }

    private static AlrotorMessage message(String messageId, String id) {
        AlrotorMessage message = new AlrotorMessage();
        message.messageId = messageId;
        message._id = id;
        return message;
    }

    /** Delivers a message from the phone as the Wear data layer does, then lets its broadcast run. */
    private static void receive(String path, String json) {
        // A fresh service per message, created through Robolectric so its create step runs first.
        WearListenerService service = Robolectric.buildService(WearListenerService.class).create().get();
        service.onMessageReceived(new MessageEvent() {
            @Override
            public byte[] getData() {
                return json.getBytes();
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getSourceNodeId() {
                return "phone";
            }
        });
        // Runs the main looper so the broadcast and its replies happen before the test reads the
        // log.
        Host.idle();
    }

    /** The messages the receiver has sent towards the phone, in order. */
    private static List<String> sent() {
        // Keeps only the receiver's "Sending message: " lines and strips that prefix, leaving the
        // JSON payloads.
        return ShadowLog.getLogsForTag("AlrotorMessageReceiver").stream()
                .map(log -> log.msg)
                .filter(msg -> msg.startsWith("Sending message: "))
                .map(msg -> msg.substring("Sending message: ".length()))
                .collect(Collectors.toList());
    }
}
