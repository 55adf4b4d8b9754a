// Stand-in for the Minecraft server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    public String name;
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Logger getLogger() {
        return new Logger(name, null) {
            @Override
            public void info(String msg) {
                // Only info is redirected, printed as "[name] msg" rather than through the
                // server's plugin logger.
                System.out.println("[" + getName() + "] " + msg);
            }
        };
    }

    public void saveDefaultConfig() {
        File file = new File("plugins/" + name, "config.yml");
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (!file.exists()) Files.copy(in, file.toPath());
            config = new FileConfiguration(new Yaml().load(Files.readString(file.toPath())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This is null until saveDefaultConfig has run; the real getConfig loads the file itself on
     * first use.
     */
    public FileConfiguration getConfig() {
        return config;
    }
}
