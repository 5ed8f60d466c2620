/*
 * Checks startup config handling, chat filtering and a plain placed marker through the client run
 * in-process, each in its own temp game directory.
 */
package com.example.markermod;

import static com.example.markermod.StandIn.PLACE;
import static com.example.markermod.StandIn.config;
import static com.example.markermod.StandIn.play;
import static com.example.markermod.StandIn.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.markermod.config.MarkerConfig;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandInClientTest {
    @TempDir
    Path dir;

    @Test
    void firstStartWritesTheDefaultConfig() throws Exception {
        // A run with no commands still starts. The file it writes must equal a default
        // MarkerConfig serialised by Gson, compared as parsed JSON so whitespace and layout do not
        // matter.
        play(dir);
        String defaults = new GsonBuilder().create().toJson(new MarkerConfig());
        assertEquals(JsonParser.parseString(defaults), JsonParser.parseString(Files.readString(dir.resolve("config/markermod.json"))));
    }

    @Test
    void malformedConfigGivesDefaultsAndStaysAsItWas() throws Exception {
        // The truncated JSON cannot be parsed: the marker takes the default colour #0FFCA8, and
        // the file is left byte for byte as written.
        Path file = config(dir, "{ \"myColor\": ");
        String out = play(dir, with(PLACE, "entities"));
        assertTrue(out.contains("glow #FF0FFCA8"), out);
        assertEquals("{ \"myColor\": ", Files.readString(file));
    }

    @Test
    void payloadFromAFriendIsHiddenWhileAPlainLineShows() throws Exception {
        config(dir, "{ \"friends\": [\"Alex\"] }");
        // This uses the seven-argument constructor, without the team-chat flag.
        Marker marker = new Marker("Alex", new class_243(3, 64, 3), "minecraft:overworld", 0xFF0000, 5, System.currentTimeMillis(), List.of("Steve"));
        // The friend's payload line is hidden, while the ordinary "<Alex> hi" line is printed as
        // chat.
        String out = play(dir, "join Steve", "chat Alex whispers to you: " + ChatPayloadCodec.encode(marker), "chat <Alex> hi");
        assertFalse(out.contains("MRKR"), out);
        assertTrue(out.contains("chat: <Alex> hi"), out);
    }

    @Test
    void placedMarkerShowsItsBeamInTheMarkerColourAndItsLabel() throws Exception {
        String out = play(dir, with(PLACE, "entities", "render"));
        assertTrue(out.contains("sound: minecraft:block.note_block.pling"), out);
        assertTrue(out.contains("entity block_display at 0.5 66.0 5.5 block field_10087 glow #FF0FFCA8 outline #FF0FFCA8 glowing true"), out);
        // The label shows both the distance to the marker and the owner's name.
        assertTrue(out.contains("text \"4.5m\"") && out.contains("text \"Steve\""), out);
    }
}
