// Stand-in for Cloth Config's ConfigBuilder: collects categories of entries and builds a working settings screen.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ConfigBuilder {
    class_437 parent;
    class_2561 title = class_2561.method_43470("Config");
    Runnable savingRunnable = () -> { };
    final List<ConfigCategory> categories = new ArrayList<>();

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    /** Runs after every entry has saved its value. */
    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    /** The stand-in does not animate, so scrolling settings change nothing. */
    public ConfigBuilder setShouldTabsSmoothScroll(boolean smooth) {
        return this;
    }

    public ConfigBuilder setShouldListSmoothScroll(boolean smooth) {
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    /** The category of that name; a new one becomes the last tab. */
    public ConfigCategory getOrCreateCategory(class_2561 name) {
        for (ConfigCategory category : categories) {
            if (category.name.getString().equals(name.getString())) return category;
        }
        ConfigCategory category = new ConfigCategory(name);
        categories.add(category);
        return category;
    }

    public class_437 build() {
        return new ConfigScreen(this);
    }
}
