// Stand-in for the Minecraft server: a console that starts a server in the working directory,
// loads and enables the plugin from plugin.yml, and plays players' actions typed one a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Console {
	private static final String HINT = "Lines: join NAME [PERMISSION ...] | quit NAME | /LABEL [ARGS] | NAME /LABEL [ARGS]"
			+ " | NAME move X Y Z [YAW PITCH] | NAME pearl X Y Z | NAME interact|hurt|burn|click|drop"
			+ " | NAME hit OTHER | NAME chat TEXT | NAME wear MATERIAL | tick [N] | stop";

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		PluginManager manager = server.getPluginManager();
		Plugin plugin = manager.loadPlugin();
		manager.enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if (line.trim().isEmpty()) continue;
			System.out.println("> " + line.trim());
			try {
				run(server, line.trim());
			} catch (RuntimeException e) {
				System.out.println("Could not read that line (" + e + "). " + HINT);
			}
		}
		manager.disablePlugin(plugin);
	}

	private static void run(Server server, String line) {
		String[] w = line.split("\\s+");
		if (line.startsWith("/")) {
			server.dispatchCommand(server.getConsoleSender(), line.substring(1));
		} else if (w[0].equals("join")) {
			server.join(w[1], Arrays.asList(w).subList(2, w.length));
		} else if (w[0].equals("tick")) {
			server.getScheduler().tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
		} else if (w[0].equals("quit")) {
			server.quit(online(server, w[1]));
		} else if (w[1].startsWith("/")) {
			server.dispatchCommand(online(server, w[0]), line.substring(line.indexOf('/') + 1));
		} else {
			act(server, online(server, w[0]), w, line);
		}
	}

	private static void act(Server server, Player p, String[] w, String line) {
		Event event;
		Location from = p.getLocation();
		switch (w[1]) {
		case "move":
			event = new PlayerMoveEvent(p, from, target(from, w));
			break;
		case "pearl":
			event = new PlayerTeleportEvent(p, from, target(from, w), PlayerTeleportEvent.TeleportCause.ENDER_PEARL);
			break;
		case "chat":
			event = new AsyncPlayerChatEvent(p, line.substring(line.indexOf(" chat ") + 6));
			break;
		case "interact":
			event = new PlayerInteractEvent(p);
			break;
		case "hit":
			event = new EntityDamageByEntityEvent(p, online(server, w[2]));
			break;
		case "hurt":
			event = new EntityDamageEvent(p);
			break;
		case "burn":
			event = new EntityCombustEvent(p);
			break;
		case "click":
			event = new InventoryClickEvent(p);
			break;
		case "drop":
			event = new PlayerDropItemEvent(p);
			break;
		case "wear":
			p.getEquipment().setHelmet(new ItemStack(Material.valueOf(w[2])));
			return;
		default:
			throw new IllegalArgumentException("unknown action " + w[1]);
		}
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			System.out.println(p.getName() + " " + w[1] + ": cancelled");
		} else if (event instanceof PlayerMoveEvent) {
			p.teleport(((PlayerMoveEvent) event).getTo());
		} else if (event instanceof PlayerTeleportEvent) {
			p.teleport(((PlayerTeleportEvent) event).getTo());
		} else if (event instanceof AsyncPlayerChatEvent) {
			for (Player other : server.getOnlinePlayers()) other.sendMessage("<" + p.getName() + "> " + ((AsyncPlayerChatEvent) event).getMessage());
		} else {
			System.out.println(p.getName() + " " + w[1] + ": went through");
		}
	}

	/** X Y Z from the words after the action, and YAW PITCH where given; else the view stays. */
	private static Location target(Location from, String[] w) {
		boolean view = w.length > 6;
		return new Location(from.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
				view ? Float.parseFloat(w[5]) : from.getYaw(), view ? Float.parseFloat(w[6]) : from.getPitch());
	}

	private static Player online(Server server, String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException("nobody online is named " + name);
		return p;
	}
}
