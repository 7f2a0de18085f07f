// Stand-in for the host (Minecraft 1.20.1): the en_us language table, merged from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * Always reads en_us, and only from the classpath, unlike the game's language table, which loads
 * the chosen language from resource packs.
 */
public final class Translations {
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[a-z0-9_.-]+/lang/en_us\\.json");
    private static volatile Map<String, String> table;

    private Translations() {}

    /** Host: the text for key, or the key itself when no lang file has it. */
    public static String get(String key) { return table().getOrDefault(key, key); }

    /** Host: whether some lang file has key. */
    public static boolean has(String key) { return table().containsKey(key); }

    private static Map<String, String> table() {
        Map<String, String> t = table;
        if (t == null) {
            synchronized (Translations.class) {
                if (table == null) table = load();
                t = table;
            }
        }
        return t;
    }

    private static Map<String, String> load() {
        Set<String> found = new LinkedHashSet<>();
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Translations.class.getClassLoader();
        try {
            for (Enumeration<URL> e = cl.getResources("assets"); e.hasMoreElements(); ) scan(e.nextElement(), found);
        } catch (Exception ignored) {
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            File f = new File(entry);
            try {
                if (f.isDirectory()) scanDir(f.toPath(), found);
                else if (f.isFile() && entry.endsWith(".jar")) scanJar(new JarFile(f), found);
            } catch (Exception ignored) {
            }
        }
        for (String res : found) {
            try {
                for (Enumeration<URL> e = cl.getResources(res); e.hasMoreElements(); ) read(e.nextElement(), map);
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    private static void scan(URL url, Set<String> found) throws Exception {
        if ("file".equals(url.getProtocol())) {
            scanDir(Path.of(url.toURI()).getParent(), found);
        } else if ("jar".equals(url.getProtocol())) {
            URLConnection c = url.openConnection();
            if (c instanceof JarURLConnection j) scanJar(j.getJarFile(), found);
        }
    }

    private static void scanDir(Path root, Set<String> found) throws Exception {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (var dirs = Files.list(assets)) {
            dirs.forEach(ns -> {
                if (Files.isRegularFile(ns.resolve("lang").resolve("en_us.json")))
                    found.add("assets/" + ns.getFileName() + "/lang/en_us.json");
            });
        }
    }

    private static void scanJar(JarFile jar, Set<String> found) {
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            String name = e.nextElement().getName();
            if (LANG_ENTRY.matcher(name).matches()) found.add(name);
        }
    }

    private static void read(URL url, Map<String, String> map) {
        try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                // Values are stored as written, but the game's language loader rewrites %d and %f
                // style format codes to %s.
                if (en.getValue().isJsonPrimitive()) map.put(en.getKey(), en.getValue().getAsString());
            }
        } catch (Exception ignored) {
        }
    }
}
