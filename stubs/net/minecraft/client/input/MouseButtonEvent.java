// Stand-in for Minecraft's mouse button event (a host program, not rebuilt): where and which button.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
