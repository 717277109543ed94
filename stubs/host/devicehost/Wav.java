/*
 * Host stand-in (the device's audio files): writes mono 8-bit WAV tones and reads a WAV header's
 * duration, as the host's media store and decoder need.
 */
package devicehost;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class Wav {
    private static final int RATE = 8000;
    static final int HEADER = 44;

    private Wav() {
    }

    /** A tone of the given length and pitch, as the bytes of a WAV file. */
    static byte[] tone(int seconds, int hertz) {
        int samples = seconds * RATE;
        ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER + samples);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, RATE);
        writeInt(out, RATE);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hertz * i / RATE)));
        }
        return out.toByteArray();
    }

    /** The duration in milliseconds that a WAV header gives. */
    static int durationMillis(InputStream in) throws IOException {
        byte[] h = new byte[HEADER];
        new DataInputStream(in).readFully(h);
        // Only the fixed 44-byte layout is read here. A file with another chunk before "data"
        // fails, though Android's own decoders accept such WAV files.
        if (h[0] != 'R' || h[1] != 'I' || h[8] != 'W' || h[36] != 'd') {
            throw new IOException("not a WAV file");
        }
        long byteRate = readInt(h, 28);
        long dataSize = readInt(h, 40);
        return (int) (dataSize * 1000 / byteRate);
    }

    private static long readInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xffff);
        writeShort(out, v >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
