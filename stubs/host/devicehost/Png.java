/*
 * Host stand-in (artwork of the outside servers): a solid square PNG whose colour follows a seed.
 */
package devicehost;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {
    private static final int SIZE = 64;

    private Png() {
    }

    /**
     * Whatever is asked for, the picture is one flat colour taken from the low 24 bits of seed,
     * not real artwork as a server would send.
     */
    static byte[] square(int seed) throws IOException {
        byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
        for (int y = 0, i = 0; y < SIZE; y++) {
            raw[i++] = 0;
            for (int x = 0; x < SIZE; x++) {
                raw[i++] = (byte) (seed >> 16);
                raw[i++] = (byte) (seed >> 8);
                raw[i++] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length];
        byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(SIZE);
        d.writeInt(SIZE);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
