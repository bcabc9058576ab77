/*
 * Keeps the state's flash message list as a queue. Messages are appended at the tail and removed
 * one at a time from the head, or the whole list is dropped at once.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.enums.FlashMessageType;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

import java.util.ArrayList;

public abstract class FlashMessageReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    public static FlashMessageReducer create() {
        return new FlashMessageReducerImpl();
    }

    /**
     * Works directly on the incoming state object. The message argument is used only by ENQUEUE.
     */
    AppState flashMessage(AppState oldAppState, FlashMessage flashMessage, FlashMessageType flashMessageType) {
        AppState newAppState = oldAppState;

        switch (flashMessageType) {
            case NEXT:
                // NEXT on an empty queue does nothing rather than failing.
                if (!newAppState.flashMessages.isEmpty()) {
                    newAppState.flashMessages.remove(0);
                }
                break;
            case CLEAR:
                newAppState.flashMessages = new ArrayList<>();
                break;
            case ENQUEUE:
                newAppState.flashMessages.add(flashMessage);
                break;
        }

        return newAppState;
    }
}
