// Stand-in for NeoForge's config kinds (the mod loader, not rebuilt).
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        /**
         * Only CLIENT exists here. NeoForge also has COMMON, SERVER and STARTUP.
         */
        CLIENT
    }
}
