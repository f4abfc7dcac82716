/*
 * Runs a Bukkit plugin that broadcasts quotes from plugins/Quotes/quotes.txt to all players on a
 * repeating timer. Enabling and each reload or add copy settings from config.yml into static
 * fields, refill the shared quotes list, and replace the scheduled task. pickRandom chooses one
 * entry and broadcastMsg formats it with the configured colours and optional sender prefix. The
 * /quotes subcommands reload, show, version, help, info and add are handled in onCommand after a
 * per-subcommand permission check.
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

	public static ArrayList<String> quotes = new ArrayList<String>();
	Logger Log = Logger.getLogger("Minecraft");
	public static Configuration config;
	public static int Interval;
	public static String Sender;
	public static String SenderColor;
	public static String QuoteColor;
	public static String addQuote;
	public static boolean UseSender;
	/**
	 * Id of the current repeating task, kept so reload and add can cancel it before scheduling a
	 * new one, leaving only one broadcaster running.
	 */
	int task;
	private final String noPermission = ChatColor.RED
	+ "You do not have permission to use this command.";
	static String mainDirectory = "plugins/Quotes";
	static File Quotes = new File(mainDirectory + File.separator + "quotes.txt");

	@Override
	public void onDisable() {
		Log.info("[Quotes] Plugin succesfully disabled!");
	}

	@Override
	public void onEnable() {

		// Writes the bundled config.yml only if none exists, so the getConfig reads below find
		// values.
		this.saveDefaultConfig();
		QuotesReader quoted = new QuotesReader();
		// Runs before readQuotes so quotes.txt is present on disk when it is read.
		createDir();
		quoted.readQuotes();
		this.Log.info("[Random Quotes] Loaded " + quotes.size() + " quotes!");
		Interval = getConfig().getInt("Interval");
		UseSender = getConfig().getBoolean("UseSender");
		Sender = getConfig().getString("Sender");
		SenderColor = getConfig().getString("SenderColor");
		QuoteColor = getConfig().getString("QuoteColor");
		Runnable broadcaster = new QuotesRun();
		// Interval is used as both the first delay and the period, in server ticks; for example
		// 1200 gives one run a minute at 20 ticks per second.
		this.task = Bukkit.getServer().getScheduler()
		.scheduleSyncRepeatingTask(this, broadcaster, Interval, Interval);

		Log.info("[Quote] Plugin succesfully enabled!");

	}
	public void createDir() {
		new File(mainDirectory).mkdir();
		if (!Quotes.exists()) {
			// With replace set to false, a quotes.txt the user has already edited is never
			// overwritten.
			this.saveResource("quotes.txt", false);

		}
	}

	public static void pickRandom (){
		// Nothing to broadcast when no quotes are loaded
		if (quotes.isEmpty()) {
			return;
		}
		Random random = new Random();
		// nextInt(size) returns 0 to size-1, so any index is valid; the empty check above matters
		// because nextInt(0) throws.
		int randomint = random.nextInt(quotes.size());
		String quote = quotes.get(randomint);
		broadcastMsg(quote);
	}

	public static void broadcastMsg(String msg){

		if (!UseSender) {
			// ChatColor.valueOf needs an exact constant name such as GOLD; any other config value
			// throws IllegalArgumentException, and a missing one throws NullPointerException.
			Bukkit.getServer().broadcastMessage(ChatColor.valueOf(QuoteColor) + msg);

		}
		else{

			Bukkit.getServer().broadcastMessage(ChatColor.valueOf(SenderColor) + Sender + ChatColor.valueOf(QuoteColor) + msg);

		}

	}


	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (args.length >= 1) {
			String subCmd = args[0].toLowerCase();
			// The permission is built from the lowercased subcommand, so /quotes Reload checks
			// quotes.reload, and unknown subcommands are checked the same way.
			if (!sender.hasPermission("quotes." + subCmd)) {
				sender.sendMessage(this.noPermission);
				return true;
			}
			if (subCmd.equalsIgnoreCase("reload")) {
				reloadConfig();
				Interval = getConfig().getInt("Interval");
				UseSender = getConfig().getBoolean("UseSender");
				Sender = getConfig().getString("Sender");
				SenderColor = getConfig().getString("SenderColor");
				QuoteColor = getConfig().getString("QuoteColor");
				// Empties the list first so that readQuotes starts from nothing.
				quotes.clear();
				QuotesReader quoted = new QuotesReader();
				createDir();
				quoted.readQuotes();
				Runnable broadcaster = new QuotesRun();
				Bukkit.getScheduler().cancelTask(this.task);
				task = Bukkit.getServer().getScheduler()
				.scheduleSyncRepeatingTask(this, broadcaster, Interval, Interval);
				sender.sendMessage("[Quotes] " + ChatColor.RED + quotes.size() + " quotes!" + ChatColor.AQUA +" Reloaded");
				return true;
			}
			if (subCmd.equalsIgnoreCase("show")) {
				pickRandom();
				return true;
			}
			if (subCmd.equalsIgnoreCase("version")) {
				sender.sendMessage("[Quotes] " + ChatColor.AQUA + " 1.4a");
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
			if (subCmd.equalsIgnoreCase("info")) {
				// Does not return here; control passes the add check and reaches the final return
				// true.
				sender.sendMessage("[Quotes] " + ChatColor.RED + "There are " + ChatColor.AQUA + quotes.size() + ChatColor.RED + " Quotes in the system");
			}
			if (subCmd.equalsIgnoreCase("add")) {
				// Intent to add a quote!
				if(args.length >1){

					addQuote = "";
					for (int i = 1; i < args.length; i++) {
						// Joins the words after add, each followed by a space; for example add Be
						// kind stores "Be kind ".
						addQuote += args[i] + " ";
					}
					// Write it to quotes.txt

					try{
						// The true flag appends the new line rather than replacing the file.
						FileWriter fstream = new FileWriter(Quotes,true);
						BufferedWriter out = new BufferedWriter(fstream);
						out.write(addQuote);
						out.newLine();
						out.close();
					}
					catch (Exception e){
						// Catch exception if any
						System.err.println("Error: " + e.getMessage());
					}


					// Reload the quotes
					quotes.clear();
					// Runs even when the write above failed, so the confirmation below is still
					// sent.
					QuotesReader quoted = new QuotesReader();
					createDir();
					quoted.readQuotes();
					Runnable broadcaster = new QuotesRun();
					Bukkit.getScheduler().cancelTask(this.task);
					task = Bukkit.getServer().getScheduler()
					.scheduleSyncRepeatingTask(this, broadcaster, Interval, Interval);
					sender.sendMessage("[Quotes] " + ChatColor.RED + " Quote has been added to the system");
					return true;
				}

				sender.sendMessage(ChatColor.LIGHT_PURPLE + "[Quotes] " + ChatColor.RED + "Your quote is empty please try something like /quotes add change me to a quote");

				return true;
			}
			return true;

		}
		// Returning false with no arguments makes Bukkit show the command's usage text.
		return false;
	}
}
