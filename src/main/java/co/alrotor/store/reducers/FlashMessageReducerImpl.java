/*
 * Routes FLASH_MESSAGE actions to the queue logic, with the message as the first action value and
 * the queue operation as the second; other actions pass through unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.enums.FlashMessageType;

import com.yheriatovych.reductor.Action;

class FlashMessageReducerImpl extends FlashMessageReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "FLASH_MESSAGE":
                return flashMessage(appState, (FlashMessage) action.getValue(0), (FlashMessageType) action.getValue(1));
            default:
                return appState;
        }
    }
}
