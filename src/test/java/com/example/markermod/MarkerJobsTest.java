/*
 * Plays scripted sessions through the in-process client to check the marker lifecycle. This covers
 * quick place whispering to the first friend, the wheel screen for several friends, team sends,
 * which incoming payloads become markers, caps, expiry, removal, and the HUD and beam output.
 * chat() builds incoming whisper lines around real encoded payloads. Ages are subtracted from NOW,
 * so the tests control which marker counts as oldest.
 */
package com.example.markermod;

import static com.example.markermod.StandIn.PLACE;
import static com.example.markermod.StandIn.config;
import static com.example.markermod.StandIn.count;
import static com.example.markermod.StandIn.found;
import static com.example.markermod.StandIn.play;
import static com.example.markermod.StandIn.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkerJobsTest {
    /**
     * With nine friends the wheel needs two pages, as the "2/2" readings show.
     */
    private static final String NINE_FRIENDS = "{\"friends\": [\"Alex\",\"Bob\",\"Carl\",\"Dan\",\"Eve\",\"Fay\",\"Gus\",\"Hal\",\"Ivy\"]}";
    /**
     * Holds the middle button for five ticks without releasing it. The wheel tests show that this
     * opens the "Send marker to" screen.
     */
    private static final String[] HOLD = {"join Steve", "block 0 65 5", "look 0 0", "mouse 2 down", "tick 5"};
    /** A marker 120 blocks ahead, then one 11.5 blocks ahead. */
    private static final String[] NEAR_AND_FAR = {"join Steve", "block 3 65 120", "look -1.2 0", "mouse 2 down", "mouse 2 up", "tick",
        "block 0 65 12", "look 0 0", "mouse 2 down", "mouse 2 up", "tick", "render", "entities"};
    private static final long NOW = System.currentTimeMillis();

    @TempDir
    Path dir;

    private static String chat(String owner, String dimension, List<String> recipients, boolean team, double x, long age) {
        // Every incoming marker stands at y 64, z 8, in red, with height 5; x and age vary per
        // call.
        Marker marker = new Marker(owner, new class_243(x, 64, 8), dimension, 0xFF0000, 5, NOW - age, recipients, team);
        return "chat " + owner + " whispers to you: " + ChatPayloadCodec.encode(marker);
    }

    private static String chat(String owner, List<String> recipients, long age) {
        return chat(owner, "minecraft:overworld", recipients, false, 0, age);
    }

    @Test
    void quickPlaceWhispersToTheFirstFriendOneCooldownApart() throws Exception {
        config(dir, "{\"friends\": [\"Alex\", \"Bob\"], \"whisperCooldownTicks\": 3, \"volume\": 0.5}");
        String out = play(dir, with(PLACE, "mouse 2 down", "mouse 2 up", "tick", "tick 3", "system -", "tick"));
        assertTrue(out.contains("sound: minecraft:block.note_block.pling at 0.0 66.0 5.0 volume 0.5"), out);
        // "system -" prints "chat: -" as a divider. The first whisper must come before it and the
        // second after it, so the second place waited out the three-tick cooldown instead of
        // sending at once.
        int first = out.indexOf("command: msg Alex [[MRKR:"), mark = out.indexOf("chat: -"), second = out.lastIndexOf("command: msg Alex [[MRKR:");
        assertTrue(first >= 0 && first < mark && mark < second, out);
    }

    @Test
    void withNoFriendAMissStaysLocalAtTheFlooredRayEnd() throws Exception {
        // Pitch -10 looks above the horizon, so the ray hits nothing. The sound plays at its
        // floored end point, and the display stands at that block's centre in x and z (0.5, 492.5)
        // with y kept at 152.0. Without friends no command is sent.
        String out = play(dir, "join Steve", "look 0 -10", "mouse 2 down", "mouse 2 up", "tick 30", "entities");
        assertTrue(out.contains("sound: minecraft:block.note_block.pling at 0.0 152.0 492.0"), out);
        assertTrue(out.contains("entity block_display at 0.5 152.0 492.5"), out);
        assertFalse(out.contains("command:"), out);
    }

    @Test
    void heldPlaceKeyOpensTheWheelAndAClickSendsToTheFriendUnderIt() throws Exception {
        config(dir, NINE_FRIENDS);
        // The point 427 330 is where the wheel shows Eve, the fifth of the nine friends; the later
        // hover test uses the same point.
        String out = play(dir, with(HOLD, "click 427 330", "mouse 2 up", "tick"));
        assertTrue(out.contains("screen: Send marker to"), out);
        assertTrue(out.contains("command: msg Eve [[MRKR:"), out);
    }

    @Test
    void wheelPagesWrapBothWaysAndEscSendsNothing() throws Exception {
        config(dir, NINE_FRIENDS);
        // The readings are 2/2 after scroll -1, 1/2 after D (key 68) and 2/2 after A (key 65), so
        // paging wraps both ways. Ivy sits alone on page two, and after Esc the release sends
        // nothing, not even the placing sound.
        String out = play(dir, with(HOLD, "scroll -1", "render", "key 68 down", "render", "key 65 down", "render", "key 256 down", "mouse 2 up", "tick 30"));
        assertEquals(List.of("\"2/2\"", "\"1/2\"", "\"2/2\""), found(out, "\"\\d/2\""));
        assertTrue(out.contains("text \"Ivy\""), out);
        assertTrue(out.contains("screen: closed"), out);
        assertFalse(out.contains("command:") || out.contains("sound:"), out);
    }

    @Test
    void placeKeyReleaseSendsFromTheWheelOnMouseOrKeyboardAndOneFriendNeedsNoWheel() throws Exception {
        config(dir, NINE_FRIENDS);
        String mouse = play(dir, with(HOLD, "move 427 330", "render", "mouse 2 up", "tick"));
        assertTrue(mouse.contains("command: msg Eve [[MRKR:"), mouse);
        // Rebinding place to G (key 71) shows that releasing that key also sends to the friend
        // under the cursor.
        String wheel = play(dir, "join Steve", "bind hisoka.place key 71", "block 0 65 5", "key 71 down", "tick 5", "move 427 330", "render", "key 71 up", "tick");
        assertTrue(wheel.contains("command: msg Eve [[MRKR:"), wheel);
        config(dir, "{\"friends\": [\"Alex\"]}");
        // With a single friend, eight held ticks open no screen and the release sends straight to
        // Alex.
        String single = play(dir, "join Steve", "block 0 65 5", "mouse 2 down", "tick 8", "mouse 2 up", "tick 2");
        assertFalse(single.contains("screen:"), single);
        assertTrue(single.contains("command: msg Alex [[MRKR:"), single);
    }

    @Test
    void teamKeySendsOneTeamMarkerPerPressOnceBound() throws Exception {
        // T (key 84) does nothing before it is bound to place_team. After binding, two presses
        // give two teamchat commands; tick 25 leaves room for both to go out.
        String out = play(dir, "join Steve", "block 0 65 5", "key 84 down", "key 84 up", "tick",
                "bind hisoka.place_team key 84", "key 84 down", "key 84 up", "key 84 down", "key 84 up", "tick 25");
        // Each match is "teamchat" plus the payload token, with no recipient name, so tryDecode
        // can read it directly.
        List<String> sent = found(out, "command: teamchat \\S+");
        assertEquals(2, sent.size(), out);
        assertTrue(ChatPayloadCodec.tryDecode(sent.get(0)).isTeamChat());
    }

    @Test
    void payloadLinesAreHiddenAndOnlyAFriendsBecomeAMarker() throws Exception {
        config(dir, "{\"friends\": [\"Alex\"]}");
        // Only Alex's whisper becomes a marker: Eve is no friend, and substring(5) turns Steve's
        // own payload into a system line. Every line carrying MRKR, even the broken one, stays out
        // of the output.
        String out = play(dir, "join Steve", chat("Alex", List.of("Steve"), 0), chat("Eve", List.of("Steve"), 0),
                "system " + chat("Steve", List.of(), 0).substring(5), "chat Alex: [[MRKR:broken]]", "entities");
        assertEquals(1, count(out, "entity block_display at 0.5 64.0 8.5"), out);
        assertFalse(out.contains("MRKR"), out);
    }

    @Test
    void visibilityFollowsDimensionRecipientsTeamChatAndIgnoresCase() throws Exception {
        config(dir, "{\"friends\": [\"alex\"]}");
        // The friend "alex" matches Alex and the recipient "STEVE" matches Steve, so both
        // comparisons ignore case. The last call repeats the first marker exactly.
        String out = play(dir, "join Steve", chat("Alex", List.of("STEVE"), 0), chat("Alex", "minecraft:the_nether", List.of(), false, 0, 1),
                chat("Alex", List.of("Bob"), 2), chat("Eve", "minecraft:overworld", List.of(), true, 0, 3), chat("Ivy", List.of(), 4),
                chat("Alex", List.of("STEVE"), 0), "render");
        // One Alex marker: the nether one, the one for Bob and the duplicate stay out.
        assertEquals(1, count(out, "text \"Alex\""), out);
        // Eve is not a friend, but her marker is team chat, so it still shows.
        assertEquals(1, count(out, "text \"Eve\""), out);
        // Ivy is neither a friend nor on team chat, so her marker is not shown.
        assertFalse(out.contains("text \"Ivy\""), out);

        config(dir, "{\"friends\": [\"Alex\"], \"enabled\": false}");
        String disabled = play(dir, "join Steve", chat("Alex", List.of(), 0), "entities");
        // With enabled false no entity appears, and the payload text is still absent from the
        // output.
        assertFalse(disabled.contains("MRKR") || disabled.contains("entity"), disabled);
    }

    @Test
    void markerExpiresAfterItsLifetime() throws Exception {
        config(dir, "{\"lifetimeSeconds\": 1}");
        // Spawn times are wall-clock milliseconds, so waiting 1100 ms outlives the one-second
        // lifetime, and the next tick removes the marker.
        String out = play(dir, with(PLACE, "entities", "system -", "wait 1100", "tick", "entities"));
        assertTrue(out.contains("entity block_display"), out);
        assertFalse(out.substring(out.indexOf("chat: -")).contains("entity"), out);
    }

    @Test
    void markersGoWhenSteppedOnOverTheCapsAndOnANewWorld() throws Exception {
        // Teleporting onto the marker's spot, 0.5 66 5.5, removes it.
        String stepped = play(dir, with(PLACE, "tp 0.5 66 5.5", "tick", "entities"));
        assertFalse(stepped.contains("entity"), stepped);

        List<String> commands = new ArrayList<>(List.of("join Steve"));
        // This sends 258 markers from six owners (i % 6) at x = i, with age 1000 - i, so x 0 is
        // the oldest. Each owner holds at most 43, under the per-owner cap of 50, so only the
        // overall cap acts.
        for (int i = 0; i < 258; i++) commands.add(chat("Fr" + i % 6, "minecraft:overworld", List.of(), false, i, 1000 - i));
        commands.add("entities");
        config(dir, "{\"friends\": [\"Fr0\",\"Fr1\",\"Fr2\",\"Fr3\",\"Fr4\",\"Fr5\"], \"maxMarkersPerPlayer\": 50}");
        String global = play(dir, commands.toArray(String[]::new));
        assertEquals(256, count(global, "entity"), global);
        // Of the 258 markers, 256 remain, and the two dropped are the oldest, at x 0 and 1.
        assertFalse(global.contains("at 0.5 ") || global.contains("at 1.5 "), global);

        config(dir, "{\"friends\": [\"Alex\"], \"maxMarkersPerPlayer\": 2}");
        // With a cap of 2, the oldest marker (x 1) is dropped and the exact repeat of x 3 is
        // ignored. Joining again then clears everything, so the last render shows no label.
        String perOwner = play(dir, "join Steve", chat("Alex", "minecraft:overworld", List.of(), false, 1, 3),
                chat("Alex", "minecraft:overworld", List.of(), false, 2, 2), chat("Alex", "minecraft:overworld", List.of(), false, 3, 1),
                chat("Alex", "minecraft:overworld", List.of(), false, 3, 1), "entities", "join Steve", "tick", "render");
        assertEquals(List.of("at 2.5", "at 3.5"), found(perOwner, "at \\d\\.5"), perOwner);
        assertFalse(perOwner.contains("text"), perOwner);
    }

    @Test
    void hudShowsDistanceOwnerHeadAndCoordinates() throws Exception {
        config(dir, "{\"showCoordinates\": true}");
        String out = play(dir, NEAR_AND_FAR);
        // The near marker reads 11.5m and the far one 120m. The far marker's coordinates print as
        // 3 66 120, one block above the targeted block, and both heads are Steve's because he owns
        // both.
        assertTrue(out.contains("text \"11.5m\"") && out.contains("text \"120m\""), out);
        assertTrue(out.contains("text \"3 66 120\""), out);
        assertEquals(2, count(out, "head Steve"), out);
    }

    @Test
    void hudHonoursRenderDistanceHeadsAndTheDiamondInPlaceOfTheBeam() throws Exception {
        // diamondColor 65280 is 0x00FF00, which prints as #FF00FF00. The render distance of 50
        // hides the 120-block marker.
        config(dir, "{\"renderDistance\": 50, \"showOwnerHead\": false, \"showBeam\": false, \"diamondColor\": 65280}");
        String out = play(dir, NEAR_AND_FAR);
        assertTrue(out.contains("text \"11.5m\""), out);
        assertFalse(out.contains("120m") || out.contains("head") || out.contains("entity"), out);
        assertTrue(out.contains("texture markermod:textures/gui/diamond.png at") && out.contains("colour #FF00FF00"), out);
    }

    @Test
    void distanceIsLeftOutWhileShowDistanceIsOff() throws Exception {
        config(dir, "{\"showDistance\": false}");
        String out = play(dir, with(PLACE, "render"));
        assertTrue(out.contains("text \"Steve\""), out);
        // With showDistance off, the label keeps the owner's name but loses its metre text.
        assertFalse(out.contains("m\" at"), out);
    }

    @Test
    void beamStandsAtTheBlockCentreScaledAndColouredAsConfigured() throws Exception {
        config(dir, "{\"beamThickness\": 0.5, \"heightBlocks\": 9, \"myColor\": 1193046}");
        String out = play(dir, with(PLACE, "entities"));
        // myColor 1193046 is 0x123456. The display stands on top of block 0 65 5 at its centre,
        // scaled 0.5 by 9 by 0.5.
        assertTrue(out.contains("entity block_display at 0.5 66.0 5.5 block field_10087 glow #FF123456 outline #FF123456 glowing true scale 0.5 9.0 0.5 view range 100.0"), out);
    }

    @Test
    void aNewWorldDropsQueuedWhispers() throws Exception {
        config(dir, "{\"friends\": [\"Alex\"]}");
        // The second place queues a whisper behind the cooldown. Joining a new world then discards
        // it, so only the first whisper is ever sent.
        String out = play(dir, with(PLACE, "mouse 2 down", "mouse 2 up", "tick", "join Steve", "tick 30"));
        assertEquals(1, count(out, "command: msg Alex"), out);
    }
}
