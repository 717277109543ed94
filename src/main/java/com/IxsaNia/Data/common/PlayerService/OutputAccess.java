/*
 * Gives commands the Output through connectPlayer; releasePlayer ends that access.
 */
package com.IxsaNia.Data.common.PlayerService;

public interface OutputAccess {

    public void connectPlayer(OutputCommand command);

    public void releasePlayer();

}
