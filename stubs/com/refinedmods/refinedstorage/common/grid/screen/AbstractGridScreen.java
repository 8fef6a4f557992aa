// Stand-in for Refined Storage's grid screen (a host mod, not rebuilt): a 176 x 166 screen centred
// in the window, its search field at (80, 6), and 9 x 3 slots of 18 pixels from (8, 20) that the
// wheel scrolls by rows and that show a tooltip under the mouse.
package com.refinedmods.refinedstorage.common.grid.screen;

import com.refinedmods.refinedstorage.common.support.widget.SearchFieldWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class AbstractGridScreen<T> extends Screen {
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 166;

    private int leftPos;
    private int topPos;
    private int scrollRow;
    private SearchFieldWidget searchField;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        leftPos = (width - IMAGE_WIDTH) / 2;
        topPos = (height - IMAGE_HEIGHT) / 2;
        searchField = new SearchFieldWidget(leftPos + 80, topPos + 6, 94, 12);
        children.clear();
        children.add(searchField);
    }

    public int getLeftPos() {
        return leftPos;
    }

    public int getTopPos() {
        return topPos;
    }

    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        String cursor = searchField.isFocused() ? "_" : "";
        graphics.text(Minecraft.getInstance().font, searchField.getValue() + cursor, searchField.getX() + 2, searchField.getY() + 2, 0xFFFFFFFF, false);
        graphics.text(Minecraft.getInstance().font, "grid row " + scrollRow, leftPos + 8, topPos + 20, 0xFF404040, false);
    }

    public void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = mouseX - leftPos;
        int y = mouseY - topPos;
        if (x >= 8 && x < 8 + 9 * 18 && y >= 20 && y < 20 + 3 * 18) {
            graphics.text(Minecraft.getInstance().font, "tooltip", mouseX + 12, mouseY - 12, 0xFFFFFFFF, false);
        }
    }

    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean isDoubleClick) {
        searchField.setFocused(searchField.isMouseOver(mouseButtonEvent.x(), mouseButtonEvent.y()));
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scrollRow = Math.max(0, scrollRow - (int) Math.signum(scrollY));
        return true;
    }

    /**
     * Every key is reported unhandled and left alone in this stub, whereas Minecraft's screens
     * close themselves on Escape; here Start closes the screen instead.
     */
    public boolean keyPressed(KeyEvent keyEvent) {
        return false;
    }
}
