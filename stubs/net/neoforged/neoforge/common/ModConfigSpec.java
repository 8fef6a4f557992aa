// Stand-in for NeoForge's config spec (the mod loader, not rebuilt): keeps its values in a TOML
// file through night-config. A value that is missing or invalid in the file gets its default; a
// list keeps only the elements that pass its validator.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * The file is read and written back once, here, and nothing watches it afterwards, while
     * NeoForge reloads a config file that changes on disk.
     */
    public void load(Path file) {
        file.getParent().toFile().mkdirs();
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        loaded.load();
        for (ConfigValue<?> value : values) {
            Object corrected = value.correct.apply(loaded.get(value.path));
            loaded.set(value.path, corrected == null ? value.defaultValue : corrected);
            loaded.setComment(value.path, value.comment);
        }
        loaded.save();
        config = loaded;
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment, raw -> raw instanceof Boolean ? raw : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, comment, raw -> raw instanceof Integer value && value >= min && value <= max ? raw : null));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue, comment, raw -> raw instanceof List<?> list ? list.stream().filter(elementValidator).toList() : null));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        // Gives the file's value as it may be kept, or null when the default must replace it.
        private final UnaryOperator<Object> correct;
        private ModConfigSpec spec;

        ConfigValue(String path, T defaultValue, String comment, UnaryOperator<Object> correct) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.correct = correct;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return (T) spec.config.get(path);
        }

        public void set(T value) {
            spec.config.set(path, value);
        }

        public void save() {
            spec.config.save();
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue, String comment, UnaryOperator<Object> correct) {
            super(path, defaultValue, comment, correct);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue, String comment, UnaryOperator<Object> correct) {
            super(path, defaultValue, comment, correct);
        }
    }
}
