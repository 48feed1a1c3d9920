// Stand-in for the Bukkit server API: a server in a folder of its own, with one flat world,
// its online players, the console, a scheduler, and command dispatch through plugin.yml.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final World world = new World("world", 64);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<UUID, Player> players = new LinkedHashMap<UUID, Player>();

	/** Starts a fresh server in the folder, and makes it the one that Bukkit hands out. */
	public Server(File folder) {
		this.folder = folder;
		// Replaces any earlier server; Bukkit's setServer refuses a second one.
		Bukkit.server = this;
	}

	public File getWorldContainer() {
		return folder;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public World getWorld(String name) {
		// Exact name only; Bukkit's server ignores case here.
		return world.getName().equals(name) ? world : null;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players.values());
	}

	public Player getPlayer(UUID uuid) {
		return players.get(uuid);
	}

	/** The online player of that name, or else the one whose name starts with it, case ignored. */
	public Player getPlayer(String name) {
		Player found = null;
		for (Player p : players.values()) {
			if (p.getName().equalsIgnoreCase(name)) return p;
			if (found == null && p.getName().toLowerCase().startsWith(name.toLowerCase())) found = p;
		}
		return found;
	}

	/** The player logs in on the ground at the world's spawn, with an offline-mode uuid. */
	public Player join(String name, Collection<String> permissions) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		Player p = new Player(name, uuid, world.getSpawnLocation(), permissions);
		players.put(uuid, p);
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	public void quit(Player p) {
		pluginManager.callEvent(new PlayerQuitEvent(p));
		players.remove(p.getUniqueId());
	}

	/** Runs a typed command line, without its slash; a false answer sends the command's usage. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		Command command = pluginManager.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			if (!command.getPlugin().onCommand(sender, command, words[0], args)) {
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
			}
		} catch (RuntimeException e) {
			Logger.getLogger("Server").log(Level.SEVERE, "Unhandled exception executing '" + line + "'", e);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}
}
