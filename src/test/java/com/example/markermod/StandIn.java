package com.example.markermod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Launcher;

/** Runs the stand-in client in-process, as the start command does, and returns what it printed. */
final class StandIn {
    /** Places a marker on a block five ahead of a player who joined as Steve. */
    static final String[] PLACE = {"join Steve", "block 0 65 5", "look 0 0", "mouse 2 down", "mouse 2 up", "tick"};

    private StandIn() {
    }

    static String play(Path gameDir, String... commands) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Launcher.run(gameDir, List.of(commands), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static Path config(Path gameDir, String json) throws IOException {
        Path file = Files.createDirectories(gameDir.resolve("config")).resolve("markermod.json");
        return Files.writeString(file, json);
    }

    static String[] with(String[] first, String... then) {
        String[] all = java.util.Arrays.copyOf(first, first.length + then.length);
        System.arraycopy(then, 0, all, first.length, then.length);
        return all;
    }

    static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    /** Every match of the pattern in the output, in order. */
    static List<String> found(String out, String regex) {
        List<String> all = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex).matcher(out); m.find(); ) all.add(m.group());
        return all;
    }
}
