/*
 * Holds all mod settings as public fields on one lazily created instance, which is read from and
 * written to markermod.json in the Fabric config directory with Gson. load replaces the instance:
 * a missing file is written with defaults, an unreadable or unparsable file falls back to defaults
 * without being overwritten, and friends is never left null. Callers change fields directly and
 * then call save, which writes the current instance and ignores IO failures.
 */
package com.example.markermod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class MarkerConfig {

    /**
     * Stays null until the first get or load, and get loads it on demand.
     */
    private static MarkerConfig INSTANCE;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public List<String> friends = new ArrayList<>();

    public int maxMarkersPerPlayer = 5;
    public int lifetimeSeconds     = 40;
    public int heightBlocks        = 5;

    public double opacity      = 0.6;
    public int    myColor      = 0x0FFCA8;
    public int    textColor    = 0xFFFFFF;
    public double beamThickness = 0.3;
    public int renderDistance = 0;
    public boolean showBeam = true;
    public int diamondColor = 0xC0C0C0;
    public int diamondSize = 4;
    public double diamondHeight = 0.15;
    public boolean showCoordinates = false;
    public boolean showDistance = true;
    public boolean showOwnerHead = true;
    public int ownerHeadSize = 8;
    public boolean removeOnStepOn = true;
    public double volume        = 1.0;

    public String  whisperCommand         = "msg";
    public String  teamChatCommand        = "teamchat";
    public int whisperCooldownTicks = 20;

    public static MarkerConfig get() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        Path path = configPath();
        if (Files.exists(path)) {
            try {
                MarkerConfig loaded = GSON.fromJson(Files.readString(path), MarkerConfig.class);
                // Gson returns null for empty content, hence the fallback. Fields missing from the
                // JSON keep their initializer defaults because the object is built through the
                // no-argument constructor.
                INSTANCE = loaded != null ? loaded : new MarkerConfig();
            } catch (Exception e) {
                INSTANCE = new MarkerConfig();
            }
        } else {
            INSTANCE = new MarkerConfig();
            save();
        }
        // A file containing "friends": null would otherwise leave the list null for callers that
        // add to it.
        if (INSTANCE.friends == null) INSTANCE.friends = new ArrayList<>();
    }

    public static void save() {
        if (INSTANCE == null) return;
        try {
            Path path = configPath();
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(INSTANCE));
        } catch (IOException ignored) {
        }
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("markermod.json");
    }
}
