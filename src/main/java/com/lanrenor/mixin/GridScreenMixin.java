/*
 * Hooks a Refined Storage grid screen so that a search-history list is drawn over it, can take
 * clicks, scrolling and tooltip space, and is fed with the current search query. Every hook runs
 * at the head of the grid's method except rendering, which runs at the tail so the list is drawn
 * after the grid contents. Input hooks ask SearchHistoryManager first: a true answer ends the
 * grid's method with true, otherwise the grid handles the event as usual.
 */
package com.lanrenor.mixin;

import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;
import com.lanrenor.client.SearchHistoryManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractGridScreen.class, remap = false)
public abstract class GridScreenMixin {

    @Inject(method = "extractContents", at = @At("TAIL"), remap = false)
    private void rsSearchHistory$renderHistory(
        final GuiGraphicsExtractor graphics,
        final int mouseX,
        final int mouseY,
        final float partialTicks,
        final CallbackInfo ci
    ) {
        // The cast through Object is needed because the mixin class is not a subtype of the grid
        // screen at compile time, while at runtime this is the grid screen itself.
        final AbstractGridScreen<?> screen = (AbstractGridScreen<?>) (Object) this;
        graphics.nextStratum();
        SearchHistoryManager.render(graphics, Minecraft.getInstance().font, screen, mouseX, mouseY);
    }

    @Inject(method = "extractTooltip", at = @At("HEAD"), cancellable = true, remap = false)
    private void rsSearchHistory$blockBackgroundTooltip(
        final GuiGraphicsExtractor graphics,
        final int mouseX,
        final int mouseY,
        final CallbackInfo ci
    ) {
        final AbstractGridScreen<?> screen = (AbstractGridScreen<?>) (Object) this;
        // Cancelling at the head skips the grid's whole tooltip, so no tooltip for items under the
        // history list shows through it.
        if (SearchHistoryManager.shouldSuppressGridTooltip(screen, mouseX, mouseY)) {
            ci.cancel();
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void rsSearchHistory$handleMouseClicked(
        final MouseButtonEvent mouseButtonEvent,
        final boolean isDoubleClick,
        final CallbackInfoReturnable<Boolean> cir
    ) {
        final AbstractGridScreen<?> screen = (AbstractGridScreen<?>) (Object) this;
        if (SearchHistoryManager.handleMouseClicked(screen, mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button())) {
            // Setting a return value on a cancellable injection also cancels the original method,
            // so a click taken by the history list neither reaches the grid nor records the query.
            cir.setReturnValue(true);
            return;
        }

        // Runs before the grid handles the click, so the query is stored as it stood before the
        // click.
        SearchHistoryManager.recordCurrentQuery(screen);
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, remap = false)
    private void rsSearchHistory$handleMouseScrolled(
        final double mouseX,
        final double mouseY,
        final double scrollX,
        final double scrollY,
        final CallbackInfoReturnable<Boolean> cir
    ) {
        // Only vertical scroll is passed on, and scrollX is ignored.
        if (SearchHistoryManager.handleMouseScrolled(
            (AbstractGridScreen<?>) (Object) this,
            mouseX,
            mouseY,
            scrollY
        )) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Not cancellable, so every key still reaches the grid after the query is recorded on Escape,
     * Enter or keypad Enter.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), remap = false)
    private void rsSearchHistory$saveOnSearch(
        final KeyEvent keyEvent,
        final CallbackInfoReturnable<Boolean> cir
    ) {
        if (keyEvent.isEscape() || keyEvent.key() == GLFW.GLFW_KEY_ENTER || keyEvent.key() == GLFW.GLFW_KEY_KP_ENTER) {
            SearchHistoryManager.recordCurrentQuery((AbstractGridScreen<?>) (Object) this);
        }
    }
}
