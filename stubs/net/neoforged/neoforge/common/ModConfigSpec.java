// Stand-in for the host (NeoForge): a config specification with typed, validated values at dotted paths.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

/**
 * Values live in memory under dotted paths built from the pushed names; unlike the game, nothing
 * is read from or written to a TOML file.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void loadDefaults() {
        values.values().forEach(value -> value.set(null));
    }

    @Override
    public boolean acceptText(String path, String text) {
        ConfigValue<?> value = values.get(path);
        if (value == null) return false;
        value.setText(text);
        return true;
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        /**
         * The lines are dropped here; the game writes them into the config file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(name, defaultValue, value -> value != null && defaultValue.getClass().isInstance(value), text -> text));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // An out-of-range number falls back to the default here, while the game clamps it to
            // min or max.
            return add(new IntValue(name, defaultValue, value -> value instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(name, defaultValue, value -> value instanceof Double d && d >= min && d <= max));
        }

        /** In a file the list is written as items separated by ';'. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(name, defaultValue,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator), text -> List.of(text.split(";"))));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            String key = path.isEmpty() ? value.name : String.join(".", path) + "." + value.name;
            values.put(key, value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String name;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final Function<String, Object> parser;
        private T value;
        private boolean loaded;

        ConfigValue(String name, T defaultValue, Predicate<Object> validator, Function<String, Object> parser) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.parser = parser;
        }

        @Override
        public T get() {
            if (!loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        /** An invalid or null value is corrected to the default, as loading a file does. */
        @SuppressWarnings("unchecked")
        public void set(T newValue) {
            // The game's set stores the value as given, with no correction.
            value = validator.test(newValue) ? newValue : defaultValue;
            loaded = true;
        }

        @SuppressWarnings("unchecked")
        void setText(String text) {
            Object parsed;
            try {
                parsed = parser.apply(text.trim());
            } catch (RuntimeException unreadable) {
                parsed = null;
            }
            set((T) parsed);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int defaultValue, Predicate<Object> validator) {
            super(name, defaultValue, validator, Integer::valueOf);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String name, double defaultValue, Predicate<Object> validator) {
            super(name, defaultValue, validator, Double::valueOf);
        }
    }
}
