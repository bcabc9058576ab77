/*
 * Packs message and type into a FLASH_MESSAGE action at payload positions zero and one, the order
 * any reader of the payload must follow.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.enums.FlashMessageType;

import com.yheriatovych.reductor.Action;

public final class FlashMessageAction_AutoImpl implements FlashMessageAction {
    @Override
    public Action flashMessage(FlashMessage message, FlashMessageType type) {
        return Action.create(FLASH_MESSAGE, message, type);
    }
}
