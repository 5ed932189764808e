// Stand-in for the host (Minecraft 1.21.1): a block's behaviour settings.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        public MapColor mapColor = MapColor.NONE;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor color) {
            mapColor = color;
            return this;
        }

        /** Mining speed and face culling play no part in the stand-in world. */
        public Properties strength(float value) {
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }
    }
}
