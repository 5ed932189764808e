// Stand-in for the host (NeoForge FML): finds the mod beside META-INF/neoforge.mods.toml, constructs it and wires its subscribers.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<ModContainer> MODS = new ArrayList<>();

    private ModLoader() {
    }

    /** Loads each mod once per JVM, as the game does at start. */
    public static synchronized void gatherAndInitializeMods() throws Exception {
        if (!MODS.isEmpty()) return;
        ClassLoader loader = ModLoader.class.getClassLoader();
        var tomlUrl = loader.getResource(MODS_TOML);
        if (tomlUrl == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        Path toml = Path.of(tomlUrl.toURI());
        Matcher modIdMatcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
        if (!modIdMatcher.find()) throw new IllegalStateException(MODS_TOML + " names no modId");
        String modId = modIdMatcher.group(1);
        List<Class<?>> classes = scanClasses(toml.getParent().getParent(), loader);

        Class<?> modClass = classes.stream()
                .filter(cls -> cls.isAnnotationPresent(Mod.class) && cls.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class found"));
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        MODS.add(container);
        for (Class<?> cls : classes) {
            EventBusSubscriber subscriber = cls.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            if (!subscriber.modid().isEmpty() && !subscriber.modid().equals(modId)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
        }
        // FML demands exactly one public constructor and rejects unknown parameter types; here the
        // first declared constructor is used and any other parameter gets the dist.
        Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : FMLEnvironment.dist)
                .toArray();
        constructor.newInstance(args);
        System.out.println("Loaded mod " + modId + " (" + modClass.getName() + ")");
    }

    private static List<Class<?>> scanClasses(Path root, ClassLoader loader) throws IOException, URISyntaxException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // Not loadable on its own; FML skips such classes too.
                }
            }
        }
        return classes;
    }

    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        MODS.forEach(mod -> mod.getEventBus().post(event));
    }
}
