// Stand-in for the host (NeoForge FML): a config specification.
package net.neoforged.fml.config;

public interface IConfigSpec {
    /** Stand-in only: loads the values a new config file holds, its defaults. */
    void loadDefaults();

    /** Stand-in only: sets one value from its text as an edited file would, corrected to the default when invalid. */
    boolean acceptText(String path, String text);
}
