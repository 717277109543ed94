/*
 * Observer of preference changes that reuses the ObservableOutput observer identity through getId
 * and is told which key changed.
 */
package com.IxsaNia.Data.common.Preferences;

import com.IxsaNia.Data.common.PlayerService.ObservableOutput;

public interface PreferencesObserver extends ObservableOutput.Observer {

    @Override
    public String getId();

    public void changed(AbstractKey<?, ?> key);

}
