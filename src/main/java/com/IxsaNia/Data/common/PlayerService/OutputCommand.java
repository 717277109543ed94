/*
 * Callback whose connected method receives the Output from connectPlayer.
 */
package com.IxsaNia.Data.common.PlayerService;

public interface OutputCommand {

    public void connected(Output output);

}
