/*
 * Drives the friend-list screen and the settings screen of the client run in-process, using
 * scripted clicks, keys and typing. Each test then checks both the printed render output and the
 * markermod.json that the client writes under the temp game directory. The click constants are
 * fixed screen points. enter() and settings() build the command lists, so each test states only
 * its own edits. Errors are detected by the red colour #FFFF5555 in the output.
 */
package com.example.markermod;

import static com.example.markermod.StandIn.config;
import static com.example.markermod.StandIn.count;
import static com.example.markermod.StandIn.found;
import static com.example.markermod.StandIn.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigScreensTest {
    private static final String FIELD = "click 300 58", ADD = "click 570 58", DONE = "click 500 462", SETTINGS = "click 300 462";
    /**
     * SAVE on the settings screen and DONE on the friend list share the point 500 462, because
     * they belong to different screens.
     */
    private static final String SAVE = "click 500 462", MARKER_TAB = "click 250 34";
    /**
     * Each y is 10 below the top of a settings row. Rows start at 56 and are 24 apart: 66 is row
     * one, 90 row two, 114 row three, 138 row four and 162 row five.
     */
    private static final String WHISPER = "click 500 90", HEIGHT = "click 500 114", THICKNESS = "click 500 138", COLOUR = "click 500 162";

    @TempDir
    Path dir;

    private JsonObject saved() throws Exception {
        // This is the same file that config() writes before a run and that the client rewrites as
        // it saves.
        return JsonParser.parseString(Files.readString(dir.resolve("config/markermod.json"))).getAsJsonObject();
    }

    private static List<String> friends(JsonObject config) {
        List<String> names = new ArrayList<>();
        config.getAsJsonArray("friends").forEach(name -> names.add(name.getAsString()));
        return names;
    }

    /** Clicks a text field, empties it and types the text. */
    private static List<String> enter(String field, String text) {
        List<String> commands = new ArrayList<>(List.of(field));
        // Sends sixteen backspaces (GLFW key 259), so any field text of up to sixteen characters
        // is cleared before typing.
        commands.addAll(Collections.nCopies(16, "key 259 down"));
        commands.add("type " + text);
        return commands;
    }

    private String settings(String json, List<String> edits, String... then) throws Exception {
        config(dir, json);
        // Every settings run joins as Steve, opens the mod menu's friend list and presses its
        // Settings button before the edits.
        List<String> commands = new ArrayList<>(List.of("join Steve", "modmenu", SETTINGS));
        commands.addAll(edits);
        commands.addAll(List.of(then));
        return play(dir, commands.toArray(String[]::new));
    }

    @Test
    void friendListAddsFillsMovesAndRemovesSavingEachChange() throws Exception {
        config(dir, "{\"friends\": [\"Alex\", \"Bob\"]}");
        // Esc has not closed the screen, yet the file already holds only Carl, so each change is
        // written as it happens rather than on Done.
        String out = play(dir, "modmenu", FIELD, "type Carl", ADD, "click 300 100", "click 595 58", "click 545 100", "click 595 100", "key 256 down");
        assertEquals(List.of("Carl"), friends(saved()));
        assertFalse(out.contains("screen: closed"), out);
        // Pressing Done on a freshly opened list closes the screen, and that is the last line
        // printed.
        assertTrue(play(dir, "modmenu", DONE).endsWith("screen: closed\n"));
    }

    @Test
    void friendListCleansOnOpeningAndPages() throws Exception {
        // Ten names survive cleaning: " bob " is trimmed to "bob", "BOB" is dropped as a
        // case-insensitive duplicate, and "x" and null are dropped. That leaves two pages.
        config(dir, "{\"friends\": [\"Alex\", \" bob \", \"BOB\", \"x\", null, \"Carl\", \"Dan\", \"Eve\", \"Fay\", \"Gus\", \"Hal\", \"Ivy\", \"Jon\"]}");
        // The page readings go 1/2, then 2/2 after the page click, 1/2 after scroll 1 and 2/2
        // after scroll -1.
        String out = play(dir, "modmenu", "render", "click 460 280", "render", "scroll 1", "render", "scroll -1", "render");
        assertTrue(out.contains("button \"bob\"") && !out.contains("\"BOB\"") && !out.contains("\"x\""), out);
        assertEquals(List.of("\"1/2\"", "\"2/2\"", "\"1/2\"", "\"2/2\""), found(out, "\"\\d/2\""));
        assertTrue(out.contains("button \"Jon\""), out);
    }

    @Test
    void friendListRefusesInvalidDuplicateAndThirtyThirdNames() throws Exception {
        config(dir, "{\"friends\": [\"Alex\"]}");
        // "ab" is too short and "ALEX" repeats Alex regardless of case. Each gives one red error,
        // and the two backspaces clear "ab" before the retype.
        String out = play(dir, "modmenu", FIELD, "type ab", ADD, "render", "key 259 down", "key 259 down", "type ALEX", ADD, "render");
        assertEquals(2, count(out, "colour #FFFF5555"), out);
        assertEquals(List.of("Alex"), friends(saved()));

        List<String> many = new ArrayList<>();
        // List.toString prints the quoted names as ["Name0", ...], which is valid JSON, so the 32
        // names fill the list and Zed would be the 33rd.
        for (int i = 0; i < 32; i++) many.add("\"Name" + i + "\"");
        config(dir, "{\"friends\": " + many + "}");
        play(dir, "modmenu", FIELD, "type Zed", ADD);
        assertEquals(32, friends(saved()).size());
    }

    @Test
    void settingsShowTabsAndValuesAndSaveOrCancel() throws Exception {
        // enabled false shows as the toggle "No". Clicking 750 34 opens the last tab, and Esc
        // returns to the friend list.
        String out = settings("{\"whisperCommand\": \"tell\", \"enabled\": false}", List.of(), "render", "click 750 34", "render", "key 256 down");
        List<String> tabs = found(out, "button \"(General|Marker|Display|Sound|Sync)\"");
        // Only the first five matches are compared, because the later render prints the tab labels
        // again.
        assertEquals(List.of("button \"General\"", "button \"Marker\"", "button \"Display\"", "button \"Sound\"", "button \"Sync\""), tabs.subList(0, 5));
        assertTrue(out.contains("button \"No\"") && out.contains("field \"tell\"") && out.contains("field \"20\""), out);
        assertTrue(out.contains("text \"Markers travel as chat messages; both players need this mod.\""), out);
        assertTrue(out.endsWith("screen: Friends\n"), out);

        // Clicking 500 66 flips the first General row, which the final assertion reads back as
        // enabled false.
        List<String> edits = new ArrayList<>(List.of("click 500 66", MARKER_TAB));
        edits.addAll(enter(HEIGHT, "9"));
        // Esc discards the edit, so height stays at 5. Save then stores both the Marker-tab height
        // and the General toggle, not only the tab being shown.
        settings("{}", edits, "key 256 down");
        assertEquals(5, saved().get("heightBlocks").getAsInt());
        settings("{}", edits, SAVE);
        assertEquals(9, saved().get("heightBlocks").getAsInt());
        assertFalse(saved().get("enabled").getAsBoolean());
    }

    @Test
    void savedSettingsReachTheNextMarker() throws Exception {
        // The padded " w " must be saved trimmed, as "w".
        List<String> edits = new ArrayList<>(enter(WHISPER, " w "));
        edits.add(MARKER_TAB);
        edits.addAll(enter(HEIGHT, "9"));
        edits.addAll(enter(COLOUR, "#123456"));
        // After Save and Done, the middle button places a marker on block 0 65 5, and the whisper
        // to Alex uses the new command.
        String out = settings("{\"friends\": [\"Alex\"]}", edits, SAVE, DONE, "block 0 65 5", "mouse 2 down", "mouse 2 up", "tick 2", "entities");
        assertEquals("w", saved().get("whisperCommand").getAsString());
        assertTrue(out.contains("command: w Alex [[MRKR:"), out);
        // The scale is 0.3 thickness by 9 blocks of height, and both colours are #123456 with full
        // alpha.
        assertTrue(out.contains("glow #FF123456 outline #FF123456 glowing true scale 0.3 9.0 0.3"), out);
    }

    @Test
    void invalidCommandsAndThicknessBlockSave() throws Exception {
        List<String> thickness = new ArrayList<>(List.of(MARKER_TAB));
        thickness.addAll(enter(THICKNESS, "1.5"));
        // The cases are a command starting with "/", a command containing a space, and a thickness
        // of 1.5. Each must be refused.
        for (List<String> edit : List.of(enter(WHISPER, "/msg"), enter(WHISPER, "m sg"), thickness)) {
            String out = settings("{}", edit, SAVE, "render");
            // Opening the friend list prints "screen: Friends" once; a successful Save would
            // return there and print it a second time.
            assertEquals(out.indexOf("screen: Friends"), out.lastIndexOf("screen: Friends"), out);
            assertTrue(out.contains("colour #FFFF5555"), out);
            assertEquals("msg", saved().get("whisperCommand").getAsString());
            assertEquals(0.3, saved().get("beamThickness").getAsDouble());
        }
    }
}
