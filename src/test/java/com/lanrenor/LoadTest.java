/*
 * Checks what starting the mod does on its own: it writes the config file with defaults and
 * comments, weaves its mixins into the grid and screen classes, and cleans a saved history as it
 * loads.
 */
package com.lanrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import loader.Start;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loadingWritesTheClientConfigAndAppliesTheMixins() throws Exception {
        // Passing null writes no config, so every setting takes its default.
        TestGame.start(null);

        String config = TestGame.config();
        for (String setting : List.of("searchHistoryAbove = false", "maxVisibleSearchHistory = 5", "searchHistory = []")) {
            // Each comment line ends with a full stop.
            assertTrue(config.contains(".\n" + setting + "\n"), config);
        }
        // Finding these handler names among the target classes' own declared methods shows the
        // mixins were applied when those classes loaded.
        assertTrue(Arrays.stream(AbstractGridScreen.class.getDeclaredMethods()).map(Method::getName).anyMatch(name -> name.contains("rsSearchHistory$renderHistory")));
        assertTrue(Arrays.stream(Screen.class.getDeclaredMethods()).map(Method::getName).anyMatch(name -> name.contains("rsSearchHistory$saveOnClose")));
    }

    @Test
    void savedHistoryLoadsTrimmedWithoutRepeatsNewest100() throws Exception {
        // This gives 122 entries: "  q0 " with spaces, then q0 to q120.
        String[] saved = IntStream.rangeClosed(-1, 120).mapToObj(i -> i < 0 ? "  q0 " : "q" + i).toArray(String[]::new);
        Start game = TestGame.start(TestGame.history(saved));

        // The spaced q0 trims to equal the next entry, so only one q0 remains, followed by q1.
        assertEquals(List.of("q0", "q1", "q2", "q3", "q4", "q5"), TestGame.rows(game.play("click 200 50")));
        String frame = "";
        for (int i = 0; i < 100; i++) {
            frame = game.play("scroll 200 60 -1");
        }
        // Of the 100 entries kept (q0 to q99), five fit, so 100 steps down stop at offset 95 and
        // show q95 to q99 with no preview.
        assertEquals(List.of("q95", "q96", "q97", "q98", "q99"), TestGame.rows(frame));
    }
}
