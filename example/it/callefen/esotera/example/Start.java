/*
 * Loads the mod the way the loader does, then drives it from the console. The first call to launch
 * loads the mod; every call then replaces any running server with a new one that has "Dev" joined.
 * main runs each non-blank, trimmed line of standard input as a command, follows it with one tick,
 * and stops the server at end of input. loadMod constructs each @Mod class whose id is listed in
 * mods.toml, then registers the subscribers of the loaded mods, then posts the registry,
 * capability and common setup events in a fixed order.
 */
package it.callefen.esotera.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Plays the host's part for the mod in the stand-in: loads the mod as Forge does, starts an
 * integrated server with one player, and runs each line typed on standard input as a command.
 */
public final class Start {
    /**
     * Slash-separated resource path. It is used both to find the package roots on the class path
     * and as the prefix when file paths are turned into class names.
     */
    private static final String MOD_PACKAGE = "it/callefen/esotera";
    /**
     * Null until the first launch and non-null afterwards, which is how launch tells whether the
     * mod has already been loaded.
     */
    private static MinecraftServer server;

    private Start() {}

    /** Loads the mod once per JVM and starts a fresh server with the player "Dev" joined. */
    public static synchronized MinecraftServer launch() {
        // Only the first call loads the mod, so constructors and registry events run once per JVM;
        // later calls just stop the previous server before making a new one.
        if (server == null) loadMod();
        else server.stop();
        server = new MinecraftServer();
        server.joinPlayer("Dev");
        return server;
    }

    private static void loadMod() {
        Bootstrap.m_135870_();
        List<Class<?>> classes = modClasses();
        List<String> modIds = modIds();
        List<String> loaded = new ArrayList<>();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : classes) {
            // A class is constructed only if it carries @Mod and its id appears in mods.toml;
            // others are skipped silently. getConstructor needs a public no-argument constructor,
            // otherwise the exception below is thrown.
            if (!type.isAnnotationPresent(Mod.class) || !modIds.contains(type.getAnnotation(Mod.class).value())) continue;
            try {
                type.getConstructor().newInstance();
                // Records the ids in construction order; the subscriber loop below uses them to
                // decide which subscribers belong to a loaded mod.
                loaded.add(type.getAnnotation(Mod.class).value());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct " + type.getName(), e);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber whose value does not include the current dist is skipped, so a
            // side-only class is never registered on the wrong side.
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            // Subscribers come with a loaded mod; one with no mod id belongs to the mod of its jar.
            if (loaded.isEmpty() || !sub.modid().isEmpty() && !loaded.contains(sub.modid())) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        // One RegisterEvent is posted per registry in the listed order. Every mod-bus handler sees
        // all six of them before the capability and setup events that follow.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.ATTRIBUTES, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.MOB_EFFECTS,
                ForgeRegistries.SOUND_EVENTS)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        // Runs only after every mod-bus event above has been posted.
        Minecraft.m_91087_().registerClientEvents(modBus);
    }

    /** The mod ids that the jar's META-INF/mods.toml names, read as Forge reads them. */
    private static List<String> modIds() {
        try (Reader reader = new InputStreamReader(Start.class.getResourceAsStream("/META-INF/mods.toml"), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            // A mods.toml with no mods table yields an empty list, so no class is constructed,
            // loaded stays empty and no subscriber is registered.
            return mods == null ? List.of() : mods.stream().map(mod -> mod.<String>get("modId")).toList();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read META-INF/mods.toml", e);
        }
    }

    /** Every class of the mod's package on the class path, as the loader reads them from its jar. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            // getResources returns every class-path root that holds the package, for example
            // separate class and resource directories; each one is walked.
            for (URL url : java.util.Collections.list(Start.class.getClassLoader().getResources(MOD_PACKAGE))) {
                Path root = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        // Example: under root .../it/callefen/esotera, the file
                        // .../capability/SyncCapabilityManager.class gives
                        // "capability/SyncCapabilityManager.class", which becomes
                        // "it.callefen.esotera.capability.SyncCapabilityManager"; the backslash
                        // replace covers Windows separators.
                        String name = root.relativize(file).toString();
                        if (!name.endsWith(".class")) continue;
                        String className = (MOD_PACKAGE + "/" + name.substring(0, name.length() - 6)).replace('/', '.').replace('\\', '.');
                        // With initialize set to false the class is loaded without running its
                        // static initializers, yet its annotations can still be read.
                        classes.add(Class.forName(className, false, Start.class.getClassLoader()));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read the mod's classes", e);
        }
        // In the order of the mod jar's entries, which is the order the loader registers them in.
        classes.sort(java.util.Comparator.comparing(Class::getName));
        return classes;
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = launch();
        System.out.println("Esotera loaded; Dev joined. Type commands (e.g. /esotera skill_points add Dev 5), Ctrl-D to quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // readLine returns null at end of input (Ctrl-D), which ends the loop.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            // Exactly one tick follows each command, so its effects are processed before the next
            // line is read.
            server.runCommand(server.m_129893_(), line.trim());
            server.tick();
        }
        server.stop();
    }
}
