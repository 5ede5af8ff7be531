// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if(!file.exists()) return config;
        try(Reader reader = Files.newBufferedReader(file.toPath())) {
            if(file.length() > 0) config.root = new Yaml().load(reader);
        } catch(IOException e) {
            // Throws on read errors, where Bukkit logs and carries on.
            throw new UncheckedIOException(e);
        }
        return config;
    }
}
