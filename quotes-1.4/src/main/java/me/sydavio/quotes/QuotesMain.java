/*
 * Broadcasts a randomly chosen quote to every player on a repeating server timer, with an optional
 * colored sender prefix. onEnable copies the default files, fills the static quotes list through
 * QuotesReader, reads the display settings from the config and schedules QuotesRun, whose run
 * calls the static pickRandom. The /quotes command handler shares those static fields. Its reload
 * and add branches clear the list, re-read it, cancel the stored task id and then schedule a new
 * task, so the old broadcaster stops before the new one starts.
 */
package me.sydavio.quotes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.java.JavaPlugin;

public class QuotesMain extends JavaPlugin {
    /**
     * Static so QuotesRun can reach it through pickRandom without a plugin reference; it is
     * cleared and refilled on reload and add.
     */
    public static ArrayList<String> quotes = new ArrayList<String>();
    Logger Log = Logger.getLogger("Minecraft");
    public static Configuration config;
    /**
     * Ticks before the first broadcast and between broadcasts; at 20 ticks per second, a value of
     * 1200 gives one quote per minute.
     */
    public static int Interval;
    public static String Sender;
    public static String SenderColor;
    /**
     * Must hold a ChatColor constant name such as GOLD, because broadcastMsg passes it to
     * ChatColor.valueOf.
     */
    public static String QuoteColor;
    public static String addQuote;
    public static boolean UseSender;
    /**
     * Scheduler id of the current broadcast task, kept so reload and add can cancel it before
     * scheduling a replacement.
     */
    int task;
    private final String noPermission = ChatColor.RED + "You do not have permission to use this command.";
    static String mainDirectory = "plugins/Quotes";
    /**
     * Resolved against the server's working directory to plugins/Quotes/quotes.txt, the file that
     * add appends to.
     */
    static File Quotes = new File(mainDirectory + File.separator + "quotes.txt");

    @Override
    public void onDisable() {
        Log.info("[Quotes] Plugin succesfully disabled!");
    }

    @Override
    public void onEnable() {
        // Both copies run before reading, so a first start has a config and a quotes file; passing
        // false leaves an existing quotes.txt untouched.
        saveDefaultConfig();
        saveResource("quotes.txt", false);
        QuotesReader quoted = new QuotesReader();
        quoted.createDir();
        quoted.readQuotes();
        Log.info("[Random Quotes] Loaded " + quotes.size() + " quotes!");
        Interval = getConfig().getInt("Interval");
        UseSender = getConfig().getBoolean("UseSender");
        Sender = getConfig().getString("Sender");
        SenderColor = getConfig().getString("SenderColor");
        QuoteColor = getConfig().getString("QuoteColor");
        Runnable broadcaster = new QuotesRun();
        // Scheduled only after the settings above are loaded, because Interval sets both the first
        // delay and the period.
        this.task = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, broadcaster, Interval, Interval);
        Log.info("[Quote] Plugin succesfully enabled!");
    }


    public static void pickRandom() {
        // This guard is needed because Random.nextInt(0) throws IllegalArgumentException.
        if (quotes.isEmpty()) {
            return;
        }
        Random random = new Random();
        // Yields 0 to size minus 1, for example 0 to 4 for five quotes.
        int randomint = random.nextInt(quotes.size());
        String quote = quotes.get(randomint);
        broadcastMsg(quote);
    }

    public static void broadcastMsg(String msg) {
        // No separator is added, so the Sender text runs straight into the quote; an unknown color
        // name makes valueOf throw.
        if (!UseSender) {
            Bukkit.getServer().broadcastMessage(ChatColor.valueOf(QuoteColor) + msg);
        } else Bukkit.getServer().broadcastMessage(ChatColor.valueOf(SenderColor) + Sender + ChatColor.valueOf(QuoteColor) + msg);
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (args.length >= 1) {
            String subCmd = args[0].toLowerCase();
            // The node comes from the lowercased first argument before it is matched, so /quotes
            // Show needs quotes.show; unknown subcommands are checked as well.
            if (!sender.hasPermission("quotes." + subCmd)) {
                sender.sendMessage(this.noPermission);
                return true;
            }
            if (subCmd.equalsIgnoreCase("reload")) {
                this.reloadConfig();
                Interval = getConfig().getInt("Interval");
                UseSender = getConfig().getBoolean("UseSender");
                Sender = getConfig().getString("Sender");
                SenderColor = getConfig().getString("SenderColor");
                QuoteColor = getConfig().getString("QuoteColor");
                // Emptied first so the re-read starts from an empty list.
                quotes.clear();
                QuotesReader quoted = new QuotesReader();
                quoted.createDir();
                quoted.readQuotes();
                Runnable broadcaster = new QuotesRun();
                // Cancelling the stored id before rescheduling keeps the old broadcaster from
                // running alongside the new one with a stale interval.
                Bukkit.getScheduler().cancelTask(this.task);
                this.task = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, broadcaster, Interval, Interval);
                sender.sendMessage("[Quotes] " + ChatColor.RED + quotes.size() + " quotes!" + ChatColor.AQUA + " Reloaded");
                return true;
            }
            if (subCmd.equalsIgnoreCase("show")) {
                pickRandom();
                return true;
            }
            if (subCmd.equalsIgnoreCase("version")) {
                sender.sendMessage("[Quotes] " + ChatColor.AQUA + " 1.4");
                return true;
            }
            if (subCmd.equalsIgnoreCase("help")) {
                sender.sendMessage("[Quotes] " + ChatColor.AQUA + "Commands");
                sender.sendMessage(ChatColor.GOLD + "/quotes reload" + ChatColor.GREEN + " - Reloads config");
                sender.sendMessage(ChatColor.GOLD + "/quotes show" + ChatColor.GREEN + " - forces a quote to show");
                sender.sendMessage(ChatColor.GOLD + "/quotes add" + ChatColor.GREEN + " - Add your own Quote");
                sender.sendMessage(ChatColor.GOLD + "/quotes info" + ChatColor.GREEN + " - Display info of how many quotes you have");
                sender.sendMessage(ChatColor.GOLD + "/quotes help" + ChatColor.GREEN + " - Shows the Help");
                return true;
            }
            // This branch has no return of its own; it passes the add check and ends at the final
            // return true.
            if (subCmd.equalsIgnoreCase("info")) {
                sender.sendMessage("[Quotes] " + ChatColor.RED + "There are " + ChatColor.AQUA + quotes.size() + ChatColor.RED + " Quotes in the system");
            }
            if (subCmd.equalsIgnoreCase("add")) {
                if (args.length > 1) {
                    addQuote = "";
                    for (int i = 1; i < args.length; i++) {
                        // Joins every word after add with a trailing space, so /quotes add hi
                        // there writes "hi there " followed by a newline.
                        addQuote = addQuote + args[i] + " ";
                    }
                    try {
                        // The second argument opens the file in append mode, so existing quotes
                        // are kept.
                        FileWriter fstream = new FileWriter(Quotes, true);
                        BufferedWriter out = new BufferedWriter(fstream);
                        out.write(addQuote);
                        out.newLine();
                        out.close();
                    } catch (Exception e) {
                        // A failed write is only printed; the list is still reloaded and the
                        // success message is still sent.
                        System.err.println("Error: " + e.getMessage());
                    }
                    quotes.clear();
                    QuotesReader quoted = new QuotesReader();
                    quoted.createDir();
                    quoted.readQuotes();
                    Runnable broadcaster = new QuotesRun();
                    Bukkit.getScheduler().cancelTask(this.task);
                    this.task = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, broadcaster, Interval, Interval);
                    sender.sendMessage("[Quotes] " + ChatColor.RED + " Quote has been added to the system");
                    return true;
                }
                sender.sendMessage(ChatColor.LIGHT_PURPLE + "[Quotes] " + ChatColor.RED + "Your quote is empty please try something like /quotes add change me to a quote");
                return true;
            }
            return true;
        }
        // With no arguments the method returns false, so Bukkit shows the command's usage text.
        return false;

    }
}
