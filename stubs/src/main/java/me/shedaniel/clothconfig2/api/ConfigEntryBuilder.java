// Stand-in for Cloth Config's ConfigEntryBuilder: starts each kind of entry with its current value.
package me.shedaniel.clothconfig2.api;

import java.util.function.Function;

import net.minecraft.class_2561;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {
    }

    public FieldBuilder<Boolean> startBooleanToggle(class_2561 label, boolean value) {
        return new FieldBuilder<>(label, value, FieldBuilder.TOGGLE, Boolean::valueOf, String::valueOf);
    }

    public FieldBuilder<String> startStrField(class_2561 label, String value) {
        return new FieldBuilder<>(label, value, FieldBuilder.TEXT, Function.identity(), Function.identity());
    }

    /** A slider, shown as a number field held to its range. */
    public FieldBuilder<Integer> startIntSlider(class_2561 label, int value, int min, int max) {
        // Cloth Config draws a real slider for this entry; here the value is typed as text, and
        // only the min and max carry over.
        return startIntField(label, value).setMin(min).setMax(max);
    }

    public FieldBuilder<Double> startDoubleField(class_2561 label, double value) {
        return new FieldBuilder<>(label, value, FieldBuilder.TEXT, text -> Double.valueOf(text.trim()), String::valueOf);
    }

    /** A colour as #RRGGBB. */
    public FieldBuilder<Integer> startColorField(class_2561 label, int value) {
        return new FieldBuilder<>(label, value, FieldBuilder.TEXT, ConfigEntryBuilder::parseColor,
                color -> String.format("#%06X", color & 0xFFFFFF));
    }

    public FieldBuilder<Integer> startIntField(class_2561 label, int value) {
        return new FieldBuilder<>(label, value, FieldBuilder.TEXT, text -> Integer.valueOf(text.trim()), String::valueOf);
    }

    /** A line of text with no value. */
    public FieldBuilder<Void> startTextDescription(class_2561 text) {
        return new FieldBuilder<>(text, null, FieldBuilder.DESCRIPTION, ignored -> null, ignored -> "");
    }

    private static Integer parseColor(String text) {
        String hex = text.trim().startsWith("#") ? text.trim().substring(1) : text.trim();
        if (hex.isEmpty() || hex.length() > 6) throw new NumberFormatException(text);
        return Integer.parseInt(hex, 16);
    }
}
