/*
 * Mod entry point that registers the client config spec with its container when the mod is
 * constructed.
 */
package com.lanrenor;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(Lanrenor.MODID)
public class Lanrenor {
    public static final String MODID = "lanrenor";

    public Lanrenor(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
    }
}
