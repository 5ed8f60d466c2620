/*
 * Checks that a marker survives encode and tryDecode unchanged, and that tryDecode returns null
 * for malformed or out-of-range payloads. A payload is a base64url record wrapped in "[[MRKR:" and
 * "]]". The malformed cases decode that record, alter its bytes and wrap it again, so each
 * assertion breaks one rule of the decoder.
 */
package com.example.markermod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class ChatPayloadCodecTest {
    /**
     * Read once from the wall clock so spawn times sit near the present. The spawn-time case below
     * shows that a time six minutes ahead is refused.
     */
    private static final long NOW = System.currentTimeMillis();

    private static Marker marker(String owner, int height, long time, List<String> recipients) {
        return new Marker(owner, new class_243(1.5, 64, -3), "minecraft:the_nether", 0x12ABCD, height, time, recipients, true);
    }

    /** The payload's record with its last bytes cut and others added. */
    private static String reencode(String payload, int cut, byte[] extra) {
        // Index 7 skips the seven characters of "[[MRKR:" and length - 2 drops the closing "]]",
        // leaving only the base64 text.
        byte[] raw = Base64.getUrlDecoder().decode(payload.substring(7, payload.length() - 2));
        // Keeps the first raw.length - cut bytes and appends extra. With cut 0 and extra {0}, a
        // record of n bytes becomes n + 1 bytes with one stray zero at the end.
        ByteBuffer buf = ByteBuffer.allocate(raw.length - cut + extra.length).put(raw, 0, raw.length - cut).put(extra);
        return "[[MRKR:" + Base64.getUrlEncoder().withoutPadding().encodeToString(buf.array()) + "]]";
    }

    @Test
    void markerComesBackWholeFromItsPayload() {
        // The "Steve whispers: " prefix shows that tryDecode finds the payload inside a whole chat
        // line, not only as a bare string.
        Marker decoded = ChatPayloadCodec.tryDecode("Steve whispers: " + ChatPayloadCodec.encode(marker("Steve", 7, NOW, List.of("Alex", "Bob_2"))));
        assertEquals("Steve", decoded.ownerName());
        assertEquals(new class_243(1.5, 64, -3), decoded.pos());
        assertEquals("minecraft:the_nether", decoded.dimensionId());
        assertEquals(0x12ABCD, decoded.color());
        assertEquals(7, decoded.height());
        assertEquals(NOW, decoded.spawnTimeMs());
        assertEquals(List.of("Alex", "Bob_2"), decoded.recipients());
        assertTrue(decoded.isTeamChat());
    }

    @Test
    void encodeRefusesLargeFieldsAndStopsRecipientsAtTheFirstBlank() {
        // A 65-character owner name makes encode itself throw. Recipients after a blank entry are
        // dropped without error, so only "Alex" comes back.
        assertThrows(IllegalArgumentException.class, () -> ChatPayloadCodec.encode(marker("x".repeat(65), 5, NOW, List.of())));
        Marker decoded = ChatPayloadCodec.tryDecode(ChatPayloadCodec.encode(marker("Steve", 5, NOW, List.of("Alex", " ", "Bob"))));
        assertEquals(List.of("Alex"), decoded.recipients());
    }

    @Test
    void tryDecodeRejectsMalformedPayloads() {
        String valid = ChatPayloadCodec.encode(marker("Steve", 5, NOW, List.of()));
        byte[] wrongVersion = Base64.getUrlDecoder().decode(valid.substring(7, valid.length() - 2));
        // Byte 0 is overwritten with 2 while the rest of the record stays valid, so only the check
        // on that byte can reject it.
        wrongVersion[0] = 2;
        // Two bytes of count plus 33 entries, each a 2-byte length and the 4 bytes of "Alex": 2 +
        // 33 * 6 = 200 bytes.
        ByteBuffer recipients = ByteBuffer.allocate(2 + 33 * 6).putShort((short) 33);
        for (int i = 0; i < 33; i++) recipients.putShort((short) 4).put("Alex".getBytes());

        assertNull(ChatPayloadCodec.tryDecode(valid.substring(0, valid.length() - 2)), "no suffix");
        assertNull(ChatPayloadCodec.tryDecode("[[MRKR:" + Base64.getUrlEncoder().withoutPadding().encodeToString(wrongVersion) + "]]"), "version");
        assertNull(ChatPayloadCodec.tryDecode(reencode(valid, 0, new byte[] {0})), "trailing bytes");
        // encode accepts the two-letter name "St", but the decoder refuses it.
        assertNull(ChatPayloadCodec.tryDecode(ChatPayloadCodec.encode(marker("St", 5, NOW, List.of()))), "player name");
        assertNull(ChatPayloadCodec.tryDecode(ChatPayloadCodec.encode(marker("Steve", 257, NOW, List.of()))), "height");
        // 6 * 60_000 ms puts the spawn time six minutes in the future.
        assertNull(ChatPayloadCodec.tryDecode(ChatPayloadCodec.encode(marker("Steve", 5, NOW + 6 * 60_000, List.of()))), "spawn time");
        // This record has no recipients; its last two bytes are swapped for the 200-byte list,
        // leaving the count of 33 as the only fault.
        assertNull(ChatPayloadCodec.tryDecode(reencode(valid, 2, recipients.array())), "33 recipients");
    }
}
