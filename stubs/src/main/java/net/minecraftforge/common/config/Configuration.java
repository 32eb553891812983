package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Forge's config file: categories of typed "B:key=value" lines. The file is read when
 * created (a missing one gives the defaults) and written, keys read and keys asked for, by save().
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<>();

    public Configuration(File file) {
        this.file = file;
        // A missing file is not created here and the defaults come from get; Forge's own load
        // creates the empty file at once.
        if (!file.exists()) {
            return;
        }
        try {
            String category = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.endsWith("{")) {
                    category = line.substring(0, line.length() - 1).trim();
                } else if (line.equals("}")) {
                    category = null;
                } else if (category != null && line.contains("=") && !line.startsWith("#")) {
                    int equals = line.indexOf('=');
                    category(category).put(line.substring(0, equals), new Property(line.substring(equals + 1)));
                }
            }
        } catch (IOException e) {
            // A read error throws here, where Forge prints it and goes on with the defaults.
            throw new UncheckedIOException(e);
        }
    }

    private Map<String, Property> category(String name) {
        return categories.computeIfAbsent(name, c -> new TreeMap<>());
    }

    public Property get(String category, String key, boolean defaultValue) {
        return category(category).computeIfAbsent("B:" + key, k -> new Property(String.valueOf(defaultValue)));
    }

    public void save() {
        StringBuilder text = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
            text.append('\n').append(category.getKey()).append(" {\n");
            for (Map.Entry<String, Property> property : category.getValue().entrySet()) {
                text.append("    ").append(property.getKey()).append('=').append(property.getValue().value).append('\n');
            }
            text.append("}\n");
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
