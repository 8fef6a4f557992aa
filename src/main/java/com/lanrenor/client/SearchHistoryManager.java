/*
 * Keeps a search history for grid screens, newest first, and draws it as a list panel below or
 * above the focused search field. History is loaded from the client config on first use and
 * written back through persist() after each record or deletion. The render, hover, click and
 * scroll handlers each recompute the visible row count and panel position from the screen and the
 * config. They then clamp the shared scroll offset before using it. Mouse coordinates are
 * converted to an origin at the screen's left and top position, matching the translated pose used
 * when drawing.
 */
package com.lanrenor.client;

import com.mojang.logging.LogUtils;
import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;
import com.refinedmods.refinedstorage.common.support.widget.SearchFieldWidget;
import com.lanrenor.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public final class SearchHistoryManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Panel layout in pixels, relative to the screen's left and top position; the delete column
     * starts at HISTORY_DELETE_X, inside the 94-pixel-wide panel.
     */
    private static final int HISTORY_X = 80;
    private static final int HISTORY_Y = 18;
    private static final int HISTORY_WIDTH = 94;
    private static final int HISTORY_DELETE_X = 158;
    private static final int HISTORY_ROW_HEIGHT = 10;
    /**
     * Height of the strip that shows part of the next entry past the visible rows, hinting that
     * more entries exist.
     */
    private static final int HISTORY_PREVIEW_HEIGHT = 5;
    private static final int HISTORY_TEXT_WIDTH = 74;
    /**
     * Cap on stored entries: record drops the oldest entry beyond it, and ensureLoaded stops
     * reading at it.
     */
    private static final int MAX_STORED_HISTORY = 100;

    /**
     * Newest entry at index 0, with no duplicates.
     */
    private static final List<String> HISTORY = new ArrayList<>();

    private static boolean loaded;
    /**
     * Index of the first shown entry; it is shared by drawing and input and is clamped whenever
     * the visible count is recomputed.
     */
    private static int scrollOffset;
    /**
     * Last reported suppression state, kept so that the debug log fires only on changes.
     */
    private static boolean gridTooltipSuppressed;

    private SearchHistoryManager() {
    }

    public static void recordCurrentQuery(AbstractGridScreen<?> screen) {
        SearchFieldWidget searchField = findSearchField(screen);
        if (searchField != null) {
            record(searchField.getValue());
        }
    }

    /**
     * Trims the query, ignores blank input, and moves an existing copy to the front instead of
     * adding a duplicate. It also resets scrolling so the new entry shows. Example: history [b, a]
     * and query " a " gives [a, b].
     */
    public static void record(String query) {
        ensureLoaded();

        String normalizedQuery = query.trim();
        if (normalizedQuery.isEmpty()) {
            return;
        }

        HISTORY.remove(normalizedQuery);
        HISTORY.addFirst(normalizedQuery);

        // Each call adds at most one entry, so removing one from the end keeps the size at the
        // cap.
        if (HISTORY.size() > MAX_STORED_HISTORY) {
            HISTORY.removeLast();
        }

        scrollOffset = 0;
        persist();
    }

    /**
     * Returns the same result as isMouseOverHistory; the field only tracks changes for logging.
     */
    public static boolean shouldSuppressGridTooltip(AbstractGridScreen<?> screen, int mouseX, int mouseY) {
        boolean suppressed = isMouseOverHistory(screen, mouseX, mouseY);
        if (suppressed != gridTooltipSuppressed) {
            LOGGER.debug("Grid tooltip suppression changed: {}", suppressed);
            gridTooltipSuppressed = suppressed;
        }
        return suppressed;
    }

    /**
     * The hit area extends one pixel past the panel on each side to cover the drawn border.
     */
    public static boolean isMouseOverHistory(AbstractGridScreen<?> screen, double mouseX, double mouseY) {
        if (!isHistoryVisible(screen)) {
            return false;
        }

        double relativeX = mouseX - screen.getLeftPos();
        double relativeY = mouseY - screen.getTopPos();
        int visibleCount = getVisibleCount(screen);
        // The history may have shrunk, or the screen been resized, since the last use, so the
        // offset is clamped before layout.
        clampScrollOffset(visibleCount);
        int panelHeight = visibleCount * HISTORY_ROW_HEIGHT + HISTORY_PREVIEW_HEIGHT;
        int panelY = getPanelY(screen, panelHeight);

        return relativeX >= HISTORY_X - 1
            && relativeX < HISTORY_X + HISTORY_WIDTH + 1
            && relativeY >= panelY - 1
            && relativeY < panelY + panelHeight + 1;
    }

    /**
     * Returns true for any press on the panel or its border, consuming it. Only presses inside the
     * rows select or delete an entry.
     */
    public static boolean handleMouseClicked(AbstractGridScreen<?> screen, double mouseX, double mouseY, int button) {
        if (!isMouseOverHistory(screen, mouseX, mouseY)) {
            return false;
        }

        double relativeX = mouseX - screen.getLeftPos();
        double relativeY = mouseY - screen.getTopPos();
        int visibleCount = getVisibleCount(screen);
        int panelY = getPanelY(screen, visibleCount * HISTORY_ROW_HEIGHT + HISTORY_PREVIEW_HEIGHT);
        int rowsY = getRowsY(panelY);

        LOGGER.debug(
            "Search history click: mouse=({}, {}), button={}, relative=({}, {}), rows={}, offset={}",
            mouseX,
            mouseY,
            button,
            relativeX,
            relativeY,
            visibleCount,
            scrollOffset
        );

        if (relativeX < HISTORY_X
            || relativeX >= HISTORY_X + HISTORY_WIDTH
            || relativeY < rowsY
            || relativeY >= rowsY + visibleCount * HISTORY_ROW_HEIGHT) {
            return true;
        }

        // Example: with rowsY 18 and relativeY 35, row is 1; in upward mode with 5 rows that
        // becomes logical row 3, because rows are drawn bottom-up.
        int row = (int) ((relativeY - rowsY) / HISTORY_ROW_HEIGHT);
        if (Config.SEARCH_HISTORY_ABOVE.get()) {
            row = visibleCount - 1 - row;
        }

        int historyIndex = scrollOffset + row;
        // A press past the last entry is consumed without any action.
        if (historyIndex >= HISTORY.size()) {
            return true;
        }

        // Either button deletes when the press lands in the delete column; only a left press
        // elsewhere fills the search field with the entry and keeps it focused.
        if ((button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) && relativeX >= HISTORY_DELETE_X) {
            HISTORY.remove(historyIndex);
            LOGGER.debug("Removed search history entry at index {} with mouse button {}; remaining entries: {}", historyIndex, button, HISTORY.size());
            // Deleting can leave the offset past the last full page, so it is clamped again before
            // saving.
            clampScrollOffset(visibleCount);
            persist();
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && relativeX < HISTORY_DELETE_X) {
            SearchFieldWidget searchField = findSearchField(screen);
            // The field exists here because isMouseOverHistory returned true, which requires a
            // focused search field.
            searchField.setValue(HISTORY.get(historyIndex));
            searchField.setFocused(true);
            scrollOffset = 0;
        }
        return true;
    }

    public static boolean handleMouseScrolled(AbstractGridScreen<?> screen, double mouseX, double mouseY, double scrollDelta) {
        if (!isMouseOverHistory(screen, mouseX, mouseY)) {
            return false;
        }

        double relativeX = mouseX - screen.getLeftPos();
        double relativeY = mouseY - screen.getTopPos();
        int visibleCount = getVisibleCount(screen);
        clampScrollOffset(visibleCount);
        int panelHeight = visibleCount * HISTORY_ROW_HEIGHT + HISTORY_PREVIEW_HEIGHT;
        int panelY = getPanelY(screen, panelHeight);
        // Scrolling over the one-pixel border is consumed but does not move the list.
        if (relativeX < HISTORY_X
            || relativeX >= HISTORY_X + HISTORY_WIDTH
            || relativeY < panelY
            || relativeY >= panelY + panelHeight) {
            return true;
        }

        if (scrollDelta != 0.0D) {
            // Each event moves one entry whatever its size; a positive delta moves toward newer
            // entries.
            scrollOffset += scrollDelta > 0.0D ? -1 : 1;
        }
        clampScrollOffset(visibleCount);
        return true;
    }

    /**
     * Draws after translating the pose to the screen's origin, so the same relative layout values
     * serve both drawing and input.
     */
    public static void render(GuiGraphicsExtractor graphics, Font font, AbstractGridScreen<?> screen, int mouseX, int mouseY) {
        if (!isHistoryVisible(screen)) {
            return;
        }

        int visibleCount = getVisibleCount(screen);
        clampScrollOffset(visibleCount);
        int panelHeight = visibleCount * HISTORY_ROW_HEIGHT + HISTORY_PREVIEW_HEIGHT;
        int panelY = getPanelY(screen, panelHeight);
        int rowsY = getRowsY(panelY);
        int relativeMouseX = mouseX - screen.getLeftPos();
        int relativeMouseY = mouseY - screen.getTopPos();

        graphics.pose().pushMatrix();
        graphics.pose().translate(screen.getLeftPos(), screen.getTopPos());

        // A dark fill one pixel larger than the light fill forms the border.
        graphics.fill(HISTORY_X - 1, panelY - 1, HISTORY_X + HISTORY_WIDTH + 1, panelY + panelHeight + 1, 0xFF404040);
        graphics.fill(HISTORY_X, panelY, HISTORY_X + HISTORY_WIDTH, panelY + panelHeight, 0xFFC6C6C6);

        for (int row = 0; row < visibleCount; row++) {
            int historyIndex = scrollOffset + row;
            int rowY = getRowY(rowsY, visibleCount, row);
            boolean hovered = relativeMouseX >= HISTORY_X
                && relativeMouseX < HISTORY_X + HISTORY_WIDTH
                && relativeMouseY >= rowY
                && relativeMouseY < rowY + HISTORY_ROW_HEIGHT;

            if (hovered) {
                graphics.fill(HISTORY_X, rowY, HISTORY_X + HISTORY_WIDTH, rowY + HISTORY_ROW_HEIGHT, 0xFFD6D6D6);
            }

            // Entries are cut to HISTORY_TEXT_WIDTH so the text stops before the delete column.
            String displayText = font.plainSubstrByWidth(HISTORY.get(historyIndex), HISTORY_TEXT_WIDTH);
            graphics.text(font, displayText, HISTORY_X + 2, rowY + 1, 0xFF202020, false);

            int deleteColor = hovered && relativeMouseX >= HISTORY_DELETE_X
                ? 0xFFCC3333
                : 0xFF555555;
            graphics.text(font, "×", HISTORY_DELETE_X + 4, rowY + 1, deleteColor, false);
        }

        // Draws the preview strip only when an entry follows the last visible one. The scissor
        // clips it to the 5-pixel strip so that only part of the text shows.
        if (scrollOffset + visibleCount < HISTORY.size()) {
            int previewRowY = Config.SEARCH_HISTORY_ABOVE.get() ? panelY : rowsY + visibleCount * HISTORY_ROW_HEIGHT;
            // In upward mode the text starts 4 pixels above the strip (5 - 10 + 1), so the strip
            // shows its lower part.
            int previewTextY = Config.SEARCH_HISTORY_ABOVE.get()
                ? previewRowY + HISTORY_PREVIEW_HEIGHT - HISTORY_ROW_HEIGHT + 1
                : previewRowY + 1;
            graphics.enableScissor(HISTORY_X, previewRowY, HISTORY_X + HISTORY_WIDTH, previewRowY + HISTORY_PREVIEW_HEIGHT);
            String previewText = font.plainSubstrByWidth(HISTORY.get(scrollOffset + visibleCount), HISTORY_TEXT_WIDTH);
            graphics.text(font, previewText, HISTORY_X + 2, previewTextY, 0xFF202020, false);
            graphics.disableScissor();
        }

        graphics.pose().popMatrix();
    }

    private static boolean isHistoryVisible(AbstractGridScreen<?> screen) {
        ensureLoaded();
        SearchFieldWidget searchField = findSearchField(screen);
        // The panel shows only while the search field is focused and at least one entry fits.
        return searchField != null && searchField.isFocused() && !HISTORY.isEmpty() && getVisibleCount(screen) > 0;
    }

    private static int getVisibleCount(AbstractGridScreen<?> screen) {
        // Clamps the config value to 1..20, repeating its declared range.
        int configuredCount = Math.max(1, Math.min(20, Config.MAX_VISIBLE_SEARCH_HISTORY.get()));
        int availableHeight;
        if (Config.SEARCH_HISTORY_ABOVE.get()) {
            SearchFieldWidget searchField = findSearchField(screen);
            availableHeight = searchField == null ? 0 : searchField.getY() - 2;
        } else {
            availableHeight = screen.height - screen.getTopPos() - HISTORY_Y;
        }
        // Reserves the preview strip and one pixel before dividing by the row height; too little
        // space gives 0. Example: screen height 240, top 30, downward mode gives 192 available and
        // (192-5-1)/10 = 18 rows, then the config count and history size limit it.
        int fittingCount = Math.max(0, (availableHeight - HISTORY_PREVIEW_HEIGHT - 1) / HISTORY_ROW_HEIGHT);
        return Math.min(Math.min(configuredCount, fittingCount), HISTORY.size());
    }

    /**
     * Downward mode places the panel at a fixed offset; upward mode ends it 2 pixels above the
     * search field's top edge.
     */
    private static int getPanelY(AbstractGridScreen<?> screen, int panelHeight) {
        if (!Config.SEARCH_HISTORY_ABOVE.get()) {
            return HISTORY_Y;
        }

        SearchFieldWidget searchField = findSearchField(screen);
        return searchField.getY() - screen.getTopPos() - 2 - panelHeight;
    }

    private static int getRowsY(int panelY) {
        // In upward mode the preview strip sits at the top of the panel, so the rows start below
        // it.
        return panelY + (Config.SEARCH_HISTORY_ABOVE.get() ? HISTORY_PREVIEW_HEIGHT : 0);
    }

    private static int getRowY(int rowsY, int visibleCount, int row) {
        // Upward mode flips the order so the newest visible entry sits nearest the search field.
        int displayRow = Config.SEARCH_HISTORY_ABOVE.get() ? visibleCount - 1 - row : row;
        return rowsY + displayRow * HISTORY_ROW_HEIGHT;
    }

    /**
     * Returns the first SearchFieldWidget among the screen's children, or null if there is none.
     */
    private static SearchFieldWidget findSearchField(AbstractGridScreen<?> screen) {
        for (GuiEventListener child : screen.children()) {
            if (child instanceof SearchFieldWidget searchField) {
                return searchField;
            }
        }
        return null;
    }

    /**
     * Loads only once. It trims entries, skips null, blank and repeated ones, and keeps at most
     * the first 100 in config order.
     */
    private static void ensureLoaded() {
        if (loaded) {
            return;
        }

        HISTORY.clear();

        for (String query : Config.SEARCH_HISTORY.get()) {
            if (query != null) {
                String normalizedQuery = query.trim();
                if (!normalizedQuery.isEmpty() && !HISTORY.contains(normalizedQuery)) {
                    HISTORY.add(normalizedQuery);
                }
            }
            if (HISTORY.size() >= MAX_STORED_HISTORY) {
                break;
            }
        }

        loaded = true;
    }

    private static void clampScrollOffset(int visibleCount) {
        // Keeps the offset within 0..size-visibleCount so that a full page always shows; it is 0
        // when every entry fits.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, HISTORY.size() - visibleCount)));
    }

    private static void persist() {
        // Hands the config a copy of the list, then saves the config.
        Config.SEARCH_HISTORY.set(new ArrayList<>(HISTORY));
        Config.SEARCH_HISTORY.save();
    }
}
