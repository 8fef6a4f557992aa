// Stand-in for Minecraft's GUI draw extractor (a renderer, not rebuilt): records each draw call in
// screen coordinates, after the pose, one line a call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<String> drawn() {
        return drawn;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %s %s #%08X", at(x1, y1), at(x2, y2), color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text %s #%08X %s", at(x, y), color, text));
    }

    /**
     * This only records the rectangle and clips nothing, so text outside it still shows in
     * drawn(); Minecraft's scissor hides what falls outside.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        drawn.add("scissor " + at(x1, y1) + " " + at(x2, y2));
    }

    public void disableScissor() {
        drawn.add("scissor off");
    }

    public void nextStratum() {
        drawn.add("stratum");
    }

    private String at(int x, int y) {
        Vector2f point = pose.transformPosition(new Vector2f(x, y));
        return Math.round(point.x) + " " + Math.round(point.y);
    }
}
