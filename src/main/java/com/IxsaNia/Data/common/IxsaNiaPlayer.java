/*
 * Builds, once per process, the objects that screens and the player service share, and hands them
 * out through the static instance. onCreate creates one media player and attaches the audio
 * effects to it with their saved settings. It also starts an FFT capture on that player's audio
 * session that fills a shared array, loads presets and theme packs, and starts a tick that runs
 * every second on the main thread. The player service takes the same media player and reports song
 * changes back through onSongChanged, which forwards them to the listener a screen has set.
 * Release saves the settings and frees the native resources, and setupMainPlayingLayout wires a
 * screen's controls to the service through getPlayer.
 */
package com.IxsaNia.Data.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.AudioEffect.AEPresetManager;
import com.IxsaNia.Data.common.AudioEffect.AudioEffects;
import com.IxsaNia.Data.common.PlayerService.I3DMusicPlayerService;
import com.IxsaNia.Data.common.PlayerService.ObservableOutput;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.PlayerService.OutputUsingOnClickListener;
import com.IxsaNia.Data.common.PlayerService.PlayerServiceConnector;
import com.IxsaNia.Data.common.Preferences.Preferences;
import com.IxsaNia.Data.common.Visualization.MyVisualizationPresetManager;
import com.IxsaNia.Data.common.Visualization.VisualizationPresetManager;
import com.IxsaNia.Data.common.Visualization.Visualizer;
import com.IxsaNia.Data.common.VisualizationPack.PackManager;
import com.IxsaNia.UI.adapter.SongQueueAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.impl.SongQueuePresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.theme.adapter.VisualizerThemePresetAdapter;
import com.IxsaNia.theme.presenter.impl.VisualizerPresetPresenter;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.h6ah4i.android.media.IBasicMediaPlayer;
import com.h6ah4i.android.media.IMediaPlayerFactory;
import com.h6ah4i.android.media.StandardMediaPlayerFactory;

import obvatro.visualizer.screen.res.R;

/**
 * The application: owns the app-wide objects that screens and services share, the one media
 * player, its effects and presets, the visualizer and the one-second tick.
 */
public class IxsaNiaPlayer extends Application implements BillingProcessor.IBillingHandler {
    /**
     * Set in onCreate; getInstance returns null before that, so the static helpers need the
     * application to exist first.
     */
    private static IxsaNiaPlayer instance;

    public interface OnSongChangedListener {
        void onChanged(Song song);
    }

    public interface TimeChangeOneSecondListener {
        void onChanged();
    }

    /**
     * Bound to the main looper, so everything posted through it (toasts, the tick, the seek bar
     * updater, preset saving in PackManager) runs on the UI thread.
     */
    private Handler handler;
    private Preferences preferences;
    private boolean onBackground = true;
    private ObservableOutput player;
    private IBasicMediaPlayer mediaPlayer;
    private AudioEffects audioEffects;
    private AEPresetManager aePresetManager;
    private BillingProcessor billingProcessor;
    private boolean readyToPurchase;
    private VisualizationPresetManager visualizationPresetManager;
    private PackManager packManager;
    private volatile Visualizer visualizer;
    private volatile Visualizer oldVisualizer;
    /**
     * Filled in place by the capture callback, and getFft hands out this same array, so readers
     * see values as they are overwritten rather than a snapshot.
     */
    private final float[] fft = new float[1024];
    private android.media.audiofx.Visualizer fftCapture;
    private volatile Song currentSong;
    private OnSongChangedListener onSongChangedListener;
    private TimeChangeOneSecondListener timeChangeOneSecondListener;
    private boolean pin;
    /**
     * Seconds left before the exit broadcast; -1 is off, and 0 also stops the count because
     * oneSecond only acts on values above 0.
     */
    private int sleepTimer = -1;
    /**
     * The self-reposting runnable of the current now-playing screen, kept so a later
     * setupMainPlayingLayout call can remove it before starting another.
     */
    private Runnable seekBarUpdater;

    public static IxsaNiaPlayer getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because PackManager.loadPack below reads the preferences back through
        // getInstance.
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // Must exist before AudioEffects and PackManager, which both read settings from it.
        preferences = new Preferences(this);
        AudioManger.getInstance().loadState();
        // Nothing is bound yet; the connector starts and binds the service on its first command.
        player = new PlayerServiceConnector(this);

        IMediaPlayerFactory factory = new StandardMediaPlayerFactory();
        // The single player the whole app plays on; I3DMusicPlayerService takes this same object,
        // so effects attached here apply to what it plays.
        mediaPlayer = factory.createMediaPlayer();

        audioEffects = new AudioEffects(factory);
        audioEffects.setPreferences(preferences);
        // Order matters: the saved configs are read first, then the effects are created on the
        // player, then each is switched to its stored enabled state.
        audioEffects.queryEffects();
        audioEffects.EQ_loadConfig();
        audioEffects.BB_loadConfig();
        audioEffects.VT_loadConfig();
        audioEffects.ER_loadConfig();
        audioEffects.EQ_create(mediaPlayer);
        audioEffects.BB_initialize(mediaPlayer);
        audioEffects.VT_initialize(mediaPlayer);
        audioEffects.ER_initialize();
        audioEffects.EQ_setEnabled(audioEffects.EQ_isEnabled(), true);
        audioEffects.BB_setEnabled(audioEffects.BB_isEnabled(), true);
        audioEffects.VT_setEnabled(audioEffects.VT_isEnabled(), true);
        audioEffects.ER_setEnabled(audioEffects.ER_isEnabled(), true);
        // The effect whose id ER_getId returns is attached as an auxiliary effect, and a send
        // level of 1 routes the full signal to it.
        mediaPlayer.attachAuxEffect(audioEffects.ER_getId());
        mediaPlayer.setAuxEffectSendLevel(1f);

        aePresetManager = new AEPresetManager(this);
        aePresetManager.loadPreset();

        // This object is also the billing handler, so readyToPurchase stays false until
        // onBillingInitialized is called.
        billingProcessor = new BillingProcessor(this, null, this);

        visualizationPresetManager = new MyVisualizationPresetManager();
        visualizationPresetManager.loadData();

        packManager = new PackManager();
        packManager.loadPack();

        // Started after the player exists, because the capture is opened on that player's audio
        // session.
        startFftCapture();
        // The tick first fires one second after startup and reposts itself on every run; the
        // runnable is not kept anywhere, so this class never cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                oneSecond();
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Captures FFT frames of the player's session at the largest capture size and the maximum
     * rate, with waveform capture off and FFT on. If the platform refuses with a RuntimeException,
     * fftCapture stays null and the array keeps its current values, which is why Release checks
     * for null.
     */
    private void startFftCapture() {
        try {
            fftCapture = new android.media.audiofx.Visualizer(mediaPlayer.getAudioSessionId());
            fftCapture.setCaptureSize(android.media.audiofx.Visualizer.getCaptureSizeRange()[1]);
            fftCapture.setDataCaptureListener(new android.media.audiofx.Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(android.media.audiofx.Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(android.media.audiofx.Visualizer v, byte[] bytes, int samplingRate) {
                    // Copies min(1024, bytes.length) raw signed bytes as floats (-128 to 127);
                    // with a 1024-byte capture every slot is refreshed, with a smaller one the
                    // tail keeps older values.
                    for (int i = 0; i < fft.length && i < bytes.length; i++) {
                        fft[i] = bytes[i];
                    }
                }
            }, android.media.audiofx.Visualizer.getMaxCaptureRate(), false, true);
            fftCapture.setEnabled(true);
        } catch (RuntimeException e) {
            fftCapture = null;
        }
    }

    /**
     * Runs every second on the main thread: the screen's listener, then the sleep timer.
     */
    private void oneSecond() {
        if (timeChangeOneSecondListener != null) {
            timeChangeOneSecondListener.onChanged();
        }
        // Counts only when set: with sleepTimer 3 the ticks leave 2, then 1, then 0, and that last
        // tick notifies the listener a second time, resets to -1 and sends ACTION_EXIT.
        if (sleepTimer > 0) {
            sleepTimer--;
            if (sleepTimer == 0) {
                if (timeChangeOneSecondListener != null) {
                    timeChangeOneSecondListener.onChanged();
                }
                sleepTimer = -1;
                // setPackage limits the exit broadcast to this app's own receivers.
                sendBroadcast(new android.content.Intent(I3DMusicPlayerService.ACTION_EXIT).setPackage(getPackageName()));
            }
        }
    }

    public static void showToast(final String text) {
        // Posts to the main handler so callers on any thread, such as the service's error callback
        // or download listeners, can show a toast; needs onCreate to have run.
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void notYet() {
        showToast("This feature is not available yet!");
    }

    public ObservableOutput getPlayer() {
        return player;
    }

    public void killRAM() {
        // Only asks the runtime for a collection; it frees nothing this class holds.
        System.gc();
    }

    /**
     * Saves what the user set and releases the effects, the capture, the player and billing.
     */
    public void Release() {
        audioEffects.EQ_saveConfig();
        audioEffects.BB_saveConfig();
        audioEffects.VT_saveConfig();
        audioEffects.ER_saveConfig();
        aePresetManager.save();
        visualizationPresetManager.saveData();
        AudioManger.getInstance().saveState();
        // Nothing in this class recreates these objects afterwards, so Release is a one-way step
        // for the process.
        audioEffects.EQ_release();
        audioEffects.BB_release();
        audioEffects.VT_release();
        audioEffects.ER_release();
        // Null when startFftCapture failed.
        if (fftCapture != null) {
            fftCapture.release();
        }
        mediaPlayer.release();
        billingProcessor.release();
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public AudioEffects getAudioEffects() {
        return audioEffects;
    }

    public IBasicMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public AEPresetManager getAEPresetManager() {
        return aePresetManager;
    }

    public VisualizationPresetManager getVisualizationPresetManager() {
        return visualizationPresetManager;
    }

    public PackManager getPackManager() {
        return packManager;
    }

    public Visualizer getVisualizer() {
        return visualizer;
    }

    /**
     * The visualizer replaced is kept until releaseOldVisualizer, on the GL thread.
     */
    public void setVisualizer(Visualizer visualizer) {
        oldVisualizer = this.visualizer;
        this.visualizer = visualizer;
    }

    public void releaseOldVisualizer() {
        // Reads and clears the field before releasing, so a second call finds null and does not
        // release the same visualizer twice.
        Visualizer old = oldVisualizer;
        oldVisualizer = null;
        if (old != null) {
            old.release();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public Song getCurrent_song() {
        return currentSong;
    }

    /**
     * Called by the player service on the main thread at every song change.
     */
    public void onSongChanged(Song song) {
        // Stored before the listener runs, so a listener that reads getCurrent_song already sees
        // the new song.
        currentSong = song;
        AudioManger.getInstance().resetOffset();
        if (onSongChangedListener != null) {
            onSongChangedListener.onChanged(song);
        }
    }

    /**
     * Only one listener is held: a new one replaces the previous, and null removes it.
     */
    public void setOnSongChangedListener(OnSongChangedListener listener) {
        onSongChangedListener = listener;
    }

    public float[] getFft() {
        return fft;
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    public boolean isreadyToPurchase() {
        return readyToPurchase;
    }

    public boolean isOnBackground() {
        return onBackground;
    }

    public void setOnBackground(boolean onBackground) {
        this.onBackground = onBackground;
    }

    public boolean isPin() {
        return pin;
    }

    public void pinToggle() {
        pin = !pin;
    }

    /**
     * Only one listener is held: a new one replaces the previous, and null removes it.
     */
    public void setTimeChangeOneSecondListener(TimeChangeOneSecondListener listener) {
        timeChangeOneSecondListener = listener;
    }

    public int getSleepTimer() {
        return sleepTimer;
    }

    public void setSleepTimer(int seconds) {
        // Counted down from the next tick; passing -1 cancels a running countdown.
        sleepTimer = seconds;
    }

    /**
     * Fills the now-playing controls of the visualizer screen for the given song (null: none).
     */
    public void setupMainPlayingLayout(final Activity a, final Song song) {
        ((TextView) a.findViewById(R.id.media_title)).setText(song == null ? "" : song.getTitle());
        ((TextView) a.findViewById(R.id.media_artist)).setText(song == null ? "" : song.getArtist());
        final ImageView play = (ImageView) a.findViewById(R.id.btn_media_play);
        final ImageView shuffle = (ImageView) a.findViewById(R.id.btn_media_shuffle);
        final ImageView repeat = (ImageView) a.findViewById(R.id.btn_media_repeat);
        final SeekBar seekBar = (SeekBar) a.findViewById(R.id.media_seekbar);
        // Full alpha for a mode that is on, 0.4 for one that is off, read from AudioManger's
        // current state.
        showModes(shuffle, repeat);
        // Sets the icon from the state toggle left: right after a song starts preparing, isPlaying
        // is still false, so the play icon shows until the updater's next tick sets pause.
        play.setOnClickListener(new OutputUsingOnClickListener(player) {
            @Override
            public void onClick(View v, Output output) {
                output.toggle();
                play.setImageResource(output.isPlaying() ? R.drawable.new_button_pause : R.drawable.new_button_play);
            }
        });
        a.findViewById(R.id.btn_media_next).setOnClickListener(new OutputUsingOnClickListener(player) {
            @Override
            public void onClick(View v, Output output) {
                output.next();
            }
        });
        a.findViewById(R.id.btn_media_previous).setOnClickListener(new OutputUsingOnClickListener(player) {
            @Override
            public void onClick(View v, Output output) {
                output.back();
            }
        });
        // Flips shuffle, saves the queue state right away and redraws both mode icons; repeat
        // below works the same way.
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManger.getInstance().setIsRandom(!AudioManger.getInstance().isRandom());
                AudioManger.getInstance().saveState();
                showModes(shuffle, repeat);
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManger.getInstance().setRepeat(!AudioManger.getInstance().isRepeat());
                AudioManger.getInstance().saveState();
                showModes(shuffle, repeat);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Only user drags seek: the updater's setProgress calls arrive with fromUser false
                // and do not feed back into goToMillis, and the service ignores a seek until the
                // song is prepared.
                if (fromUser) {
                    player.connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.goToMillis(progress);
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Stops the previous screen's updater so repeated calls leave a single loop running on the
        // handler.
        handler.removeCallbacks(seekBarUpdater);
        seekBarUpdater = new Runnable() {
            @Override
            public void run() {
                // The loop ends by itself at the first tick after its activity starts finishing,
                // since the repost below is skipped.
                if (a.isFinishing()) {
                    return;
                }
                player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        play.setImageResource(output.isPlaying() ? R.drawable.new_button_pause : R.drawable.new_button_play);
                        // Max is the prepared player's duration, else the song's stored duration,
                        // else 0; e.g. while a 180000 ms song is still preparing, the bar spans 0
                        // to 180000 and progress stays 0, since getCurrentMillis returns 0 until
                        // prepared.
                        seekBar.setMax(output.isInitialized() ? output.getMediaPlayer().getDuration() : song == null ? 0 : (int) song.getDuration());
                        seekBar.setProgress(output.getCurrentMillis());
                    }
                });
                handler.postDelayed(this, 1000);
            }
        };
        // First run is immediate so the controls are filled without a one-second wait; if the
        // service is not bound yet, its command runs once the bind completes.
        seekBarUpdater.run();
        RecyclerView queue = (RecyclerView) a.findViewById(R.id.media_queue);
        queue.setLayoutManager(new LinearLayoutManager(a));
        queue.setAdapter(new SongQueueAdapter(a, new SongQueuePresenter(this), this));
    }

    private static void showModes(ImageView shuffle, ImageView repeat) {
        shuffle.setAlpha(AudioManger.getInstance().isRandom() ? 1f : 0.4f);
        repeat.setAlpha(AudioManger.getInstance().isRepeat() ? 1f : 0.4f);
    }

    /**
     * The installed visualizer presets, to pick the one shown.
     */
    public void showDialogSellectVisualizerTheme(Activity activity) {
        // A dialog without buttons whose whole view is a list of the presets from
        // VisualizerPresetPresenter; the adapter is given the dialog as well.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Visualizer themes").create();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new VisualizerThemePresetAdapter(activity, new VisualizerPresetPresenter(), dialog));
        dialog.setView(list);
        dialog.show();
    }

    /**
     * The purchase, restore and error callbacks do nothing; only initialization changes state
     * here.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        // Read through isreadyToPurchase.
        readyToPurchase = true;
    }
}
