package co.alrotor.sync;

import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;

// Message format, that will be sent between watch and Phone form this class
public class AlrotorMessage {
    public ImmutableConfig config;
    public ImmutableMatch match;
    /**
     * messageId selects the action to run; _id is echoed back unchanged in the transfer
     * confirmation.
     */
    public String messageId;
    public String _id;
}
