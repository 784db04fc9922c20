/*
 * Everything here is static and stateless apart from the shared SecureRandom. Device frames go
 * through encrypt and checksum, and toCheckByte gives the checksum byte the frame carries. An
 * annotation object goes through encodeAttr on the sender and parseAttr on the receiver. parseAttr
 * must read the fields in exactly the order encodeAttr writes them, because the bytes carry no
 * field tags.
 */
package com.dalralia.itc.paperless.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.dalralia.itc.paperless.model.StyleObjAttr;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Byte codecs of the app: annotation objects on the meeting wire (encodeAttr/parseAttr), and the
 * scrambling, checksums and nonces of the frames sent to the serial and fingerprint devices.
 */
public class CryptoUtil {
    /** Device frames are XORed with this byte; scrambling twice gives the frame back. */
    private static final int FRAME_KEY = 0x5A;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Scrambles a device frame in place and returns it. */
    public static byte[] encrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // XOR with one key undoes itself. The array passed in is changed in place, so a caller
            // that still needs the plain bytes must pass a copy.
            data[i] ^= FRAME_KEY;
        }
        return data;
    }

    /** Unsigned sum of length bytes from offset. */
    public static int checksum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            // The & 0xFF mask counts each byte as 0..255; without it 0xFF would add -1. The bytes
            // 0xFF and 0x02 give 257.
            sum += data[i] & 0xFF;
        }
        return sum;
    }

    /** Low byte of a checksum, as the frame carries it. */
    public static byte toCheckByte(int sum) {
        // The cast keeps only the low eight bits: 257 gives 0x01.
        return (byte) sum;
    }

    /** count random 16-bit values as 2 * count bytes. */
    public static byte[] randomBytes(short count) {
        byte[] bytes = new byte[count * 2];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Annotation object, big-endian: int page, int type, int colour, float width, int n, then n (x, y)
     * float pairs as fractions of the sender's screen, so the receiver maps them onto its own screen.
     */
    public static byte[] encodeAttr(Context context, StyleObjAttr attr) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The header is 20 bytes (four ints and one float), plus 8 bytes per point: three points
        // make 44 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(20 + 8 * attr.points.size());
        buffer.putInt(attr.page).putInt(attr.type).putInt(attr.color).putFloat(attr.size).putInt(attr.points.size());
        for (PointF p : attr.points) {
            // Example: x 540 on a screen 1080 pixels wide goes out as 0.5, and parseAttr on a
            // screen 1920 pixels wide puts it back at 960.
            buffer.putFloat(p.x / dm.widthPixels).putFloat(p.y / dm.heightPixels);
        }
        return buffer.array();
    }

    public static StyleObjAttr parseAttr(Context context, byte[] data) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        StyleObjAttr attr = new StyleObjAttr(buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getFloat());
        for (int n = buffer.getInt(); n > 0; n--) {
            attr.points.add(new PointF(buffer.getFloat() * dm.widthPixels, buffer.getFloat() * dm.heightPixels));
        }
        return attr;
    }
}
