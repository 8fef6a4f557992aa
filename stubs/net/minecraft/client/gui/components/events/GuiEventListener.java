// Stand-in for Minecraft's GUI listener type (a host program, not rebuilt): marks a screen's child.
package net.minecraft.client.gui.components.events;

/**
 * This is empty here. Minecraft's interface declares the mouse, key and focus handlers.
 */
public interface GuiEventListener {
}
