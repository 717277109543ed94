package com.IxsaNia.Data.common.PlayerService;

/**
 * Access to the player output that observers identified by an id can follow.
 */
public abstract class ObservableOutput implements OutputAccess {

    /**
     * Observers are told apart only by the id they return.
     */
    public interface Observer {
        String getId();
    }
}
