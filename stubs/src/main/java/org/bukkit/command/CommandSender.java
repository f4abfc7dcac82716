// A stand-in for the Bukkit server API: only what the plugins call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
