/*
 * Turns a Marker into a chat-safe text token and back again. encode packs the fields in a fixed
 * order into a big-endian byte layout, encodes it as URL-safe Base64 without padding, and wraps it
 * in the prefix and suffix. tryDecode runs looksLikePayload first, then reverses each step and
 * returns null for anything malformed. The write order in encode and the read order in tryDecode
 * must stay identical.
 */
package com.example.markermod;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_243;

public final class ChatPayloadCodec {
    private static final String PREFIX = "[[MRKR:";
    private static final String SUFFIX = "]]";
    private static final byte VERSION = 3;
    /**
     * Caps the raw binary size in both directions; the text between the wrappers may be up to
     * twice this many characters.
     */
    private static final int MAX_ENCODED_BYTES = 2048;
    private static final int MAX_OWNER_BYTES = 64;
    private static final int MAX_DIMENSION_BYTES = 256;
    private static final int MAX_NAME_BYTES = 64;
    private static final int MAX_RECIPIENTS = 32;
    /**
     * Only tryDecode checks this pattern, for the owner and for each recipient.
     */
    private static final Pattern PLAYER_NAME = Pattern.compile("[A-Za-z0-9_]{3,16}");

    private ChatPayloadCodec() {
    }

    public static String encode(Marker marker) {
        byte[] owner = bytes(marker.ownerName(), MAX_OWNER_BYTES);
        byte[] dim = bytes(marker.dimensionId(), MAX_DIMENSION_BYTES);

        List<byte[]> recipients = new ArrayList<>();
        int recipientSize = 0;
        if (marker.recipients() != null) {
            for (String recipient : marker.recipients()) {
                // Stops at the first null or blank entry, or after 32 names, so any later entries
                // are dropped rather than skipped over.
                if (recipients.size() == MAX_RECIPIENTS || recipient == null || recipient.isBlank()) {
                    break;
                }
                byte[] nameBytes = bytes(recipient.trim(), MAX_NAME_BYTES);
                recipients.add(nameBytes);
                recipientSize += 2 + nameBytes.length;
            }
        }

        // The fixed fields come to 50 bytes: version 1, three coordinates 24, dimension length,
        // color and height 4 each, time 8, flag 1, and two 2-byte shorts for the owner length and
        // recipient count. For example, owner "Steve" and a 19-byte dimension with no recipients
        // give 74 bytes, or 99 Base64 characters.
        int payloadSize = 1
                + 2 + owner.length
                + 8 + 8 + 8
                + 4 + dim.length
                + 4
                + 4
                + 8
                + 1
                + 2
                + recipientSize;
        // The per-field caps alone allow up to 2482 bytes with 32 recipients of 64 bytes each, so
        // this total check can still fail.
        if (payloadSize > MAX_ENCODED_BYTES) {
            throw new IllegalArgumentException("Marker payload is too large");
        }

        ByteBuffer buf = ByteBuffer.allocate(payloadSize);
        buf.put(VERSION);
        putShortBytes(buf, owner);
        // Writes the three components in the order tryDecode reads them as x, y, z.
        buf.putDouble(marker.pos().field_1352).putDouble(marker.pos().field_1351).putDouble(marker.pos().field_1350);
        buf.putInt(dim.length).put(dim);
        buf.putInt(marker.color());
        buf.putInt(marker.height());
        buf.putLong(marker.spawnTimeMs());
        buf.put((byte) (marker.isTeamChat() ? 1 : 0));
        buf.putShort((short) recipients.size());
        for (byte[] recipient : recipients) {
            putShortBytes(buf, recipient);
        }

        return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(buf.array()) + SUFFIX;
    }

    public static Marker tryDecode(String message) {
        if (!looksLikePayload(message)) return null;
        int start = message.indexOf(PREFIX) + PREFIX.length();
        int end = message.indexOf(SUFFIX, start);
        // Rejects encoded text longer than 4096 characters before Base64 decoding it.
        if (end < start || end - start > MAX_ENCODED_BYTES * 2) return null;
        String encoded = message.substring(start, end);

        try {
            byte[] raw = Base64.getUrlDecoder().decode(encoded);
            if (raw.length == 0 || raw.length > MAX_ENCODED_BYTES) return null;
            ByteBuffer buf = ByteBuffer.wrap(raw);
            if (buf.get() != VERSION) return null;

            String owner = readShortString(buf, MAX_OWNER_BYTES);
            if (owner == null || !PLAYER_NAME.matcher(owner).matches()) return null;
            // 28 covers the three 8-byte coordinates plus the 4-byte dimension length, so the
            // reads below cannot underflow.
            if (buf.remaining() < 28) return null;
            double x = buf.getDouble();
            double y = buf.getDouble();
            double z = buf.getDouble();
            // x and z may reach a magnitude of 30,000,000, but y only 4096; NaN and infinities
            // fail every check.
            if (!validCoordinate(x) || !Double.isFinite(y) || y < -4096 || y > 4096 || !validCoordinate(z)) return null;
            int dimSize = buf.getInt();
            String dim = readString(buf, dimSize, MAX_DIMENSION_BYTES);
            if (dim == null || dim.isBlank()) return null;
            // 19 is color 4 + height 4 + time 8 + flag 1 + recipient count 2.
            if (buf.remaining() < 19) return null;
            int color = buf.getInt();
            int height = buf.getInt();
            long spawnTime = buf.getLong();
            boolean teamChat = buf.get() != 0;
            int recipientCount = Short.toUnsignedInt(buf.getShort());

            long now = System.currentTimeMillis();
            // Height must be between 1 and 256, and spawn times more than five minutes (300,000
            // ms) ahead of this clock are refused.
            if (height < 1 || height > 256 || spawnTime > now + 5L * 60L * 1000L) return null;
            if (recipientCount > MAX_RECIPIENTS) return null;

            List<String> recipients = new ArrayList<>(recipientCount);
            for (int i = 0; i < recipientCount; i++) {
                String recipient = readShortString(buf, MAX_NAME_BYTES);
                if (recipient == null || !PLAYER_NAME.matcher(recipient).matches()) return null;
                recipients.add(recipient);
            }
            // Trailing bytes mean the layout does not match, so the whole payload is refused.
            if (buf.hasRemaining()) return null;

            return new Marker(owner, new class_243(x, y, z), dim, color, height, spawnTime, recipients, teamChat);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    public static boolean looksLikePayload(String message) {
        if (message == null || message.length() > MAX_ENCODED_BYTES * 2) return false;
        int start = message.indexOf(PREFIX);
        // Only the first prefix counts, and the suffix must come after it.
        return start >= 0 && message.indexOf(SUFFIX, start + PREFIX.length()) >= 0;
    }

    private static byte[] bytes(String value, int maxBytes) {
        if (value == null) throw new IllegalArgumentException("Missing marker field");
        byte[] result = value.getBytes(StandardCharsets.UTF_8);
        if (result.length > maxBytes) throw new IllegalArgumentException("Marker field is too large");
        return result;
    }

    private static void putShortBytes(ByteBuffer buf, byte[] value) {
        buf.putShort((short) value.length).put(value);
    }

    private static String readShortString(ByteBuffer buf, int maxBytes) {
        if (buf.remaining() < 2) return null;
        return readString(buf, Short.toUnsignedInt(buf.getShort()), maxBytes);
    }

    private static String readString(ByteBuffer buf, int size, int maxBytes) {
        // A negative size can arrive through the int dimension length read from the payload.
        if (size < 0 || size > maxBytes || size > buf.remaining()) return null;
        byte[] out = new byte[size];
        buf.get(out);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static boolean validCoordinate(double value) {
        return Double.isFinite(value) && Math.abs(value) <= 30_000_000;
    }
}
