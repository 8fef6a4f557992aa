// Stand-in for Refined Storage's grid search field (a host mod, not rebuilt): a text, a focus and a
// rectangle in screen coordinates.
package com.refinedmods.refinedstorage.common.support.widget;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class SearchFieldWidget implements GuiEventListener {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String value = "";
    private boolean focused;

    public SearchFieldWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
