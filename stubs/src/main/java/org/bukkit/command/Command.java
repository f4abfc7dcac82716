// A stand-in for the Bukkit server API: a command that a plugin's plugin.yml names.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command {
    public final Plugin plugin;
    public final String usage;

    public Command(Plugin plugin, String usage) {
        this.plugin = plugin;
        this.usage = usage;
    }
}
