/*
 * Supplies the Mod Menu config hook and builds a Cloth Config settings screen over the shared
 * MarkerConfig instance. createSettingsScreen reads that instance once and fills five categories,
 * one helper each, using the current field values as starting values. Each entry's save consumer
 * writes its edited value back into the same instance, and MarkerConfig.save is registered as the
 * saving runnable. The static validators feed Cloth Config error suppliers; an entry showing an
 * error cannot be saved.
 */
package com.example.markermod.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * ModMenu integration: opens the friends screen directly.
 */
public final class ModMenuIntegration implements ModMenuApi {
    /**
     * The constructor reference must fit ConfigScreenFactory's single method, which receives the
     * parent screen. So Mod Menu's config button opens FriendManagerScreen rather than the screen
     * built below.
     */
    @Override public ConfigScreenFactory<?> getModConfigScreenFactory() { return FriendManagerScreen::new; }

    /** Builds the complete Cloth Config settings screen. */
    static class_437 createSettingsScreen(class_437 parent) {
        // Fetched once; every save consumer below captures this object, so all edits land on the
        // instance that MarkerConfig.save runs after.
        MarkerConfig config = MarkerConfig.get();
        ConfigBuilder builder = ConfigBuilder.create().setParentScreen(parent).setTitle(text("markermod.title"))
            .setSavingRunnable(MarkerConfig::save).setShouldTabsSmoothScroll(true).setShouldListSmoothScroll(true);
        ConfigEntryBuilder entries = builder.entryBuilder();
        // The calls run in this order, so the categories are created, and shown as tabs, in this
        // order.
        addQuickSetup(builder, entries, config);
        addMarkerSettings(builder, entries, config);
        addDisplaySettings(builder, entries, config);
        addSoundSettings(builder, entries, config);
        addAdvancedSettings(builder, entries, config);
        return builder.build();
    }

    private static void addQuickSetup(ConfigBuilder builder, ConfigEntryBuilder entries, MarkerConfig config) {
        ConfigCategory category = builder.getOrCreateCategory(text("markermod.category.general"));
        category.addEntry(entries.startBooleanToggle(text("markermod.option.enabled"), config.enabled).setDefaultValue(true).setSaveConsumer(value -> config.enabled = value).build());
        // Invalid text keeps the screen from saving. The saved value is trimmed, so " msg " is
        // stored as "msg".
        category.addEntry(entries.startStrField(text("markermod.option.whisper_cmd"), config.whisperCommand).setDefaultValue("msg").setTooltip(text("markermod.option.whisper_cmd.tooltip")).setErrorSupplier(ModMenuIntegration::validateCommand).setSaveConsumer(value -> config.whisperCommand = value.trim()).build());
        // The slider limits the value to 1 to 100 ticks.
        category.addEntry(entries.startIntSlider(text("markermod.option.cooldown"), config.whisperCooldownTicks, 1, 100).setDefaultValue(20).setTooltip(text("markermod.option.cooldown.tooltip")).setSaveConsumer(value -> config.whisperCooldownTicks = value).build());
    }

    private static void addMarkerSettings(ConfigBuilder builder, ConfigEntryBuilder entries, MarkerConfig config) {
        ConfigCategory c = builder.getOrCreateCategory(text("markermod.category.marker"));
        c.addEntry(entries.startIntSlider(text("markermod.option.max_markers"), config.maxMarkersPerPlayer, 1, 50).setDefaultValue(5).setSaveConsumer(v -> config.maxMarkersPerPlayer = v).build());
        c.addEntry(entries.startIntSlider(text("markermod.option.lifetime"), config.lifetimeSeconds, 5, 600).setDefaultValue(40).setSaveConsumer(v -> config.lifetimeSeconds = v).build());
        c.addEntry(entries.startIntSlider(text("markermod.option.height"), config.heightBlocks, 1, 100).setDefaultValue(5).setSaveConsumer(v -> config.heightBlocks = v).build());
        // Values below 0.05 or above 1.0 flag the field as an error instead of being clamped.
        c.addEntry(entries.startDoubleField(text("markermod.option.thickness"), config.beamThickness).setDefaultValue(0.3).setMin(0.05).setMax(1.0).setTooltip(text("markermod.option.thickness.tooltip")).setSaveConsumer(v -> config.beamThickness = v).build());
        // Colors are edited and stored as packed 0xRRGGBB ints.
        c.addEntry(entries.startColorField(text("markermod.option.beam_color"), config.myColor).setDefaultValue(0x0FFCA8).setSaveConsumer(v -> config.myColor = v).build());
        c.addEntry(entries.startColorField(text("markermod.option.text_color"), config.textColor).setDefaultValue(0xFFFFFF).setSaveConsumer(v -> config.textColor = v).build());
    }

    private static void addDisplaySettings(ConfigBuilder builder, ConfigEntryBuilder entries, MarkerConfig config) {
        ConfigCategory c = builder.getOrCreateCategory(text("markermod.category.display"));
        // Accepts 0 to 10000; the default is the lower bound, 0.
        c.addEntry(entries.startIntField(text("markermod.option.render_distance"), config.renderDistance).setDefaultValue(0).setMin(0).setMax(10000).setSaveConsumer(v -> config.renderDistance = v).build());
        c.addEntry(entries.startBooleanToggle(text("markermod.option.show_beam"), config.showBeam).setDefaultValue(true).setTooltip(text("markermod.option.show_beam.tooltip")).setSaveConsumer(v -> config.showBeam = v).build());
        c.addEntry(entries.startColorField(text("markermod.option.diamond_color"), config.diamondColor).setDefaultValue(0xC0C0C0).setTooltip(text("markermod.option.diamond_color.tooltip")).setSaveConsumer(v -> config.diamondColor = v).build());
        c.addEntry(entries.startIntSlider(text("markermod.option.diamond_size"), config.diamondSize, 1, 12).setDefaultValue(4).setTooltip(text("markermod.option.diamond_size.tooltip")).setSaveConsumer(v -> config.diamondSize = v).build());
        // Unlike the other ranges this one goes negative, from -1.0 to 2.0.
        c.addEntry(entries.startDoubleField(text("markermod.option.diamond_height"), config.diamondHeight).setDefaultValue(0.15).setMin(-1.0).setMax(2.0).setTooltip(text("markermod.option.diamond_height.tooltip")).setSaveConsumer(v -> config.diamondHeight = v).build());
        c.addEntry(entries.startBooleanToggle(text("markermod.option.show_coordinates"), config.showCoordinates).setDefaultValue(false).setSaveConsumer(v -> config.showCoordinates = v).build());
        c.addEntry(entries.startBooleanToggle(text("markermod.option.show_distance"), config.showDistance).setDefaultValue(true).setSaveConsumer(v -> config.showDistance = v).build());
        c.addEntry(entries.startBooleanToggle(text("markermod.option.remove_on_step"), config.removeOnStepOn).setDefaultValue(true).setTooltip(text("markermod.option.remove_on_step.tooltip")).setSaveConsumer(v -> config.removeOnStepOn = v).build());
        c.addEntry(entries.startBooleanToggle(text("markermod.option.show_owner_head"), config.showOwnerHead).setDefaultValue(true).setTooltip(text("markermod.option.show_owner_head.tooltip")).setSaveConsumer(v -> config.showOwnerHead = v).build());
        // Head size is held to 6 to 24 by the slider, with a default of 8.
        c.addEntry(entries.startIntSlider(text("markermod.option.owner_head_size"), config.ownerHeadSize, 6, 24).setDefaultValue(8).setTooltip(text("markermod.option.owner_head_size.tooltip")).setSaveConsumer(v -> config.ownerHeadSize = v).build());
    }

    private static void addSoundSettings(ConfigBuilder builder, ConfigEntryBuilder entries, MarkerConfig config) {
        // This category holds only the volume entry, limited to 0.0 to 1.0.
        builder.getOrCreateCategory(text("markermod.category.sound")).addEntry(
            entries.startDoubleField(text("markermod.option.volume"), config.volume).setDefaultValue(1.0).setMin(0.0).setMax(1.0)
                .setSaveConsumer(v -> config.volume = v).build());
    }

    private static void addAdvancedSettings(ConfigBuilder builder, ConfigEntryBuilder entries, MarkerConfig config) {
        ConfigCategory c = builder.getOrCreateCategory(text("markermod.category.sync"));
        // Shows hint text only; it has no value and nothing to save.
        c.addEntry(entries.startTextDescription(text("markermod.option.sync_hint")).build());
        // Uses the same validation and trimming as the whisper command.
        c.addEntry(entries.startStrField(text("markermod.option.team_cmd"), config.teamChatCommand).setDefaultValue("teamchat").setTooltip(text("markermod.option.team_cmd.tooltip")).setErrorSupplier(ModMenuIntegration::validateCommand).setSaveConsumer(v -> config.teamChatCommand = v.trim()).build());
    }

    /**
     * Trims each name, drops null or blank entries, and keeps only the first spelling of a
     * case-insensitive duplicate. Example: ["Bob", " bob ", null, "Al"] gives ["Bob", "Al"].
     */
    private static List<String> cleanFriends(List<String> names) {
        List<String> cleaned = new ArrayList<>();
        for (String name : names) {
            String value = name == null ? "" : name.trim();
            if (!value.isEmpty() && cleaned.stream().noneMatch(existing -> existing.equalsIgnoreCase(value))) cleaned.add(value);
        }
        return cleaned;
    }
    /**
     * The size limit is checked first, so more than 32 distinct names reports the limit even when
     * duplicates are also present. Duplicates are found by count: if the cleaned list is shorter
     * than the number of non-null, non-blank inputs, something was merged. In the example above
     * that is 2 against 3, giving the duplicate error.
     */
    private static Optional<class_2561> validateFriends(List<String> names) {
        List<String> cleaned = cleanFriends(names);
        if (cleaned.size() > 32) return Optional.of(text("markermod.error.friend_limit"));
        long nonBlank = names.stream().filter(name -> name != null && !name.isBlank()).count();
        return cleaned.size() == nonBlank ? Optional.empty() : Optional.of(text("markermod.error.friend_duplicate"));
    }
    /**
     * An empty or all-space value is accepted. Otherwise the trimmed text must be 3 to 16 letters,
     * digits or underscores, so "ab" and "a-b" are rejected.
     */
    private static Optional<class_2561> validateNickname(String value) {
        String trimmed = value.trim();
        return trimmed.isEmpty() || trimmed.matches("[A-Za-z0-9_]{3,16}") ? Optional.empty() : Optional.of(text("markermod.error.partner"));
    }
    /**
     * Empty is rejected here. Only letters, digits, '_', '.', ':' and '-' pass, so "msg" is
     * accepted but "/msg" fails on the slash.
     */
    private static Optional<class_2561> validateCommand(String value) {
        String trimmed = value.trim();
        return !trimmed.isEmpty() && trimmed.matches("[A-Za-z0-9_.:-]+") ? Optional.empty() : Optional.of(text("markermod.error.command"));
    }
    /**
     * Every label, tooltip and error message in this class is built from a key through this
     * helper.
     */
    private static class_2561 text(String key) { return class_2561.method_43471(key); }
}
