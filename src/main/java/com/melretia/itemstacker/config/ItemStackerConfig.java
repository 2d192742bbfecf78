/*
 * Holds the settings as one shared instance that Gson reads from and writes to itemstacker.json in
 * the given directory. init must run before load or save do anything. load replaces the instance,
 * clamps out-of-range values, and writes defaults when the file is missing, unreadable or
 * malformed.
 */
package com.melretia.itemstacker.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_124;

public class ItemStackerConfig {

    /**
     * Gson skips static fields by default, so only the five instance settings reach the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path configPath;

    public int maxStack = 32768;
    public String symbol = "\ue001 ";
    public String symbolColor = "yellow";
    public int mergeDelay = 2;
    public int mergeRadius = 6;

    public class_124 getSymbolFormatting() {
        class_124 fmt = class_124.method_533(symbolColor);
        // Falls back to field_1054 when symbolColor is unknown or fails method_543, the same test
        // the symbolColor command applies.
        return (fmt != null && fmt.method_543()) ? fmt : class_124.field_1054;
    }

    // Singleton instance
    private static ItemStackerConfig instance = new ItemStackerConfig();

    public static ItemStackerConfig get() {
        return instance;
    }

    public static void init(Path configDir) {
        configPath = configDir.resolve("itemstacker.json");
        load();
    }

    public static void load() {
        if (configPath == null) return;
        if (!Files.exists(configPath)) {
            save(); // write defaults
            return;
        }
        try {
            String json = Files.readString(configPath);
            // Keys absent from the file keep their field defaults, since Gson builds the object
            // through the no-argument constructor.
            instance = GSON.fromJson(json, ItemStackerConfig.class);
            // an empty file yields no object
            if (instance == null) instance = new ItemStackerConfig();
            // validate ranges
            instance.mergeDelay = Math.max(1, Math.min(4, instance.mergeDelay));
            // Example: a mergeDelay of 10 becomes 4 and 0 becomes 1, while a mergeRadius of 40
            // becomes 16.
            instance.mergeRadius = Math.max(1, Math.min(16, instance.mergeRadius));
            if (instance.maxStack < 1) instance.maxStack = 32768;
        } catch (IOException | JsonParseException e) {
            // On a read error or malformed JSON, the defaults replace the instance and overwrite
            // the file.
            instance = new ItemStackerConfig();
            save();
        }
    }

    public static void save() {
        if (configPath == null) return;
        try {
            Files.createDirectories(configPath.getParent());
            Files.writeString(configPath, GSON.toJson(instance));
        } catch (IOException e) {
            // Write failures are only printed, so callers see no error.
            e.printStackTrace();
        }
    }
}
