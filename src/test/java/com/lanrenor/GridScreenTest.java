/*
 * Drives the grid screen's search-history list through Start's input lines, then checks the frames
 * that come back and the config file left behind. Each test begins in a fresh game directory
 * through TestGame, so the history comes only from the config written there. A click at (200, 50)
 * lands in the search field and focuses it. With the default of five visible rows, a sixth entry
 * appears as a clipped preview strip, so SEVEN fills the rows and the preview and leaves one more
 * entry to scroll to.
 */
package com.lanrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import loader.Start;

import org.junit.jupiter.api.Test;

/**
 * The search field is at (192, 43), 12 high; rows are 10 high from y 55 (above it: up to y 41),
 * their cross from x 270.
 */
class GridScreenTest {
    private static final String SEVEN = TestGame.history("q0", "q1", "q2", "q3", "q4", "q5", "q6");
    private static final String ABOVE = "searchHistoryAbove = true\n";

    @Test
    void endingASearchRecordsTheQuery() throws Exception {
        // Enter and keypad Enter each record the text. The click at (130, 200) is inside the
        // screen but outside the field, and it records cherry by taking the focus away. Escape and
        // the later "open" lines close the screen, which records apple and fig.
        TestGame.start("", "click 200 50", "type apple", "key enter", "type banana", "key kpenter", "type cherry", "click 130 200",
            "click 200 50", "type apple", "key escape", "open", "click 200 50", "type fig", "open");

        // The list is newest first, and apple appears only once: typing it again moved it to the
        // front instead of adding a copy.
        assertTrue(TestGame.config().contains("searchHistory = [\"fig\", \"apple\", \"cherry\", \"banana\"]"));
    }

    @Test
    void blankQueriesAreIgnoredAndOnly100Kept() throws Exception {
        // The line "type   " trims to an empty query, so Enter records nothing.
        Start game = TestGame.start("", "click 200 50", "type   ", "key enter");
        assertTrue(TestGame.config().contains("searchHistory = []"));

        // This records 101 queries, q0 to q100; the oldest, q0, falls off, so the list runs from
        // q100 down to q1.
        for (int i = 0; i <= 100; i++) {
            game.play("type q" + i);
            game.play("key enter");
        }
        String config = TestGame.config();
        assertTrue(config.contains("searchHistory = [\"q100\", \"q99\"") && config.contains("\"q1\"]"), config);
    }

    @Test
    void focusedFieldShowsTheListNewestFirst() throws Exception {
        Start game = TestGame.start(TestGame.history("q0", "a query longer than the row", "q2", "q3", "q4", "q5"));
        // No history row is drawn before the field has focus.
        assertEquals(List.of(), TestGame.rows(game.play("move 200 60")));

        String frame = game.play("click 200 50");
        // A row's text is cut to the 76 pixels between x 194 and the cross at 270, which is 12
        // glyphs of 6 pixels, hence "a query long".
        assertEquals(List.of("q0", "a query long", "q2", "q3", "q4", "q5"), TestGame.rows(frame));
        // The sixth entry is the preview: its row starts at y 105 (55 + 5 × 10), but the scissor
        // keeps only y 105 to 110.
        assertTrue(frame.contains("scissor 192 105 286 110\n  text 194 106 #FF202020 q5\n  scissor off"), frame);

        frame = game.play("move 280 70");
        // The point (280, 70) is on the cross of the second row, which spans y 65 to 74, so that
        // row fills grey and its cross is drawn red.
        assertTrue(frame.contains("fill 192 65 286 75 #FFD6D6D6") && frame.contains("text 274 66 #FFCC3333 ×"), frame);
    }

    @Test
    void aboveTheFieldNewestIsNearestRoomLimitsTheRowsAndAClickPicksTheEntryDrawnThere() throws Exception {
        Start game = TestGame.start(ABOVE + SEVEN, "click 200 50");
        String frame = game.play("move 0 0");

        // The newest entry, q0, sits nearest the field with its text at y 32, and each older entry
        // is 10 pixels higher.
        assertTrue(frame.contains("text 194 32 #FF202020 q0") && frame.contains("text 194 12 #FF202020 q2"), frame);
        assertTrue(frame.contains("scissor 192 6 286 11\n  text 194 2 #FF202020 q3"), frame);
        // Only three full rows and the preview fit above y 41, so four texts are drawn even though
        // five rows are allowed.
        assertEquals(4, TestGame.rows(frame).size());
        // y 15 lies in q2's row (text at y 12), so the click puts q2 in the field, and the cursor
        // shows the field kept its focus.
        assertTrue(game.play("click 200 15").contains("text 194 45 #FFFFFFFF q2_"));
    }

    @Test
    void leftClickOnARowPicksItsQuery() throws Exception {
        // The point (200, 70) is in the second row (y 65 to 74), left of the cross at x 270.
        String frame = TestGame.start(SEVEN, "click 200 50").play("click 200 70");

        assertTrue(frame.contains("text 194 45 #FFFFFFFF q1_"), frame);
    }

    @Test
    void leftOrRightClickOnTheCrossDeletes() throws Exception {
        // The left click on the first row's cross removes q0 and the rows move up, so the right
        // click (button 1) on the second row then removes q2.
        Start game = TestGame.start(SEVEN, "click 200 50", "click 280 60", "click 280 70 1");

        // The five remaining entries exactly fill the rows, so no preview is drawn.
        assertEquals(List.of("q1", "q3", "q4", "q5", "q6"), TestGame.rows(game.play("move 0 0")));
        assertTrue(TestGame.config().contains("searchHistory = [\"q1\", \"q3\", \"q4\", \"q5\", \"q6\"]"));
    }

    @Test
    void clicksThatTheListTakesButIgnores() throws Exception {
        // Right click on a row's text, the border, the preview strip: the field keeps its text and
        // focus, and nothing is recorded.
        Start game = TestGame.start(SEVEN, "click 200 50", "type x", "click 200 60 1", "click 191 60", "click 200 107");

        // The point (191, 60) is one pixel left of the rows at x 192. Had the screen received that
        // click, it would have unfocused the field.
        String frame = game.play("move 0 0");
        assertTrue(frame.contains("text 194 45 #FFFFFFFF x_"), frame);
        assertEquals(List.of("q0", "q1", "q2", "q3", "q4", "q5"), TestGame.rows(frame));
        // The field never lost focus, so no search ended and x was not recorded.
        assertFalse(TestGame.config().contains("\"x\""));
    }

    @Test
    void wheelOverTheListScrollsItOneRowInRangeAndElsewhereTheGrid() throws Exception {
        Start game = TestGame.start(SEVEN, "click 200 50");
        // Seven entries in five rows allow offsets 0 to 2. Each wheel event moves one row whatever
        // its size, so -3 gives offset 1.
        assertEquals("q1", TestGame.rows(game.play("scroll 200 60 -3")).getFirst());
        game.play("scroll 200 60 -1");
        // The second -1 is held at offset 2, showing q2 to q6 with no preview because nothing lies
        // below.
        assertEquals(List.of("q2", "q3", "q4", "q5", "q6"), TestGame.rows(game.play("scroll 200 60 -1")));
        game.play("scroll 200 60 1");
        game.play("scroll 200 60 1");
        // Three steps up from offset 2 stop at 0.
        assertEquals("q0", TestGame.rows(game.play("scroll 200 60 1")).getFirst());

        // x 130 is left of the list, so the grid scrolls from row 0 to row 1 while the list stays
        // put.
        String frame = game.play("scroll 130 80 -1");
        assertTrue(frame.contains("grid row 1") && TestGame.rows(frame).getFirst().equals("q0"), frame);
    }

    @Test
    void noGridTooltipUnderTheList() throws Exception {
        Start game = TestGame.start(SEVEN, "click 200 50");

        // The point (200, 60) is over both the list and a grid slot (x 88, y 23 within the
        // screen), so only the list can be suppressing the tooltip here.
        assertFalse(game.play("move 200 60").contains("tooltip"));
        assertTrue(game.play("move 130 80").contains("tooltip"));
    }
}
