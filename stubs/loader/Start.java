// Stand-in for the game's client (Minecraft with NeoForge, not rebuilt): constructs the mod as the
// loader does, opens a grid screen in a 400 x 240 window and plays one player input a line from
// standard input, printing after each line what the frame at the mouse drew.
package loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;
import com.refinedmods.refinedstorage.common.support.widget.SearchFieldWidget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

public final class Start {
    private AbstractGridScreen<?> screen;
    private int mouseX;
    private int mouseY;

    public Start() throws ReflectiveOperationException {
        Class<?> modClass = Class.forName("com.lanrenor.Lanrenor");
        modClass.getConstructor(IEventBus.class, ModContainer.class)
            .newInstance(BusBuilder.builder().build(), new ModContainer(modClass.getAnnotation(Mod.class).value()));
        play("open");
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Start start = new Start();
        new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().map(start::play).forEach(System.out::print);
    }

    /** Plays one input line and returns the frame drawn after it, or why the line was skipped. */
    public String play(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("open")) {
                close();
                screen = new AbstractGridScreen<Object>() {
                };
                screen.init(400, 240);
            } else if (screen == null) {
                throw new IllegalStateException("no screen is open");
            } else if (words[0].equals("type")) {
                SearchFieldWidget searchField = (SearchFieldWidget) screen.children().getFirst();
                if (searchField.isFocused()) {
                    // "type" replaces the field's whole text and never reaches the screen. In
                    // Minecraft, each typed character goes to the screen and the field inserts it
                    // at the cursor.
                    searchField.setValue(line.trim().substring(4).trim());
                }
            } else if (words[0].equals("key")) {
                KeyEvent keyEvent = new KeyEvent(switch (words[1]) {
                    case "enter" -> GLFW.GLFW_KEY_ENTER;
                    case "kpenter" -> GLFW.GLFW_KEY_KP_ENTER;
                    case "escape" -> GLFW.GLFW_KEY_ESCAPE;
                    default -> throw new IllegalArgumentException("unknown key");
                });
                screen.keyPressed(keyEvent);
                // The screen is closed after every Escape, whatever keyPressed returns. In
                // Minecraft, the screen's own keyPressed closes it on Escape, so a screen that
                // takes the key stays open.
                if (keyEvent.isEscape()) {
                    close();
                }
            } else {
                int x = Integer.parseInt(words[1]);
                int y = Integer.parseInt(words[2]);
                switch (words[0]) {
                    case "click" -> screen.mouseClicked(new MouseButtonEvent(x, y, words.length > 3 ? Integer.parseInt(words[3]) : 0), false);
                    case "scroll" -> screen.mouseScrolled(x, y, 0, Double.parseDouble(words[3]));
                    case "move" -> { }
                    default -> throw new IllegalArgumentException("unknown input");
                }
                mouseX = x;
                mouseY = y;
            }
        } catch (RuntimeException e) {
            return "skipped '" + line + "': " + e + "\n";
        }
        return frame();
    }

    private void close() {
        if (screen != null) {
            screen.removed();
            screen = null;
        }
    }

    private String frame() {
        if (screen == null) {
            return "frame: no screen\n";
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractContents(graphics, mouseX, mouseY, 0.0F);
        screen.extractTooltip(graphics, mouseX, mouseY);
        StringBuilder out = new StringBuilder("frame at " + mouseX + " " + mouseY + ":\n");
        graphics.drawn().forEach(drawn -> out.append("  ").append(drawn).append('\n'));
        return out.toString();
    }
}
