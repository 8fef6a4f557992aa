// Stand-in for Minecraft's client (a host program, not rebuilt): holds only the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
