package com.lanrenor;

import com.lanrenor.client.SearchHistoryManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import loader.Start;

/**
 * Starts the stand-in client as a new game session, on a new game directory under target/.
 */
final class TestGame {
    static Path gameDir;

    private TestGame() {
    }

    /** Writes the config file first unless it is null, then plays the lines. */
    static Start start(String config, String... lines) throws Exception {
        // Each start gets a fresh directory, so no config file carries over between tests.
        gameDir = Files.createTempDirectory(Files.createDirectories(Path.of("target/game")), "test");
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/lanrenor-client.toml"), config);
        }
        // The ModContainer stub reads the game directory from this property.
        System.setProperty("gameDir", gameDir.toString());
        // The manager keeps its history for the whole JVM, as for one game session.
        for (String name : List.of("loaded", "scrollOffset")) {
            Field field = SearchHistoryManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : (Object) 0);
        }
        Start game = new Start();
        for (String line : lines) {
            game.play(line);
        }
        return game;
    }

    static String history(String... queries) {
        // This gives one line, e.g. history("a", "b") is searchHistory = ["a", "b"] and a newline.
        return Arrays.stream(queries).map(query -> '"' + query + '"').collect(Collectors.joining(", ", "searchHistory = [", "]\n"));
    }

    static String config() throws Exception {
        return Files.readString(gameDir.resolve("config/lanrenor-client.toml"));
    }

    /** The history texts that a frame drew, in drawing order, the preview last. */
    static List<String> rows(String frame) {
        // Only history text is drawn in #FF202020. 11 is the length of " #FF202020 ".
        return frame.lines().filter(line -> line.contains(" #FF202020 ")).map(line -> line.substring(line.indexOf(" #FF202020 ") + 11)).toList();
    }
}
