/*
 * Runs the plugin end to end: each test wipes the plugins folder, loads the plugin into a new
 * Server whose console is a recording Sender, then dispatches commands and advances the scheduler
 * by hand through ticks. Broadcasts and replies to the console collect in the console list, and
 * Minecraft log messages collect in logged, so assertions can read both. The bundled quotes.txt
 * resource is read each time as the expected quote list. The timing tests expect the bundled
 * config to hold Interval: 1200 and UseSender: true, the text that edit rewrites.
 */
package me.sydavio.quotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plugin in the stand-in server, in target/plugins/Quotes. quotes-1.4a runs these tests too. */
public class QuotesTest {
    static final Logger LOG = Logger.getLogger("Minecraft");
    static final File CONFIG = new File("plugins/Quotes/config.yml");
    static final File QUOTES = new File("plugins/Quotes/quotes.txt");
    /**
     * The console passes every permission check; the player fails every one.
     */
    final Sender console = new Sender(true);
    final Sender player = new Sender(false);
    final List<String> logged = new ArrayList<>();
    List<String> bundled;
    Server server;

    /**
     * Being an ArrayList lets tests compare a sender directly with a list of expected messages,
     * and hasPermission gives the same answer for any node.
     */
    static class Sender extends ArrayList<String> implements CommandSender {
        final boolean op;

        Sender(boolean op) {
            this.op = op;
        }

        public void sendMessage(String message) {
            add(message);
        }

        public boolean hasPermission(String name) {
            return op;
        }
    }

    /**
     * The expected version text in the version reply; subclasses override it.
     */
    protected String version() {
        return "1.4";
    }

    @BeforeEach
    void start() throws Exception {
        // Reverse order deletes children before their folders, since File.delete fails on a
        // non-empty directory; this makes saveResource copy fresh files for each test.
        if (new File("plugins").exists()) {
            Files.walk(new File("plugins").toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        bundled = new String(getClass().getClassLoader().getResourceAsStream("quotes.txt").readAllBytes()).lines().toList();
        // ArrayList.add returns true, so the filter records each message and still lets the record
        // through.
        LOG.setFilter(record -> logged.add(record.getMessage()));
        enable();
    }

    void enable() throws Exception {
        // quotes is static and readQuotes only appends, so without this a second enable would
        // double the list.
        QuotesMain.quotes.clear();
        // The constructor sets Bukkit.server, so the plugin's static Bukkit calls reach this
        // server.
        server = new Server(console);
        server.load(getClass().getClassLoader());
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
    }

    void edit(File file, String from, String to) throws Exception {
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace(from, to));
    }

    void assertQuote(String prefix, String message) {
        // The message must be the prefix followed exactly by one bundled line; the message doubles
        // as the failure text.
        assertTrue(message.startsWith(prefix) && bundled.contains(message.substring(prefix.length())), message);
    }

    @Test
    void enableSavesFilesAndLoadsQuotes() throws Exception {
        assertTrue(CONFIG.isFile());
        assertEquals(bundled, Files.readAllLines(QUOTES.toPath()));
        assertEquals(bundled, QuotesMain.quotes);
        assertTrue(logged.contains("[Random Quotes] Loaded " + bundled.size() + " quotes!"), logged.toString());
    }

    @Test
    void restartKeepsAddedQuotes() throws Exception {
        server.dispatch(console, "quotes add Be kind");
        server.stop();
        enable();
        assertTrue(QuotesMain.quotes.contains("Be kind "));
    }

    @Test
    void broadcastsEveryIntervalWithOrWithoutSender() throws Exception {
        // Nothing is expected after 1199 ticks and the first broadcast on tick 1200, since the
        // delay equals Interval.
        ticks(1199);
        assertEquals(0, console.size());
        ticks(1);
        assertQuote(ChatColor.GOLD + "[Quotes] " + ChatColor.AQUA, console.get(0));
        ticks(1200);
        assertEquals(2, console.size());

        // After reload the message starts with QuoteColor alone, with no Sender text.
        edit(CONFIG, "UseSender: true", "UseSender: false");
        server.dispatch(console, "quotes reload");
        ticks(1200);
        assertEquals(4, console.size());
        assertQuote(ChatColor.AQUA.toString(), console.get(3));
    }

    @Test
    void showBroadcastsOneQuoteAndNothingWhenNoneCanBeRead() throws Exception {
        server.dispatch(console, "quotes show");
        assertQuote(ChatColor.GOLD + "[Quotes] " + ChatColor.AQUA, console.get(0));

        // A quotes.txt that can't be read leaves the list empty.
        QUOTES.delete();
        // A directory at the quotes.txt path makes FileReader throw, which readQuotes catches,
        // leaving the list empty, so show then broadcasts nothing.
        QUOTES.mkdir();
        server.dispatch(console, "quotes reload");
        server.dispatch(console, "quotes show");
        assertEquals(List.of("[Quotes] " + ChatColor.RED + "0 quotes!" + ChatColor.AQUA + " Reloaded"), console.subList(1, console.size()));
    }

    @Test
    void infoCountsQuotes() {
        server.dispatch(console, "quotes info");
        assertEquals(List.of("[Quotes] " + ChatColor.RED + "There are " + ChatColor.AQUA + bundled.size() + ChatColor.RED + " Quotes in the system"), console);
    }

    @Test
    void versionAnswers() {
        server.dispatch(console, "quotes version");
        assertEquals(List.of("[Quotes] " + ChatColor.AQUA + " " + version()), console);
    }

    @Test
    void helpListsCommands() {
        server.dispatch(console, "quotes help");
        assertEquals(6, console.size());
        assertEquals(ChatColor.GOLD + "/quotes reload" + ChatColor.GREEN + " - Reloads config", console.get(1));
    }

    @Test
    void addAppendsQuoteReloadsAndRestartsBroadcaster() throws Exception {
        // Adding halfway through an interval: no broadcast by tick 1799 shows the countdown
        // restarted at the add instead of firing at tick 1200.
        ticks(600);
        server.dispatch(console, "quotes add Be kind");
        assertEquals(List.of("[Quotes] " + ChatColor.RED + " Quote has been added to the system"), console);
        List<String> lines = Files.readAllLines(QUOTES.toPath());
        assertEquals("Be kind ", lines.get(lines.size() - 1));
        assertEquals(lines, QuotesMain.quotes);
        ticks(1199);
        assertEquals(1, console.size());
        ticks(1);
        assertEquals(2, console.size());

        // With no words, add only replies and leaves the file unchanged.
        server.dispatch(console, "quotes add");
        assertTrue(console.get(2).contains("Your quote is empty"));
        assertEquals(lines, Files.readAllLines(QUOTES.toPath()));
    }

    @Test
    void reloadReadsConfigAndQuotesAgainWithOneBroadcaster() throws Exception {
        edit(CONFIG, "Interval: 1200", "Interval: 100");
        // The empty and whitespace-only lines are skipped by readQuotes, so the count grows by
        // one.
        Files.writeString(QUOTES.toPath(), "\n  \nBe kind\n", StandardOpenOption.APPEND);
        server.dispatch(console, "quotes reload");
        assertEquals(List.of("[Quotes] " + ChatColor.RED + (bundled.size() + 1) + " quotes!" + ChatColor.AQUA + " Reloaded"), console);
        ticks(1200);
        // Interval 100 over 1200 ticks gives 12 broadcasts plus the reload reply; a leftover
        // original task would add a fourteenth.
        assertEquals(1 + 12, console.size());
    }

    @Test
    void senderWithoutPermissionIsRefused() throws Exception {
        // The permission check runs before add, so nothing is written or broadcast.
        server.dispatch(player, "quotes add Be kind");
        assertEquals(List.of(ChatColor.RED + "You do not have permission to use this command."), player);
        assertEquals(bundled, Files.readAllLines(QUOTES.toPath()));
        assertEquals(0, console.size());
    }

    @Test
    void usageOnlyWithoutSubcommand() {
        server.dispatch(console, "quotes");
        // Only the bare command returns false and prints usage; the unknown subcommand returns
        // true silently, leaving one line.
        server.dispatch(console, "quotes nothing");
        assertEquals(List.of("/quotes <show|info|version|help|add <quote>|reload>"), console);
    }

    @Test
    void stopDisablesPlugin() {
        // stop calls onDisable on each loaded plugin.
        server.stop();
        assertTrue(logged.contains("[Quotes] Plugin succesfully disabled!"), logged.toString());
    }
}
