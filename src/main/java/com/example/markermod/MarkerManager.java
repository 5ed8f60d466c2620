/*
 * Keeps the markers received for the current world, grouped per owner, and decides which of them
 * the local player may see. add filters and de-duplicates incoming markers, spawns a label for
 * each one it accepts, and trims to a per-owner cap and then a global cap. tick removes markers
 * that have expired or that the player is standing on, and visibleMarkers answers queries from a
 * cached list. Every change bumps a revision counter that invalidates that cache, and refreshWorld
 * drops all markers whenever the world object differs from the last one seen. All public methods
 * synchronize on the single shared instance.
 */
package com.example.markermod;

import com.example.markermod.config.MarkerConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_638;

public final class MarkerManager {
    private static final MarkerManager INSTANCE = new MarkerManager();
    /**
     * Keys are lowercased owner names, so one player's markers share a list whatever the name
     * case. Each list keeps insertion order, so its first element is the oldest added, and the
     * LinkedHashMap keeps owners in first-seen order.
     */
    private final Map<String, List<Marker>> markers = new LinkedHashMap<>();
    /**
     * Compared by identity in refreshWorld, so any different world object, including null, clears
     * every marker.
     */
    private Object activeWorld;
    /**
     * Incremented by add, by a tick that removed something, and by clearInternal; visibleMarkers
     * compares it with cachedRevision.
     */
    private long revision;
    /**
     * Starts at -1 while revision starts at 0 and only grows, so the first visibleMarkers call
     * always builds the list.
     */
    private long cachedRevision = -1L;
    private int cachedFriendsHash;
    private String cachedDimension;
    private String cachedPlayer;
    private List<Marker> cachedVisible = List.of();

    private MarkerManager() {
    }

    public static MarkerManager get() {
        return INSTANCE;
    }

    public synchronized void add(Marker marker) {
        // Runs before the filter so that a marker arriving just after a world change is stored in
        // the emptied map instead of being wiped by the next tick.
        refreshWorld();
        // Visibility is checked against the local player, so markers this player could never see
        // are not stored at all.
        if (marker == null || !isAllowed(marker, currentPlayerName(), friendNames())) {
            return;
        }
        List<Marker> list = markers.computeIfAbsent(marker.ownerName().toLowerCase(Locale.ROOT), ignored -> new ArrayList<>());
        if (isDuplicate(list, marker)) {
            return;
        }
        list.add(marker);
        MarkerLabelEntity.spawn(marker);
        revision++;

        // The config value is clamped to 1..50, so 0 becomes 1 and 80 becomes 50; this owner's
        // oldest markers are then dropped, labels included, until the list fits.
        int maxForPlayer = Math.max(1, Math.min(50, MarkerConfig.get().maxMarkersPerPlayer));
        while (list.size() > maxForPlayer) {
            removeMarker(list.removeFirst());
        }
        trimGlobalLimit();
    }

    /**
     * The result is reused while the revision, friends hash, dimension and player all match the
     * last call; List.copyOf makes the cached list unmodifiable, so callers cannot alter it.
     */
    public synchronized List<Marker> visibleMarkers(String currentDimension, String currentPlayer) {
        // Comparing a hash avoids building the friend set on cache hits, while any edit to the
        // configured list still changes the hash and forces a rebuild.
        int friendsHash = friendsHash();
        if (cachedRevision == revision
                && friendsHash == cachedFriendsHash
                && Objects.equals(currentDimension, cachedDimension)
                && Objects.equals(currentPlayer, cachedPlayer)) {
            return cachedVisible;
        }

        List<Marker> visible = new ArrayList<>();
        Set<String> friends = friendNames();
        for (List<Marker> markerList : markers.values()) {
            for (Marker marker : markerList) {
                if (Objects.equals(currentDimension, marker.dimensionId())
                        && isAllowed(marker, currentPlayer, friends)) {
                    visible.add(marker);
                }
            }
        }
        cachedVisible = List.copyOf(visible);
        cachedRevision = revision;
        cachedFriendsHash = friendsHash;
        cachedDimension = currentDimension;
        cachedPlayer = currentPlayer;
        return cachedVisible;
    }

    public synchronized void tick() {
        refreshWorld();
        if (activeWorld == null || markers.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Clamped to at least one second, so 40 gives 40000 ms; a marker expires once more than
        // that has passed since its spawnTimeMs.
        long lifetimeMillis = Math.max(1L, MarkerConfig.get().lifetimeSeconds) * 1000L;
        var client = class_310.method_1551();
        String currentDimension = client.field_1687.method_27983().toString();
        // When step-on removal is off or field_1724 is null, the player coordinates stay 0 and are
        // never compared.
        boolean checkStepOn = MarkerConfig.get().removeOnStepOn && client.field_1724 != null;
        int playerX = checkStepOn ? (int) Math.floor(client.field_1724.method_23317()) : 0;
        int playerY = checkStepOn ? (int) Math.floor(client.field_1724.method_23318()) : 0;
        int playerZ = checkStepOn ? (int) Math.floor(client.field_1724.method_23321()) : 0;
        boolean changed = false;

        for (Iterator<Map.Entry<String, List<Marker>>> entries = markers.entrySet().iterator(); entries.hasNext(); ) {
            var list = entries.next().getValue();
            for (Iterator<Marker> iterator = list.iterator(); iterator.hasNext(); ) {
                Marker marker = iterator.next();
                boolean expired = now - marker.spawnTimeMs() > lifetimeMillis;
                // A marker counts as stepped on only in the player's current dimension and only
                // when all three floored coordinates match the player's block.
                boolean steppedOn = checkStepOn
                        && currentDimension.equals(marker.dimensionId())
                        && blockCoordinate(marker.pos().field_1352) == playerX
                        && blockCoordinate(marker.pos().field_1351) == playerY
                        && blockCoordinate(marker.pos().field_1350) == playerZ;

                if (expired || steppedOn) {
                    removeMarker(marker);
                    iterator.remove();
                    changed = true;
                }
            }
            // Owners whose lists became empty are dropped, so the map holds only owners that still
            // have markers.
            if (list.isEmpty()) {
                entries.remove();
            }
        }
        // Unchanged ticks leave revision alone, which keeps the visible cache valid.
        if (changed) {
            revision++;
        }
    }

    private void refreshWorld() {
        class_638 world = class_310.method_1551().field_1687;
        if (world != activeWorld) {
            clearInternal();
            activeWorld = world;
        }
    }

    /**
     * Despawns every label before clearing the map, and bumps revision so a cached visible list is
     * rebuilt.
     */
    private void clearInternal() {
        for (List<Marker> list : markers.values()) {
            for (Marker marker : list) {
                removeMarker(marker);
            }
        }
        markers.clear();
        revision++;
    }

    /**
     * Loops until at most 256 markers remain, each time removing the earliest-spawned marker among
     * the list heads. Only heads are compared because each list's head is its oldest entry; on a
     * tie, the owner seen first in map order loses its marker.
     */
    private void trimGlobalLimit() {
        while (totalMarkers() > GLOBAL_MARKER_LIMIT) {
            Marker oldest = null;
            List<Marker> oldestList = null;
            for (List<Marker> list : markers.values()) {
                if (list.isEmpty()) {
                    continue;
                }
                Marker candidate = list.getFirst();
                if (oldest == null || candidate.spawnTimeMs() < oldest.spawnTimeMs()) {
                    oldest = candidate;
                    oldestList = list;
                }
            }
            if (oldest == null || oldestList == null) {
                return;
            }
            oldestList.remove(oldest);
            removeMarker(oldest);
            // Removes the owner entry if that removal emptied its list.
            markers.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        }
    }

    private int totalMarkers() {
        int total = 0;
        for (List<Marker> list : markers.values()) {
            total += list.size();
        }
        return total;
    }

    /**
     * Markers in one owner's list with the same spawn time, dimension and position count as one,
     * so a repeated delivery of the same marker is ignored.
     */
    private static boolean isDuplicate(List<Marker> markers, Marker candidate) {
        for (Marker marker : markers) {
            if (marker.spawnTimeMs() == candidate.spawnTimeMs()
                    && marker.dimensionId().equals(candidate.dimensionId())
                    && marker.pos().equals(candidate.pos())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An owner who matches the player, ignoring case, is always allowed. Otherwise the marker must
     * be team chat or come from a friend, and then the player must be a listed recipient unless
     * the recipient list is null or empty. For example, a non-team marker from a non-friend is
     * refused even if the player is listed.
     */
    private static boolean isAllowed(Marker marker, String player, Set<String> friends) {
        if (marker.ownerName() == null || player == null) {
            return false;
        }
        if (marker.ownerName().equalsIgnoreCase(player)) {
            return true;
        }
        if (!marker.isTeamChat() && !friends.contains(marker.ownerName().toLowerCase(Locale.ROOT))) {
            return false;
        }
        List<String> recipients = marker.recipients();
        if (recipients == null || recipients.isEmpty()) {
            return true;
        }
        for (String recipient : recipients) {
            if (recipient != null && recipient.equalsIgnoreCase(player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names are trimmed, lowercased and blanks skipped, so they match the lowercased owner lookup
     * in isAllowed.
     */
    private static Set<String> friendNames() {
        Set<String> friends = new HashSet<>();
        var configuredFriends = MarkerConfig.get().friends;
        if (configuredFriends == null) {
            return friends;
        }
        for (String friend : configuredFriends) {
            if (friend != null && !friend.isBlank()) {
                friends.add(friend.trim().toLowerCase(Locale.ROOT));
            }
        }
        return friends;
    }

    /**
     * Combined like List.hashCode but with each name trimmed and hashed case-insensitively.
     * Changing only a friend's capitalization or surrounding spaces therefore keeps the cache,
     * while reordering names invalidates it.
     */
    private static int friendsHash() {
        int hash = 1;
        var friends = MarkerConfig.get().friends;
        if (friends == null) {
            return hash;
        }
        for (String friend : friends) {
            hash = 31 * hash + (friend == null ? 0 : caseInsensitiveHash(friend.trim()));
        }
        return hash;
    }

    /**
     * Uses the String.hashCode formula on lowercased characters, so "Ab" and "aB" both give
     * 31*97+98 = 3105.
     */
    private static int caseInsensitiveHash(String value) {
        int hash = 0;
        for (int i = 0; i < value.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(value.charAt(i));
        }
        return hash;
    }

    /**
     * Returns null when field_1724 is null, which isAllowed treats as not allowed.
     */
    private static String currentPlayerName() {
        var client = class_310.method_1551();
        return client.field_1724 == null ? null : client.field_1724.method_7334().name();
    }

    /**
     * Floors instead of casting so negative positions land in the right block: -0.2 gives -1, not
     * 0.
     */
    private static int blockCoordinate(double coordinate) {
        return (int) Math.floor(coordinate);
    }

    private static void removeMarker(Marker marker) {
        MarkerLabelEntity.remove(marker);
    }

    /**
     * Counts markers across all owners and is enforced after each add.
     */
    private static final int GLOBAL_MARKER_LIMIT = 256;
}
