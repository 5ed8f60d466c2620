/*
 * Edits the friend list stored in MarkerConfig through a name field with add and remove buttons
 * and a paged list of rows, each able to select, move up, move down or delete a name. method_25426
 * normalizes the list and lays out widgets for the current page only. Every edit saves the config
 * and calls refresh, which opens a new instance carrying the page number so the layout is rebuilt
 * from scratch. rowsPerPage is computed during layout from the screen height and then drives
 * paging, the page indicator drawn in method_25394 and the page jumps after an add or move.
 * method_25419 saves and returns to the parent screen.
 */
package com.example.markermod.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

final class FriendManagerScreen extends class_437 {
    private static final int BUTTON_HEIGHT = 20;
    private static final int SQUARE = BUTTON_HEIGHT + 2;

    private final class_437 parent;
    private class_342 nameField;
    private int page;
    /**
     * This default holds only until method_25426 recomputes it from the screen height.
     */
    private int rowsPerPage = 8;

    FriendManagerScreen(class_437 parent) {
        super(text("markermod.friends.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        var config = MarkerConfig.get();
        // Runs on every layout, so invalid, duplicate or excess names from the loaded file are
        // dropped in memory and written on the next save.
        normalize(config);
        // Content is at most 360 wide with at least 16 px of margin on each side, and x centres
        // it.
        int fullWidth = Math.min(360, field_22789 - 32);
        int x = (field_22789 - fullWidth) / 2;
        int top = 48;
        // Leaves room for two square buttons and two 3 px gaps plus a 3 px right edge, e.g.
        // fullWidth 360 gives 360 - 44 - 6 = 310.
        int inputWidth = fullWidth - SQUARE * 2 - 6;

        nameField = new class_342(field_22793, x, top, inputWidth, BUTTON_HEIGHT, text("markermod.friends.nickname"));
        // 16 is the same upper length that validNickname accepts.
        nameField.method_1880(16);
        nameField.method_47404(text("markermod.friends.nickname"));
        method_37063(nameField);
        method_37063(button("+", x + inputWidth + 3, top, SQUARE, BUTTON_HEIGHT, this::addFriend));
        method_37063(button("×", x + inputWidth + SQUARE + 6, top, SQUARE, BUTTON_HEIGHT, this::removeTypedFriend));

        int listTop = top + BUTTON_HEIGHT + 8;
        // Each row takes 24 px and 72 px are kept free below the list; height 240 gives (240 - 76
        // - 72) / 24 = 3 rows, and the result is clamped to 3..8.
        rowsPerPage = Math.max(3, Math.min(8, (field_22790 - listTop - 72) / 24));
        int pages = pageCount(config.friends.size());
        // Pulls page back into range after the list shrank or rowsPerPage grew, e.g. 9 friends at
        // 8 rows give 2 pages, so page 5 becomes 1.
        page = Math.max(0, Math.min(page, pages - 1));
        int from = page * rowsPerPage;
        int to = Math.min(config.friends.size(), from + rowsPerPage);

        for (int i = from; i < to; i++) {
            int index = i;
            String friend = config.friends.get(i);
            int y = listTop + (i - from) * 24;
            int nameWidth = fullWidth - SQUARE * 3 - 9;
            // Clicking a name copies it into the field, where the × beside the field can then
            // remove it.
            method_37063(button(friend, x, y, nameWidth, BUTTON_HEIGHT, () -> nameField.method_1852(friend)));
            method_37063(button("↑", x + nameWidth + 3, y, SQUARE, BUTTON_HEIGHT, () -> moveFriend(index, -1)));
            method_37063(button("↓", x + nameWidth + SQUARE + 6, y, SQUARE, BUTTON_HEIGHT, () -> moveFriend(index, 1)));
            method_37063(button("×", x + nameWidth + SQUARE * 2 + 9, y, SQUARE, BUTTON_HEIGHT, () -> removeFriend(friend)));
        }

        if (pages > 1) {
            // Placed below a full page's height even on a short last page, so the arrows stay put
            // while paging.
            int navY = listTop + rowsPerPage * 24 + 2;
            int center = field_22789 / 2;
            method_37063(button("‹", center - 48, navY, 28, BUTTON_HEIGHT, () -> changePage(-1)));
            method_37063(button("›", center + 20, navY, 28, BUTTON_HEIGHT, () -> changePage(1)));
        }

        int bottom = field_22790 - 28;
        int buttonWidth = (fullWidth - 4) / 2;
        method_37063(button(text("markermod.friends.settings"), x, bottom, buttonWidth, BUTTON_HEIGHT, this::openSettings));
        method_37063(button(text("gui.done"), x + buttonWidth + 4, bottom, buttonWidth, BUTTON_HEIGHT, this::method_25419));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        method_52752(context);
        String title = text("markermod.friends.title").getString();
        context.method_25300(field_22793, title, field_22789 / 2, 20, 0xFFFFFFFF);
        int pages = pageCount(MarkerConfig.get().friends.size());
        if (pages > 1) {
            String info = (page + 1) + "/" + pages;
            // 48 + 28 equals listTop, so the "n/m" text sits 8 px below the list area, centred
            // between the two arrows at the same height.
            int infoY = 48 + 28 + rowsPerPage * 24 + 8;
            context.method_25300(field_22793, info, field_22789 / 2, infoY, 0xFFAFAFAF);
        }
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Horizontal-only scrolls, or scrolls with a single page, fall through to the default
        // handling.
        if (verticalAmount == 0 || pageCount(MarkerConfig.get().friends.size()) <= 1) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        changePage(verticalAmount > 0 ? -1 : 1);
        return true;
    }

    @Override
    public void method_25419() {
        MarkerConfig.save();
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    private void addFriend() {
        String name = nameField.method_1882().trim();
        var config = MarkerConfig.get();
        // A name is added only if it is a valid nickname, fewer than 32 names exist (the cap
        // normalize also applies), and no existing name matches ignoring case; any failure takes
        // the else branch instead.
        if (validNickname(name)
                && config.friends.size() < 32
                && config.friends.stream().noneMatch(existing -> existing.equalsIgnoreCase(name))) {
            config.friends.add(name);
            MarkerConfig.save();
            // Jumps to the page holding the new last entry, e.g. the 9th friend at 8 rows per page
            // gives (9 - 1) / 8 = page 1.
            page = (config.friends.size() - 1) / rowsPerPage;
            refresh();
        } else {
            nameField.method_1868(0xFFFF5555);
        }
    }

    private void removeTypedFriend() {
        String name = nameField.method_1882().trim();
        if (!name.isEmpty()) {
            removeFriend(name);
        }
    }

    private void removeFriend(String name) {
        // Removes every case-insensitive match, and saves and rebuilds only if something was
        // removed.
        if (MarkerConfig.get().friends.removeIf(existing -> existing.equalsIgnoreCase(name))) {
            MarkerConfig.save();
            refresh();
        }
    }

    private void moveFriend(int index, int direction) {
        var config = MarkerConfig.get();
        int target = index + direction;
        // Moving the first name up or the last name down does nothing.
        if (index < 0 || index >= config.friends.size() || target < 0 || target >= config.friends.size()) {
            return;
        }
        String friend = config.friends.remove(index);
        config.friends.add(target, friend);
        MarkerConfig.save();
        // Follows the moved name to its page, e.g. moving index 8 up with 8 rows lands at 7, on
        // page 0.
        page = target / rowsPerPage;
        refresh();
    }

    private void changePage(int direction) {
        int pages = pageCount(MarkerConfig.get().friends.size());
        page = Math.max(0, Math.min(page + direction, pages - 1));
        refresh();
    }

    private void openSettings() {
        // Saves here because leaving for settings bypasses method_25419, which is where the other
        // exit path saves.
        MarkerConfig.save();
        field_22787.method_1507(ModMenuIntegration.createSettingsScreen(this));
    }

    // Rebuilds the screen so the widget layout matches the current list and page
    private void refresh() {
        field_22787.method_1507(new FriendManagerScreen(parent, page));
    }

    /**
     * Used only by refresh; the carried page is clamped again in method_25426.
     */
    private FriendManagerScreen(class_437 parent, int page) {
        this(parent);
        this.page = page;
    }

    private int pageCount(int size) {
        // Ceiling division with a minimum of 1, so 0 friends give 1 page and 17 friends at 8 rows
        // give 3.
        return Math.max(1, (size + rowsPerPage - 1) / rowsPerPage);
    }

    /**
     * Turns a null list into an empty one. Otherwise it trims names, drops invalid ones and
     * case-insensitive duplicates (keeping the first), stops at 32, and replaces the list with the
     * new one.
     */
    private static void normalize(MarkerConfig config) {
        if (config.friends == null) {
            config.friends = new ArrayList<>();
            return;
        }
        List<String> result = new ArrayList<>();
        for (String friend : config.friends) {
            String value = friend == null ? "" : friend.trim();
            if (validNickname(value) && result.stream().noneMatch(existing -> existing.equalsIgnoreCase(value))) {
                result.add(value);
            }
            if (result.size() == 32) {
                break;
            }
        }
        config.friends = result;
    }

    private static boolean validNickname(String value) {
        // The whole string must be 3 to 16 letters, digits or underscores.
        return value.matches("[A-Za-z0-9_]{3,16}");
    }

    private class_4185 button(String label, int x, int y, int width, int height, Runnable action) {
        return button(class_2561.method_43470(label), x, y, width, height, action);
    }

    private class_4185 button(class_2561 label, int x, int y, int width, int height, Runnable action) {
        return class_4185.method_46430(label, button -> action.run())
                .method_46434(x, y, width, height)
                .method_46431();
    }

    private static class_2561 text(String key) {
        return class_2561.method_43471(key);
    }
}
