// Stand-in for the host (Sable physics mod): loads data/<namespace>/structure/<path>.nbt from the class path as a template.
package dev.ryanhcode.sable.util;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class SchematicLoader {
    private SchematicLoader() {
    }

    /** Null when the file is missing or unreadable. */
    public static StructureTemplate loadSchematic(ServerLevel level, ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream input = SchematicLoader.class.getClassLoader().getResourceAsStream(path)) {
            if (input == null) return null;
            StructureTemplate template = new StructureTemplate();
            template.load(NbtIo.readCompressed(input, NbtAccounter.unlimitedHeap()));
            return template;
        } catch (IOException exception) {
            return null;
        }
    }
}
