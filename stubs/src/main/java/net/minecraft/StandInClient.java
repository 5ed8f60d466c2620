// The stand-in game client: starts the loaded mods' entrypoints as Fabric Loader does, then plays a player's
// typed commands (shared/standin.md lists them) and prints what happens. standin.Launcher loads it through
// the class loader that applies the mixins.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;

public final class StandInClient {
    private static final int WIDTH = 854, HEIGHT = 480;
    private final class_310 client;
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private double mouseX = WIDTH / 2.0, mouseY = HEIGHT / 2.0;

    private StandInClient(PrintStream out) {
        this.client = new class_310(out);
    }

    /** Starts the mods described by their fabric.mod.json in the game folder, then runs each command. */
    public static void run(Path gameDir, List<JsonObject> mods, Iterable<String> commands, PrintStream out) throws Exception {
        FabricLoader.start(gameDir);
        StandInClient game = new StandInClient(out);
        loadLanguage("minecraft");
        for (JsonObject mod : mods) loadLanguage(mod.get("id").getAsString());
        for (JsonObject mod : mods) {
            for (JsonElement name : entrypoints(mod, "client")) ((ClientModInitializer) instantiate(name.getAsString())).onInitializeClient();
            for (JsonElement name : entrypoints(mod, "modmenu")) game.modMenuEntrypoints.add((ModMenuApi) instantiate(name.getAsString()));
        }
        for (String line : commands) {
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                game.execute(line.strip());
            } catch (NumberFormatException e) {
                out.println("not a number in: " + line.strip());
            } catch (ArrayIndexOutOfBoundsException e) {
                out.println("missing arguments in: " + line.strip());
            } catch (RuntimeException e) {
                out.println("error in: " + line.strip() + ": " + e);
            }
        }
    }

    private static JsonArray entrypoints(JsonObject mod, String kind) {
        JsonObject all = mod.getAsJsonObject("entrypoints");
        return all != null && all.has(kind) ? all.getAsJsonArray(kind) : new JsonArray();
    }

    private static Object instantiate(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, StandInClient.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }

    private static void loadLanguage(String namespace) throws java.io.IOException {
        try (InputStream in = StandInClient.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Map<?, ?> strings = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            strings.forEach((key, value) -> class_2561.TRANSLATIONS.put(String.valueOf(key), String.valueOf(value)));
        }
    }

    private void execute(String line) throws Exception {
        String[] w = line.split("\\s+");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        PrintStream out = client.out;
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 ? w[2] : "minecraft:overworld");
            case "leave" -> {
                client.field_1687 = null;
                client.field_1724 = null;
            }
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            case "wait" -> Thread.sleep(Long.parseLong(w[1]));
            case "bind" -> bind(w[1], w[2], Integer.parseInt(w[3]));
            case "key" -> key(class_3675.class_307.field_1668, Integer.parseInt(w[1]), down(w[2]));
            case "mouse" -> key(class_3675.class_307.field_1672, Integer.parseInt(w[1]), down(w[2]));
            case "move" -> {
                mouseX = Double.parseDouble(w[1]);
                mouseY = Double.parseDouble(w[2]);
            }
            case "click" -> {
                mouseX = Double.parseDouble(w[1]);
                mouseY = Double.parseDouble(w[2]);
                // Only the press reaches the screen. A real click in the game is followed by a
                // release, which this command never sends.
                if (client.field_1755 != null) client.field_1755.method_25402(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                double amount = Double.parseDouble(w[1]);
                if (client.field_1755 != null) client.field_1755.method_25401(mouseX, mouseY, 0, amount);
            }
            case "type" -> {
                if (client.field_1755 != null) client.field_1755.type(rest);
            }
            case "chat" -> client.chat.method_44811(class_2561.method_43470(rest), null, null);
            case "system" -> client.chat.method_1812(class_2561.method_43470(rest));
            case "render" -> frame(new class_332(WIDTH, HEIGHT, out, null));
            case "screenshot" -> {
                BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
                class_332 graphics = new class_332(WIDTH, HEIGHT, null, image);
                graphics.method_25294(0, 0, WIDTH, HEIGHT, 0xFF6F94C8);
                frame(graphics);
                ImageIO.write(image, "png", new File(rest));
            }
            case "modmenu" -> {
                for (ModMenuApi api : modMenuEntrypoints) client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
            }
            default -> inWorld(w, out);
        }
    }

    /** The commands that need a world and a player. */
    private void inWorld(String[] w, PrintStream out) {
        if (!List.of("player", "block", "tp", "look", "entities").contains(w[0])) {
            out.println("unknown command: " + w[0]);
            return;
        }
        class_638 world = client.field_1687;
        if (world == null || client.field_1724 == null) {
            out.println("not in a world: join first");
            return;
        }
        switch (w[0]) {
            case "player" -> {
                class_742 player = new class_742(world, profile(w[1]));
                player.method_5814(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                world.method_18456().add(player);
            }
            case "block" -> world.blocks.add(List.of(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            case "tp" -> client.field_1724.method_5814(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "look" -> {
                client.field_1724.yaw = Float.parseFloat(w[1]);
                client.field_1724.pitch = Float.parseFloat(w[2]);
            }
            default -> {
                for (class_1297 entity : world.entities) out.println("entity " + entity.describe());
            }
        }
    }

    private void join(String name, String dimension) {
        int colon = dimension.indexOf(':');
        class_638 world = new class_638(colon < 0 ? class_2960.method_60655("minecraft", dimension)
                : class_2960.method_60655(dimension.substring(0, colon), dimension.substring(colon + 1)));
        LocalPlayer player = new LocalPlayer(world, profile(name));
        // Every joined player starts at 0.5 64 0.5, where in the game the server sets the spawn
        // position.
        player.method_5814(0.5, 64, 0.5);
        player.field_3944 = new LocalPlayer.Connection();
        world.method_18456().add(player);
        client.field_1687 = world;
        client.field_1724 = player;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private void bind(String translationKey, String type, int code) {
        for (class_304 key : client.field_1690.keys) {
            if (key.translationKey.equals(translationKey)) {
                key.type = type.equals("mouse") ? class_3675.class_307.field_1672 : class_3675.class_307.field_1668;
                key.code = code;
                return;
            }
        }
        client.out.println("no key binding: " + translationKey);
    }

    private static boolean down(String state) {
        if (!state.equals("down") && !state.equals("up")) throw new IllegalArgumentException("down or up, not " + state);
        return state.equals("down");
    }

    /** A key or button goes to the open screen, else to the key bindings. */
    private void key(class_3675.class_307 type, int code, boolean down) {
        class_437 screen = client.field_1755;
        if (screen == null) {
            for (class_304 key : client.field_1690.keys) key.input(type, code, down);
        } else if (type == class_3675.class_307.field_1672) {
            if (down) screen.method_25402(mouseX, mouseY, code);
            else screen.method_25406(mouseX, mouseY, code);
        } else if (down) {
            // Scan code and modifiers are always 0 here, where the game passes the real ones.
            screen.method_25404(code, 0, 0);
        } else {
            screen.method_16803(code, 0, 0);
        }
    }

    private void frame(class_332 graphics) {
        // The HUD gets no tick counter and the screen gets a frame delta of 0, where Fabric API
        // and the game pass real timing values.
        if (client.field_1687 != null) HudRenderCallback.EVENT.invoker().onHudRender(graphics, null);
        if (client.field_1755 != null) client.field_1755.method_25394(graphics, (int) mouseX, (int) mouseY, 0f);
    }
}
