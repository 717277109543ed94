/*
 * Hands callers the bound I3DMusicPlayerService through OutputCommand callbacks. A command that
 * arrives while the service is bound runs at once on the main thread or is posted there. One that
 * arrives before the bind is queued, and the first of these starts and binds the service.
 * onServiceConnected then runs the queue in arrival order. The shared fields are guarded by this
 * object's lock.
 */
package com.IxsaNia.Data.common.PlayerService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and binds I3DMusicPlayerService, and runs each command with it on the main thread, in the
 * order the commands came.
 */
public class PlayerServiceConnector extends ObservableOutput {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Commands waiting for the bind; cleared each time the service connects.
     */
    private final List<OutputCommand> pending = new ArrayList<>();
    private I3DMusicPlayerService service;
    /**
     * True from the bind request until the connection arrives, so any number of queued commands
     * cause only one startService and bindService.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<OutputCommand> commands;
            synchronized (PlayerServiceConnector.this) {
                service = ((I3DMusicPlayerService.PlayerBinder) binder).getService();
                binding = false;
                // Copied and cleared under the lock, then run outside it, so other threads calling
                // connectPlayer are not held while the commands run.
                commands = new ArrayList<>(pending);
                pending.clear();
            }
            for (OutputCommand command : commands) {
                command.connected(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (PlayerServiceConnector.this) {
                // binding stays false after a disconnect, so the next connectPlayer queues its
                // command and binds again.
                service = null;
            }
        }
    };

    public PlayerServiceConnector(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void connectPlayer(final OutputCommand command) {
        if (service != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.connected(service);
            } else {
                // Captured so the posted command gets the service bound at this moment, even if
                // the field changes before it runs.
                final I3DMusicPlayerService output = service;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        command.connected(output);
                    }
                });
            }
            return;
        }
        pending.add(command);
        if (!binding) {
            binding = true;
            Intent intent = new Intent(context, I3DMusicPlayerService.class);
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public synchronized void releasePlayer() {
        if (service != null || binding) {
            // Unbinds only when a bind was made or requested.
            context.unbindService(connection);
        }
        service = null;
        binding = false;
    }
}
