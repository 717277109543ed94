/*
 * Defers each view click to the Output. onClick wraps the view in an OutputCommand, and subclasses
 * implement the two-argument onClick, which receives both the view and the connected Output.
 */
package com.IxsaNia.Data.common.PlayerService;

import android.view.View;

public abstract class OutputUsingOnClickListener implements View.OnClickListener {

    final OutputAccess outputAccess;

    public OutputUsingOnClickListener(OutputAccess outputAccess) {
        this.outputAccess = outputAccess;
    }

    @Override
    public void onClick(final View v) {
        outputAccess.connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output output) {
                onClick(v, output);
            }
        });
    }

    public abstract void onClick(View v, Output output);

}
