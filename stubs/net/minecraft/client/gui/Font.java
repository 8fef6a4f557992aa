// Stand-in for Minecraft's font (a renderer, not rebuilt): every glyph is GLYPH_WIDTH pixels wide.
package net.minecraft.client.gui;

public final class Font {
    public static final int GLYPH_WIDTH = 6;

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), width / GLYPH_WIDTH));
    }
}
