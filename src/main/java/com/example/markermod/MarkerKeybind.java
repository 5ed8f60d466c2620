/*
 * Turns two key bindings into marker placement and chat sends, checked on every client tick. A
 * press captures the aimed position as a PendingMarker. A quick release sends it privately to the
 * first configured friend. Holding for HOLD_TICKS with two or more friends opens FriendWheelScreen
 * to pick the receiver instead. Every team-key press goes to team chat. Each marker is added to
 * MarkerManager locally, and its chat command joins a bounded queue that drainWhispers empties one
 * command per cooldown. The hold, suppression and queue state is shared between onTick and the
 * wheel screen, and all of it is reset whenever the client world object changes.
 */
package com.example.markermod;

import com.example.markermod.config.MarkerConfig;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1068;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.lwjgl.glfw.GLFW;

public final class MarkerKeybind {
	/**
	 * Length in blocks of the aim ray cast from the eyes; when nothing is hit, the marker lands at
	 * the ray's end.
	 */
	private static final double MAX_REACH = 500.0;
	/**
	 * The press tick already counts as the first held tick, so the friend check happens four ticks
	 * after the press.
	 */
	private static final int HOLD_TICKS = 5;
	/**
	 * MAX_FRIENDS caps the candidate list; FRIENDS_PER_PAGE is the sector count of one wheel page,
	 * so 32 friends make four pages.
	 */
	private static final int MAX_FRIENDS = 32, FRIENDS_PER_PAGE = 8;
	/** Keeps bursts bounded; older unsent markers drop when the queue is full. */
	private static final int MAX_QUEUED_COMMANDS = 16;
	private static final String HISOKA_CATEGORY = "key.category.hisokamark";
	/**
	 * Outgoing chat commands, oldest first, filled by both send paths and emptied by
	 * drainWhispers.
	 */
	private static final Deque<String> whisperQueue = new ArrayDeque<>();
	private static class_304 placeKey, placeTeamKey;
	/**
	 * Ticks left before the next queued command may be sent.
	 */
	private static int whisperCooldownRemaining;
	/**
	 * holdActive means a marker was captured on press and awaits release or the wheel;
	 * suppressUntilRelease makes onTick ignore all keys until the place key is physically
	 * released, so a key still held across the wheel cannot start a new capture.
	 */
	private static boolean holdActive, suppressUntilRelease;
	private static int heldTicks;
	private static PendingMarker pendingMarker;
	/**
	 * World the queue belongs to, compared by identity, so a world switch or disconnect discards
	 * commands meant for the old one.
	 */
	private static Object queueWorld;

	private MarkerKeybind() {}

	/** Registers bindings and the client tick. */
	public static void register() {
		// Default binding is the middle mouse button.
		placeKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"hisoka.place", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_MIDDLE,
				HISOKA_CATEGORY));
		placeTeamKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"hisoka.place_team", class_3675.class_307.field_1668,
				class_3675.field_16237.method_1444(), HISOKA_CATEGORY));
		ClientTickEvents.END_CLIENT_TICK.register(MarkerKeybind::onTick);
	}

	/** A short press sends to the first friend; holding opens the friend wheel. */
	private static void onTick(class_310 client) {
		// Checked before the player test so the queue is also cleared when the world becomes null.
		if (client.field_1687 != queueWorld) {
			whisperQueue.clear(); whisperCooldownRemaining = 0;
			resetHold(); queueWorld = client.field_1687;
		}
		// Runs every tick regardless of keys or open screens, so queued sends keep flowing while
		// the wheel is shown.
		drainWhispers(client);
		if (client.field_1724 == null || client.field_1687 == null) {
			resetHold();
			return;
		}
		boolean placeHeld = placeKey.method_1434();
		// While suppressed no other input logic runs, including the team key loop below.
		if (suppressUntilRelease) {
			if (!placeHeld) suppressUntilRelease = false;
			return;
		}
		// An open screen, disabled config or spectator mode stops here without touching the hold
		// state.
		if (client.field_1755 != null || !MarkerConfig.get().enabled
				|| client.field_1724.method_7325()) return;

		// method_1436 consumes one buffered press; holdActive stays false when captureMarker
		// returns null.
		if (!holdActive && placeKey.method_1436()) {
			pendingMarker = captureMarker(client);
			holdActive = pendingMarker != null;
			heldTicks = 0;
			// Releasing on the original press is still one quick first-friend send.
			if (holdActive && !placeHeld) {
				sendToFirstFriend(client, pendingMarker);
				resetHold();
			}
		}
		// Also runs on the press tick, so heldTicks is already 1 there.
		if (holdActive) {
			if (!placeHeld) {
				sendToFirstFriend(client, pendingMarker);
				resetHold();
			} else if (++heldTicks >= HOLD_TICKS) {
				// Re-read every tick past the threshold, so a friend list change during the hold
				// can still open the wheel.
				List<String> friends = wheelFriends(client);
				if (friends.size() <= 1) {
					// Nothing to choose from; keep the already captured marker
					// alive until this key is released.
				} else {
					PendingMarker marker = pendingMarker;
					// The marker is copied out first because resetHold clears pendingMarker; the
					// wheel owns it from here.
					resetHold();
					suppressUntilRelease = true;
					client.method_1507(new FriendWheelScreen(marker, friends));
				}
			}
		}

		// Drains every buffered team press, capturing a fresh marker for each.
		while (placeTeamKey.method_1436()) {
			PendingMarker marker = captureMarker(client);
			if (marker != null) sendTeamMarker(client, marker);
		}
	}

	private static void resetHold() {
		holdActive = false; heldTicks = 0; pendingMarker = null;
	}

	/**
	 * Valid, de-duplicated friend names other than the local player,
	 * capped at MAX_FRIENDS.
	 */
	private static List<String> wheelFriends(class_310 client) {
		// Config order is kept, so the first valid entry becomes the quick-send target. Names are
		// trimmed and must be 3 to 16 letters, digits or underscores. Duplicates compare
		// case-insensitively, so "Steve" followed by " steve " keeps only "Steve".
		MarkerConfig config = MarkerConfig.get();
		String local = client.field_1724.method_7334().name();
		List<String> candidates = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		// A missing list yields no candidates, which makes a quick send local only.
		if (config.friends == null) return candidates;
		for (String value : config.friends) {
			if (value == null) continue;
			String friend = value.trim();
			String key = friend.toLowerCase(Locale.ROOT);
			if (!friend.matches("[A-Za-z0-9_]{3,16}")
					|| friend.equalsIgnoreCase(local) || !seen.add(key)) continue;
			candidates.add(friend);
			// Only accepted names count toward the cap.
			if (candidates.size() == MAX_FRIENDS) break;
		}
		return candidates;
	}

	/** Resolves the aimed block or, when nothing is hit, the end of the reach ray. */
	private static PendingMarker captureMarker(class_310 client) {
		class_243 eye = client.field_1724.method_33571();
		// End point is the eye plus the look vector scaled by MAX_REACH.
		class_243 end = eye.method_1019(
				client.field_1724.method_5828(1f).method_1021(MAX_REACH));
		class_3965 hit = client.field_1687.method_17742(new class_3959(
				eye, end, class_3959.class_3960.field_17558,
				class_3959.class_242.field_1348, client.field_1724));
		class_243 position;
		// A block hit marks the space above it: a hit at (10, 63, -4) gives (10, 64, -4).
		if (hit.method_17783() == class_239.class_240.field_1332) {
			class_2338 pos = hit.method_17777();
			position = new class_243(pos.method_10263(), pos.method_10264() + 1,
					pos.method_10260());
		} else {
			// A miss floors the ray end, so (120.7, 80.2, -3.5) becomes (120, 80, -4).
			position = new class_243(Math.floor(end.field_1352),
					Math.floor(end.field_1351), Math.floor(end.field_1350));
		}
		MarkerConfig config = MarkerConfig.get();
		// Owner, dimension id, colour, height and timestamp are fixed at press time, so config
		// changes made while the wheel is open do not affect this marker.
		return new PendingMarker(client.field_1724.method_7334().name(), position,
				client.field_1687.method_27983().toString(), config.myColor,
				config.heightBlocks, System.currentTimeMillis());
	}

	private static void sendToFirstFriend(class_310 client, PendingMarker marker) {
		List<String> friends = wheelFriends(client);
		// Null target when no friend qualifies.
		String target = friends.isEmpty() ? null : friends.getFirst();
		sendPrivateMarker(client, marker, target);
	}

	private static void sendPrivateMarker(class_310 client, PendingMarker pending,
			String target) {
		// Without a target the marker has no receivers and is shown only locally.
		Marker marker = pending.create(
				target == null ? Collections.emptyList() : List.of(target), false);
		MarkerManager.get().add(marker);
		playPling(client, pending.position());
		// The local marker and sound remain even when nothing can be sent.
		if (target == null || client.field_1724.field_3944 == null) return;
		// A blank or missing configured command falls back to "msg", giving "<command> <target>
		// <payload>".
		enqueueCommand(normalizedCommand(MarkerConfig.get().whisperCommand, "msg")
				+ " " + target + " " + ChatPayloadCodec.encode(marker));
	}

	private static void sendTeamMarker(class_310 client, PendingMarker pending) {
		// Team markers carry no receiver names; the team flag identifies them.
		Marker marker = pending.create(Collections.emptyList(), true);
		MarkerManager.get().add(marker);
		playPling(client, pending.position());
		if (client.field_1724.field_3944 == null) return;
		// Falls back to "teamchat" when blank, giving "<command> <payload>".
		enqueueCommand(normalizedCommand(MarkerConfig.get().teamChatCommand, "teamchat")
				+ " " + ChatPayloadCodec.encode(marker));
	}

	private static void enqueueCommand(String command) {
		while (whisperQueue.size() >= MAX_QUEUED_COMMANDS) whisperQueue.pollFirst();
		whisperQueue.addLast(command);
	}

	private static String normalizedCommand(String value, String fallback) {
		// Null, empty and whitespace-only values all give the fallback; others are trimmed.
		return value == null || value.isBlank() ? fallback : value.trim();
	}

	/** Sends at most one queued command per configured cooldown interval. */
	private static void drainWhispers(class_310 client) {
		// With whisperCooldownTicks 20, a send is followed by 20 waiting ticks, so sends go out 21
		// ticks apart.
		if (whisperCooldownRemaining > 0) {
			whisperCooldownRemaining--; return;
		}
		// Without a connection the command stays queued for a later tick.
		if (whisperQueue.isEmpty() || client.field_1724 == null
				|| client.field_1724.field_3944 == null) return;
		String command = whisperQueue.pollFirst();
		if (command != null) {
			client.field_1724.field_3944.method_45730(command);
			// Negative config values mean no cooldown.
			whisperCooldownRemaining = Math.max(0, MarkerConfig.get().whisperCooldownTicks);
		}
	}

	public static void playPling(class_310 client, class_243 pos) {
		// Clamped to 0..1; a zero or negative volume skips the sound entirely.
		float volume = (float) Math.max(0.0, Math.min(1.0, MarkerConfig.get().volume));
		if (volume <= 0f || client.field_1687 == null || client.field_1724 == null) return;
		// Played at the marker position in the player's sound category with pitch 1.
		client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
				class_3417.field_14622.comp_349(), client.field_1724.method_5634(), volume, 1f, false);
	}

	/** Marker data captured at key press, before the receivers are chosen. */
	private record PendingMarker(String owner, class_243 position, String dimension,
			int color, int height, long createdAt) {
		/**
		 * Adds the receivers and team flag to the fields captured at press time.
		 */
		Marker create(List<String> receivers, boolean team) {
			return new Marker(owner, position, dimension, color, height, createdAt,
					receivers, team);
		}
	}

	/** Radial friend picker, paged by FRIENDS_PER_PAGE. */
	private static final class FriendWheelScreen extends class_437 {
		/**
		 * ARGB fill colours of the wheel layers, applied in drawWheel's order.
		 */
		private static final int OUTER_FRAME = 0xff050607;
		private static final int INNER_FRAME = 0xff66717a;
		private static final int WHEEL = 0xe61a1c20;
		private static final int SELECTED = 0xee485866;
		private static final int SEPARATOR = 0xb86b747c;
		private static final int HUB = 0xe6202328;
		private static final int ACCENT = 0xffffd45a;

		private final PendingMarker pending;
		private final List<String> friends;
		private final Map<String, class_8685> skins;
		/**
		 * Pixel runs of each highlighted slice, keyed by sector; valid only for the cached radii
		 * and sector count below.
		 */
		private final Map<Integer, List<int[]>> selectedRunCache = new HashMap<>();
		private int cachedInnerRadius = -1, cachedOuterRadius = -1, cachedSectorCount = -1;
		/**
		 * selected is a slot on the current page, from 0 to currentPageSize() - 1; page is
		 * zero-based.
		 */
		private int selected, page;
		/**
		 * Stops a second send when both a click and a key release confirm.
		 */
		private boolean completed;

		FriendWheelScreen(PendingMarker pending, List<String> friends) {
			super(class_2561.method_43471("markermod.wheel.title"));
			this.pending = pending;
			// Skins are resolved once, when the screen opens.
			this.friends = List.copyOf(friends);
			this.skins = loadSkins(this.friends);
		}

		@Override
		public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
			// Centre and radii are recomputed every frame from the screen size, using the same
			// formula as method_25402.
			int centerX = this.field_22789 / 2, centerY = this.field_22790 / 2;
			// A third of the shorter side, clamped to 96..142: a 427x240 screen gives 80, raised
			// to 96; its inner radius would be 27, raised to 32.
			int outerRadius = Math.max(96, Math.min(142, Math.min(this.field_22789, this.field_22790) / 3));
			int innerRadius = Math.max(32, outerRadius * 29 / 100);
			// Selection follows the mouse only inside the ring; elsewhere the previous slot stays
			// selected.
			updateSelection(mouseX, mouseY, centerX, centerY, innerRadius, outerRadius);

			drawWheel(g, centerX, centerY, innerRadius, outerRadius);
			g.method_25294(centerX - 4, centerY, centerX + 5, centerY + 1, ACCENT);
			g.method_25294(centerX, centerY - 4, centerX + 1, centerY + 5, ACCENT);
			if (pageCount() > 1) {
				String pageText = (page + 1) + "/" + pageCount();
				g.method_25300(this.field_22793, pageText,
						centerX,
						centerY + 11, 0xffafafaf);
			}

			int skinRadius = (innerRadius + outerRadius) / 2;
			int firstFriend = page * FRIENDS_PER_PAGE, shown = currentPageSize();
			for (int slot = 0; slot < shown; slot++) {
				// Slot 0 sits at the top and slots run clockwise, matching the angle convention of
				// updateSelection.
				double angle = Math.PI * 2 * slot / shown - Math.PI / 2;
				int x = centerX + (int) Math.round(Math.cos(angle) * skinRadius);
				int y = centerY + (int) Math.round(Math.sin(angle) * skinRadius);
				drawFriend(g, friends.get(firstFriend + slot), x, y, slot == selected);
			}
			super.method_25394(g, mouseX, mouseY, delta);
		}

		private boolean updateSelection(double mouseX, double mouseY, int centerX,
				int centerY, int innerRadius, int outerRadius) {
			double dx = mouseX - centerX, dy = mouseY - centerY;
			double distance2 = dx * dx + dy * dy;
			if (distance2 < (double) innerRadius * innerRadius
					|| distance2 > (double) outerRadius * outerRadius) {
				return false;
			}
			// atan2(dx, -dy) is 0 straight up and grows clockwise, because screen y points down.
			double angle = Math.atan2(dx, -dy);
			if (angle < 0) angle += Math.PI * 2;
			int shown = currentPageSize();
			double sectorSize = Math.PI * 2 / shown;
			// Adding half a sector rounds to the nearest slot centre, and the modulo folds the
			// last half-sector back to slot 0. With 4 slots, the mouse straight right gives π/2,
			// and (π/2 + π/4) / (π/2) = 1.5 floors to slot 1.
			selected = (int) Math.floor((angle + sectorSize / 2) / sectorSize) % shown;
			return true;
		}

		/**
		 * Layers are drawn back to front: frames, wheel, highlight, separators, then the hub
		 * covers their inner ends.
		 */
		private void drawWheel(class_332 g, int cx, int cy, int inner, int outer) {
			drawDisc(g, cx, cy, outer + 3, OUTER_FRAME);
			drawDisc(g, cx, cy, outer + 1, INNER_FRAME);
			drawDisc(g, cx, cy, outer, WHEEL);
			drawSelectedSector(g, cx, cy, inner, outer, selected, currentPageSize());
			drawSeparators(g, cx, cy, inner, outer, currentPageSize());
			drawDisc(g, cx, cy, inner + 2, INNER_FRAME);
			drawDisc(g, cx, cy, inner, HUB);
		}

		private static void drawDisc(class_332 g, int cx, int cy, int radius, int color) {
			int r2 = radius * radius;
			// One horizontal span per row, half being the chord half-width at that row.
			for (int dy = -radius; dy <= radius; dy++) {
				int half = (int) Math.floor(Math.sqrt(r2 - dy * dy));
				g.method_25294(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
			}
		}

		private void drawSelectedSector(class_332 g, int cx, int cy, int inner,
				int outer, int sector, int shown) {
			// Rebuilt on a resize, or when a shorter last page changes the slot count.
			if (cachedInnerRadius != inner || cachedOuterRadius != outer
					|| cachedSectorCount != shown) {
				selectedRunCache.clear();
				cachedInnerRadius = inner;
				cachedOuterRadius = outer;
				cachedSectorCount = shown;
			}
			for (int[] run : selectedRunCache.computeIfAbsent(sector,
					key -> buildSelectedRuns(inner, outer, key, shown))) {
				// Each run fills row run[1] from run[0] up to run[2] exclusive, relative to the
				// centre.
				g.method_25294(cx + run[0], cy + run[1], cx + run[2], cy + run[1] + 1, SELECTED);
			}
		}

		private static List<int[]> buildSelectedRuns(int inner, int outer,
				int sector, int shown) {
			int inner2 = inner * inner, outer2 = outer * outer;
			// Tolerance is half a sector either side of the slice centre, so neighbouring slices
			// share their boundary pixels.
			double selectedAngle = Math.PI * 2 * sector / shown;
			double tolerance = Math.PI / shown;
			List<int[]> runs = new ArrayList<>(outer * 2 + 1);
			for (int dy = -outer; dy <= outer; dy++) {
				int runStart = Integer.MIN_VALUE;
				for (int dx = -outer; dx <= outer; dx++) {
					int distance2 = dx * dx + dy * dy;
					boolean covered = distance2 >= inner2 && distance2 <= outer2;
					if (covered) {
						double pixelAngle = Math.atan2(dx, -dy);
						// Wraps the difference into -π..π so slices near the top compare correctly
						// across the 0/2π seam.
						double delta = Math.atan2(Math.sin(pixelAngle - selectedAngle),
								Math.cos(pixelAngle - selectedAngle));
						covered = Math.abs(delta) <= tolerance;
					}
					// Integer.MIN_VALUE means no run is open in this row.
					if (covered && runStart == Integer.MIN_VALUE) runStart = dx;
					else if (!covered && runStart != Integer.MIN_VALUE) {
						runs.add(new int[] { runStart, dy, dx });
						runStart = Integer.MIN_VALUE;
					}
				}
				if (runStart != Integer.MIN_VALUE) {
					// A run reaching the row end is closed one past the last column.
					runs.add(new int[] { runStart, dy, outer + 1 });
				}
			}
			return runs;
		}

		private static void drawSeparators(class_332 g, int cx, int cy, int inner,
				int outer, int shown) {
			double size = Math.PI * 2 / shown;
			for (int i = 0; i < shown; i++) {
				// Boundaries lie half a sector from each slot centre, matching updateSelection's
				// rounding.
				double angle = (i + 0.5) * size;
				// Starts just outside the hub frame and stops before the outer edge.
				for (int radius = inner + 2; radius < outer; radius++) {
					int x = cx + (int) Math.round(Math.sin(angle) * radius);
					int y = cy - (int) Math.round(Math.cos(angle) * radius);
					g.method_25294(x, y, x + 1, y + 1, SEPARATOR);
				}
			}
		}

		private int pageCount() {
			// Ceiling division: 17 friends give 3 pages.
			return (friends.size() + FRIENDS_PER_PAGE - 1) / FRIENDS_PER_PAGE;
		}

		private int currentPageSize() {
			// The last page shows the remainder, e.g. 17 friends leave 1 slot on page 2.
			return Math.min(FRIENDS_PER_PAGE, friends.size() - page * FRIENDS_PER_PAGE);
		}

		@Override
		public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
			// Scrolling up goes to the previous page, scrolling down to the next.
			if (pageCount() > 1 && vertical != 0) { changePage(vertical > 0 ? -1 : 1); return true; }
			return super.method_25401(mouseX, mouseY, horizontal, vertical);
		}

		@Override
		public boolean method_25404(int keyCode, int scanCode, int modifiers) {
			// A and D page backward and forward.
			if (keyCode == GLFW.GLFW_KEY_A) { changePage(-1); return true; }
			if (keyCode == GLFW.GLFW_KEY_D) { changePage(1); return true; }
			return super.method_25404(keyCode, scanCode, modifiers);
		}

		private void changePage(int delta) {
			if (pageCount() <= 1) return;
			// Wraps, so going back from page 0 lands on the last page; the selection resets
			// because the slot count can change.
			page = Math.floorMod(page + delta, pageCount());
			selected = 0;
		}

		private void drawFriend(class_332 g, String name, int x, int y, boolean active) {
			// The selected face is drawn 2 pixels larger with a frame; it starts 15 pixels above
			// the slot point, with the name below it.
			int skinSize = active ? 20 : 18, left = x - skinSize / 2, top = y - 15;
			class_8685 skin = skins.get(name);
			// A friend without a skin entry is shown by name only.
			if (skin != null) {
				if (active) {
					g.method_25294(left - 2, top - 2, left + skinSize + 2, top + skinSize + 2, ACCENT);
					g.method_25294(left - 1, top - 1, left + skinSize + 1, top + skinSize + 1, 0xff111317);
				}
				class_7532.method_52722(g, skin, left, top, skinSize);
			}
			g.method_25300(this.field_22793, name,
					x, top + skinSize + 3,
					active ? 0xffffff80 : 0xffe6e6e6);
		}

		private static Map<String, class_8685> loadSkins(List<String> friends) {
			Map<String, class_8685> skins = new HashMap<>();
			class_310 client = class_310.method_1551();
			for (String friend : friends) {
				// The player list can be consulted only with a connection; otherwise every friend
				// gets the fallback skin.
				class_640 online = client.field_1724 != null
						&& client.field_1724.field_3944 != null
					? client.field_1724.field_3944.method_2874(friend) : null;
				class_8685 skin;
				if (online != null) {
					skin = online.method_52810();
				} else {
					// Not in the player list: use the default skin for the offline-mode UUID.
					UUID offlineId = UUID.nameUUIDFromBytes(
							("OfflinePlayer:" + friend).getBytes(StandardCharsets.UTF_8));
					skin = class_1068.method_52854(new GameProfile(offlineId, friend));
				}
				skins.put(friend, skin);
			}
			return skins;
		}

		@Override
		public boolean method_16803(int keyCode, int scanCode, int modifiers) {
			// Releasing the place key confirms the slot under the cursor, ending a hold-and-aim
			// gesture.
			if (placeKey.method_1417(keyCode, scanCode)) {
				completeSelection();
				return true;
			}
			return super.method_16803(keyCode, scanCode, modifiers);
		}

		@Override
		public boolean method_25406(double mouseX, double mouseY, int button) {
			// A place key bound to a mouse button confirms on that button's release.
			if (placeKey.method_1433(button)) {
				completeSelection();
				return true;
			}
			return super.method_25406(mouseX, mouseY, button);
		}

		@Override
		public boolean method_25402(double mouseX, double mouseY, int button) {
			// Same geometry as method_25394, so click hits match the drawn ring.
			int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
			int outerRadius = Math.max(96, Math.min(142, Math.min(this.field_22789, this.field_22790) / 3));
			int innerRadius = Math.max(32, outerRadius * 29 / 100);
			boolean inside = updateSelection(mouseX, mouseY, cx, cy, innerRadius, outerRadius);
			// The slot under the click is selected before confirming; clicks outside the ring only
			// pass through.
			if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && inside) { completeSelection(); return true; }
			return super.method_25402(mouseX, mouseY, button);
		}

		private void completeSelection() {
			if (completed) return;
			completed = true;
			// Clears suppression so onTick responds to the place key again right after the wheel
			// closes.
			suppressUntilRelease = false;
			// Page 1, slot 2 picks friend index 10.
			sendPrivateMarker(field_22787, pending, friends.get(page * FRIENDS_PER_PAGE + selected));
			field_22787.method_1507(null);
		}

		@Override
		public void method_25419() {
			// A close request is a cancellation, not a destination choice.
			completed = false;
			// A key still down when the wheel is dismissed is ignored by onTick until it is
			// released, and no marker is sent.
			suppressUntilRelease = placeKey.method_1434();
			field_22787.method_1507(null);
		}

		@Override
		public boolean method_25421() { return true; }
	}
}
