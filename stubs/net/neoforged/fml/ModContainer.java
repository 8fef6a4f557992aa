// Stand-in for NeoForge's mod container (the mod loader, not rebuilt): loads a registered config at
// once from <gameDir>/config/<modid>-<type>.toml; the game directory is the system property
// gameDir, "run" when unset.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        String fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        spec.load(Path.of(System.getProperty("gameDir", "run"), "config", fileName));
    }
}
