/*
 * Holds one marker's fields, fixed at construction, plus a list of display entities attached later
 * through setDisplayEntities. The two shorter constructors delegate to the full one with an empty
 * recipient list and team chat off. A null recipient list is stored as an empty one.
 */
package com.example.markermod;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_8113;

public final class Marker {
    private final String ownerName;
    private final class_243 pos;
    private final String dimensionId;
    private final int color;
    private final int height;
    private final long spawnTimeMs;
    private final List<String> recipients;
    private final boolean isTeamChat;
    /**
     * Not final and not set by any constructor, so displayEntities() returns null until
     * setDisplayEntities is called.
     */
    private List<class_8113> displayEntities;

    public Marker(String ownerName, class_243 pos, String dimensionId, int color, int height, long spawnTimeMs) {
        this(ownerName, pos, dimensionId, color, height, spawnTimeMs, Collections.emptyList(), false);
    }

    public Marker(String ownerName, class_243 pos, String dimensionId, int color, int height, long spawnTimeMs, List<String> recipients) {
        this(ownerName, pos, dimensionId, color, height, spawnTimeMs, recipients, false);
    }

    public Marker(String ownerName, class_243 pos, String dimensionId, int color, int height, long spawnTimeMs, List<String> recipients, boolean isTeamChat) {
        this.ownerName = ownerName;
        this.pos = pos;
        this.dimensionId = dimensionId;
        this.color = color;
        this.height = height;
        this.spawnTimeMs = spawnTimeMs;
        // The given list is stored as passed, not copied, so later changes the caller makes to it
        // show through recipients().
        this.recipients = recipients == null ? Collections.emptyList() : recipients;
        this.isTeamChat = isTeamChat;
    }

    public String ownerName() {
        return ownerName;
    }

    public class_243 pos() {
        return pos;
    }

    public String dimensionId() {
        return dimensionId;
    }

    public int color() {
        return color;
    }

    public int height() {
        return height;
    }

    public long spawnTimeMs() {
        return spawnTimeMs;
    }

    public List<String> recipients() {
        return recipients;
    }

    public boolean isTeamChat() {
        return isTeamChat;
    }

    public List<class_8113> displayEntities() {
        return displayEntities;
    }

    /**
     * Replaces the list as a whole; passing null puts the marker back in the unset state.
     */
    public void setDisplayEntities(List<class_8113> displayEntities) {
        this.displayEntities = displayEntities;
    }
}
