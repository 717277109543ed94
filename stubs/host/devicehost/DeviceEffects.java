/*
 * Host stand-in (the device's audio effects): the equalizer has five bands at their usual centre
 * frequencies, a level range of -15 to +15 dB and named factory presets; bass boost and
 * virtualizer support a strength, as an Android device's effects report them.
 */
package devicehost;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public final class DeviceEffects {
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};

    private DeviceEffects() {
    }

    private static ByteBuffer value() {
        return ByteBuffer.allocate(64).order(ByteOrder.nativeOrder());
    }

    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer value = value();
            switch (k.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // Android reports equalizer levels in millibels, so this fixed pair means -15
                    // to +15 dB. A device reports its own hardware's range.
                    value.putShort((short) -1500).putShort((short) 1500);
                    break;
                case Equalizer.PARAM_CENTER_FREQ:
                    // These fixed centre frequencies are in milliHertz, as Android reports them.
                    value.putInt(CENTER_FREQUENCIES[k.getInt(4)]);
                    break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    value.putShort((short) PRESETS.length);
                    break;
                case Equalizer.PARAM_GET_PRESET_NAME:
                    value.put(PRESETS[k.getInt(4)].getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
                    break;
                default:
                    return super.getDefaultParameter(key);
            }
            value.flip();
            return Optional.of(value);
        }
    }

    /** Bass boost and virtualizer: strength supported. */
    private static Optional<ByteBuffer> strengthSupported(ByteBuffer key) {
        if (key.duplicate().order(ByteOrder.nativeOrder()).getInt(0) != BassBoost.PARAM_STRENGTH_SUPPORTED) {
            return Optional.empty();
        }
        ByteBuffer value = value().putInt(1);
        value.flip();
        return Optional.of(value);
    }

    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            return strengthSupported(key);
        }
    }

    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            return strengthSupported(key);
        }
    }
}
