/*
 * Records the current search query of a Refined Storage grid screen when that screen is removed,
 * so the query is stored however the screen is closed.
 */
package com.lanrenor.mixin;

import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;
import com.lanrenor.client.SearchHistoryManager;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Screen.class, remap = false)
public abstract class ScreenMixin {
    @Inject(method = "removed()V", at = @At("HEAD"), remap = false)
    private void rsSearchHistory$saveOnClose(final CallbackInfo ci) {
        // Every screen passes through this hook, and the pattern match leaves all non-grid screens
        // untouched.
        if ((Object) this instanceof AbstractGridScreen<?> screen) {
            SearchHistoryManager.recordCurrentQuery(screen);
        }
    }
}
