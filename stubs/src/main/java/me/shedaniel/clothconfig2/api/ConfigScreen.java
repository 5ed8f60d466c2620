// Stand-in for Cloth Config's settings screen: a tab button per category, the chosen tab's entries with
// their widgets, the first error in red, and Cancel and Save. Save saves nothing while an entry has an error.
package me.shedaniel.clothconfig2.api;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

final class ConfigScreen extends class_437 {
    private static final int ROW = 24, TOP = 56;
    private final ConfigBuilder builder;
    private int tab;

    ConfigScreen(ConfigBuilder builder) {
        super(builder.title);
        this.builder = builder;
    }

    @Override
    protected void method_25426() {
        int tabWidth = (field_22789 - 20) / Math.max(1, builder.categories.size());
        for (int i = 0; i < builder.categories.size(); i++) {
            int index = i;
            method_37063(button(builder.categories.get(i).name, 10 + i * tabWidth, 24, tabWidth - 4, () -> {
                tab = index;
                field_22787.method_1507(this);
            }));
        }
        int y = TOP;
        for (FieldBuilder<?> entry : builder.categories.get(tab).entries) {
            if (entry.widget != null) {
                entry.widget.x = field_22789 / 2 + 10;
                entry.widget.y = y;
                method_37063(entry.widget);
            }
            y += ROW;
        }
        int bottom = field_22790 - 28;
        method_37063(button(class_2561.method_43470("Cancel"), field_22789 / 2 - 154, bottom, 150, this::method_25419));
        method_37063(button(class_2561.method_43470("Save"), field_22789 / 2 + 4, bottom, 150, this::save));
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        method_52752(graphics);
        graphics.method_25300(field_22793, builder.title.getString(), field_22789 / 2, 8, 0xFFFFFFFF);
        int y = TOP;
        for (FieldBuilder<?> entry : builder.categories.get(tab).entries) {
            int x = entry.kind == FieldBuilder.DESCRIPTION ? field_22789 / 2 : field_22789 / 4;
            graphics.method_25300(field_22793, entry.label.getString(), x, y + 6, 0xFFFFFFFF);
            y += ROW;
        }
        super.method_25394(graphics, mouseX, mouseY, delta);
        y = TOP;
        for (FieldBuilder<?> entry : builder.categories.get(tab).entries) {
            if (entry.tooltip() != null && mouseY >= y && mouseY < y + ROW) {
                graphics.method_25300(field_22793, entry.tooltip().getString(), mouseX, mouseY + 12, 0xFFFFFFA0);
            }
            y += ROW;
        }
        firstError().ifPresent(error -> graphics.method_25300(field_22793, error, field_22789 / 2, field_22790 - 44, 0xFFFF5555));
    }

    /** Esc and Cancel return to the parent without saving. */
    @Override
    public void method_25419() {
        // This goes straight back even with unsaved edits, whereas Cloth Config first asks for
        // confirmation when entries were edited.
        field_22787.method_1507(builder.parent);
    }

    private void save() {
        // Cloth Config disables its save button while an entry has an error; here the click is
        // accepted and simply does nothing.
        if (firstError().isPresent()) return;
        for (ConfigCategory category : builder.categories) {
            for (FieldBuilder<?> entry : category.entries) entry.save();
        }
        builder.savingRunnable.run();
        field_22787.method_1507(builder.parent);
    }

    private Optional<String> firstError() {
        for (ConfigCategory category : builder.categories) {
            for (FieldBuilder<?> entry : category.entries) {
                Optional<String> error = entry.error();
                if (error.isPresent()) return error;
            }
        }
        return Optional.empty();
    }

    private static class_4185 button(class_2561 label, int x, int y, int width, Runnable action) {
        return class_4185.method_46430(label, button -> action.run()).method_46434(x, y, width, 20).method_46431();
    }
}
