/*
 * Routes player-control broadcasts to the app's shared player. Each recognised action or media key
 * becomes an OutputCommand passed to player.getPlayer().connectPlayer, and the call on Output runs
 * inside that command's connected callback whenever the Output is handed over. Custom actions are
 * matched by full string ignoring case, while the media-button and headset-plug actions use exact
 * equals. The exit action also tears the app down, choosing between a full process shutdown and
 * the service's off() based on whether the app reports being in the background.
 */
package com.IxsaNia.Data.common.PlayerService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.IxsaNia.Data.common.IxsaNiaPlayer;

/**
 * Holds no fields, so every onReceive reads the player afresh from the application context and
 * nothing carries over between broadcasts.
 */
public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Each branch below tests this string in turn and the first match wins; an action that
        // matches none of them causes no effect.
        final String action = intent.getAction();
        // The cast assumes the application class is IxsaNiaPlayer; any other application class
        // throws ClassCastException here.
        final IxsaNiaPlayer player = (IxsaNiaPlayer) context.getApplicationContext();

        if (player != null) {
            // The notification toggle and the plain toggle reach different Output methods, chosen
            // only by the action suffix.
            if (action
                    .equalsIgnoreCase("com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_TOGGLE_NOTIFI")) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.toggleInNotif();
                    }
                });
            } else if (action
                    .equalsIgnoreCase("com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_TOGGLE")) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.toggle();
                    }
                });
            } else if (action
                    .equalsIgnoreCase("com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_NEXT")) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.next();
                    }
                });
            } else if (action
                    .equalsIgnoreCase("com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_BACK")) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.back();
                    }
                });
            } else if (action
                    .equalsIgnoreCase("com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_EXIT")) {

                // killRAM runs before either exit path, so it happens in both the background and
                // the foreground case.
                player.killRAM();

                // Background state is read from the static IxsaNiaPlayer instance rather than from
                // the local player reference.
                if (IxsaNiaPlayer.getInstance().isOnBackground()) {

                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            // The teardown order is: pause playback, release the player
                            // connection, stop I3DMusicPlayerService, then Release the application
                            // object, and only then exit the process.
                            try {

                                output.pause();

                                player.getPlayer().releasePlayer();

                                Intent i = new Intent(player, I3DMusicPlayerService.class);
                                player.stopService(i);

                                player.Release();

                                System.exit(0);

                            } catch (Exception e) {
                                // An Exception thrown by any step above still ends the process
                                // with status 0.
                                System.exit(0);
                            }
                        }
                    });
                } else {
                    // In the foreground the process stays alive; the Output is cast to
                    // I3DMusicPlayerService, so any other Output implementation throws
                    // ClassCastException here.
                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            ((I3DMusicPlayerService) output).off();
                        }
                    });
                }

            } else if (!action
                    .equalsIgnoreCase("com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_LIBS")) {
                // ACTION_LIBS fails the negated check above and gets no handling, while every
                // remaining action, including the media-button and headset ones, is tested inside
                // it.
                if (action.equalsIgnoreCase("com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_CHANGE_SONG")) {
                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {

                        }
                    });
                } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                    // The KeyEvent is read from the extras bundle under EXTRA_KEY_EVENT.
                    KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                    // Only the down event acts, so a press that delivers both ACTION_DOWN and
                    // ACTION_UP triggers one command, not two.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                        return;
                    switch (keyEvent.getKeyCode()) {
                        // Play/pause and the headset hook go through toggleInNotif, the same path
                        // as the notification toggle, not toggle().
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_HEADSETHOOK:

                            player.getPlayer().connectPlayer(new OutputCommand() {
                                @Override
                                public void connected(Output output) {
                                    output.toggleInNotif();
                                }
                            });

                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:

                            player.getPlayer().connectPlayer(new OutputCommand() {
                                @Override
                                public void connected(Output output) {
                                    output.next();
                                }
                            });

                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

                            player.getPlayer().connectPlayer(new OutputCommand() {
                                @Override
                                public void connected(Output output) {
                                    output.back();
                                }
                            });
                            break;
                        // The dedicated play and pause keys call play() and pause() directly
                        // instead of toggling.
                        case KeyEvent.KEYCODE_MEDIA_PLAY:

                            player.getPlayer().connectPlayer(new OutputCommand() {
                                @Override
                                public void connected(Output output) {
                                    output.play();
                                }
                            });
                            break;
                        // Stop is handled exactly like pause; nothing here releases the player.
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_STOP:

                            player.getPlayer().connectPlayer(new OutputCommand() {
                                @Override
                                public void connected(Output output) {
                                    output.pause();
                                }
                            });
                            break;
                        // Any other key code, for example a fast-forward key, advances to the next
                        // song instead of being ignored.
                        default:

                            player.getPlayer().connectPlayer(new OutputCommand() {
                                @Override
                                public void connected(Output output) {
                                    output.next();
                                }
                            });

                            break;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    // The sticky state delivered at registration is not a plug or unplug.
                    if (isInitialStickyBroadcast())
                        return;
                    // The state extra defaults to 0 when absent, which takes the pause branch;
                    // state 1 (plugged in), like any nonzero value, resumes through play().
                    int headSetState = intent.getIntExtra("state", 0);
                    if (headSetState == 0) {
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.pause();
                            }
                        });
                    } else {
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.play();
                            }
                        });
                    }
                }
            }
        }
    }
}
