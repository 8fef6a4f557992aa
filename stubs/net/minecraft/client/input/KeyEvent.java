// Stand-in for Minecraft's key event (a host program, not rebuilt): a GLFW key code.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key) {
    public boolean isEscape() {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }
}
