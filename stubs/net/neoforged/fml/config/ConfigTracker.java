// Stand-in for the host (NeoForge FML): keeps the registered configs, loads them and tells their mod.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public void registerConfig(ModConfig config) {
        configs.add(config);
    }

    /** No config file is kept, so a load gives the defaults, as a new world's file does. */
    public void loadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            config.getSpec().loadDefaults();
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /** Stand-in only: an edit of one value in a loaded config file, then the reload the file watcher posts. */
    public void editValue(String path, String text) {
        for (ModConfig config : configs) {
            if (config.getSpec().acceptText(path, text)) {
                config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
                return;
            }
        }
        throw new IllegalArgumentException("No config value " + path);
    }
}
