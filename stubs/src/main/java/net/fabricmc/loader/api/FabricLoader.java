// Stand-in for Fabric Loader: the config folder is the game folder's config/.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path configDir;

    private FabricLoader(Path gameDir) {
        this.configDir = gameDir.resolve("config");
    }

    /** Called by the stand-in client as it starts in a game folder. */
    public static void start(Path gameDir) {
        instance = new FabricLoader(gameDir);
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return configDir;
    }
}
