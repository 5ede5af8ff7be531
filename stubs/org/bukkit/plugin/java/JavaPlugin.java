// Stand-in for Bukkit's JavaPlugin: the data folder, config.yml and plugin.yml's commands.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;

public abstract class JavaPlugin {
    private CraftServer server;
    private File dataFolder;
    private FileConfiguration config;

    public final void init(CraftServer server, File dataFolder) { this.server = server; this.dataFolder = dataFolder; }

    public void onEnable() { }
    public void onDisable() { }

    public CraftServer getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    public FileConfiguration getConfig() {
        // Loads without the jar's config.yml as defaults, which Bukkit's reloadConfig adds.
        if(config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch(IOException e) {
            // Throws here, where Bukkit logs the failure and returns.
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        if(new File(dataFolder, "config.yml").exists()) return;
        try {
            dataFolder.mkdirs();
            Files.copy(getClass().getResourceAsStream("/config.yml"), new File(dataFolder, "config.yml").toPath());
        } catch(IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
