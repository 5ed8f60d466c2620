// Stand-in for Cloth Config's entry builders and the entries they build: one class for every kind. Once
// built, an entry holds its widget (a toggle button or a text field), checks its value and saves it.
package me.shedaniel.clothconfig2.api;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.Widget;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_4185;

public final class FieldBuilder<T> {
    static final int TOGGLE = 0, TEXT = 1, DESCRIPTION = 2;

    final class_2561 label;
    final int kind;
    private final Function<String, T> parse;
    private String text;
    private T min, max;
    private class_2561 tooltip;
    private Function<T, Optional<class_2561>> errorSupplier = value -> Optional.empty();
    private Consumer<T> saveConsumer = value -> { };
    Widget widget;

    FieldBuilder(class_2561 label, T value, int kind, Function<String, T> parse, Function<T, String> format) {
        this.label = label;
        this.kind = kind;
        this.parse = parse;
        this.text = format.apply(value);
    }

    /** The stand-in has no reset button, so the default is not shown. */
    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        return this;
    }

    public FieldBuilder<T> setTooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public FieldBuilder<T> setErrorSupplier(Function<T, Optional<class_2561>> errorSupplier) {
        this.errorSupplier = errorSupplier;
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T> setMin(T min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setMax(T max) {
        this.max = max;
        return this;
    }

    public FieldBuilder<T> build() {
        if (kind == TOGGLE) {
            widget = class_4185.method_46430(toggleLabel(), button -> {
                text = String.valueOf(!Boolean.parseBoolean(text));
                button.setMessage(toggleLabel());
            }).method_46434(0, 0, 200, 20).method_46431();
        } else if (kind == TEXT) {
            class_342 field = new class_342(null, 0, 0, 200, 20, label);
            field.method_1880(256);
            field.method_1852(text);
            widget = field;
        }
        return this;
    }

    private class_2561 toggleLabel() {
        return class_2561.method_43470(Boolean.parseBoolean(text) ? "Yes" : "No");
    }

    class_2561 tooltip() {
        return tooltip;
    }

    private String currentText() {
        return widget instanceof class_342 field ? field.method_1882() : text;
    }

    /** The entry's error: an unreadable value, one outside min and max, or the error supplier's message. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Optional<String> error() {
        if (kind == DESCRIPTION) return Optional.empty();
        T value;
        try {
            value = parse.apply(currentText());
        } catch (RuntimeException e) {
            return Optional.of(label.getString() + ": not a valid value");
        }
        if ((min != null && ((Comparable) value).compareTo(min) < 0) || (max != null && ((Comparable) value).compareTo(max) > 0)) {
            return Optional.of(label.getString() + ": must be from " + min + " to " + max);
        }
        return errorSupplier.apply(value).map(message -> label.getString() + ": " + message.getString());
    }

    /** Hands the value to the save consumer. */
    void save() {
        if (kind != DESCRIPTION) saveConsumer.accept(parse.apply(currentText()));
    }
}
