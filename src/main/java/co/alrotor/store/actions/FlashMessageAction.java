/*
 * Declares a Reductor action creator for FLASH_MESSAGE, whose action carries a FlashMessage and
 * then its FlashMessageType as payload values.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.enums.FlashMessageType;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface FlashMessageAction {
    String FLASH_MESSAGE = "FLASH_MESSAGE";

    @ActionCreator.Action(FLASH_MESSAGE)
    Action flashMessage(FlashMessage message, FlashMessageType type);
}
