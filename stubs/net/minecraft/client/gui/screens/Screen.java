// Stand-in for Minecraft's screen (a host program, not rebuilt): its size, children and close hook.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class Screen {
    public int width;
    public int height;
    protected final List<GuiEventListener> children = new ArrayList<>();

    public List<? extends GuiEventListener> children() {
        return children;
    }

    public void removed() {
    }
}
