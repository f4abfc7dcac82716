// A stand-in for the Bukkit server API: what the server calls on a plugin.
package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface Plugin {
    default void onEnable() {
    }

    default void onDisable() {
    }

    /** Returning false shows the sender the command's usage. */
    default boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
