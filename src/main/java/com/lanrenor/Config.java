/*
 * Declares the mod's client-side settings on one shared builder and builds them into the spec that
 * the mod registers. Each value must be defined before CLIENT_SPEC is built, which field
 * initialization order ensures.
 */
package com.lanrenor;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    private static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue SEARCH_HISTORY_ABOVE = CLIENT_BUILDER
        .comment("搜索历史向上展开（默认 false，向下展开）。 / Expand search history upwards (default: false, expands downwards).")
        .define("searchHistoryAbove", false);

    public static final ModConfigSpec.IntValue MAX_VISIBLE_SEARCH_HISTORY = CLIENT_BUILDER
        .comment("搜索历史列表最多显示的记录数量，屏幕空间不足时会减少。 / Maximum visible search history entries; reduced when screen space is limited.")
        .defineInRange("maxVisibleSearchHistory", 5, 1, 20);

    /**
     * The validator rejects any element that is not a String or is blank after trimming, so saved
     * history holds only non-blank text.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SEARCH_HISTORY = CLIENT_BUILDER
        .comment("已保存的搜索历史记录。 / Saved search history entries.")
        .defineListAllowEmpty(
            "searchHistory",
            List.of(),
            value -> value instanceof String query && !query.trim().isEmpty()
        );

    public static final ModConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();

    private Config() {
    }
}
