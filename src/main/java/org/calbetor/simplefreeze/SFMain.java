/*
 * Freezes Minecraft players on a Bukkit server, one at a time or all at once. A freeze adds the
 * player's UUID to a shared list, can swap their helmet for a configured block, starts a repeating
 * particle task, and appends one line to a text data file holding the task id and the position
 * before the freeze. The event handlers check that list, or the global freezeAll flag, to cancel
 * movement, interaction, damage, ender pearls, inventory clicks, drops and chat. An unfreeze reads
 * the data file to cancel the task and, if set, send the player back, then rewrites the file
 * without their line. Every message goes through placeholders, which reads the freezer, frozen and
 * location fields, so onCommand sets those fields before it calls the freeze methods.
 */
package org.calbetor.simplefreeze;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class SFMain extends JavaPlugin implements Listener {
	
	/**
	 * Read when the plugin object is built and again by "/sf reload". placeholders puts it in
	 * place of {PREFIX}.
	 */
	public String prefix = getConfig().getString("prefix");
	/**
	 * Put in place of {SQUARE} by placeholders.
	 */
	public String square = "⬛";
	/**
	 * These three fields are shared by all players and hold the last values onCommand or a freeze
	 * path set. placeholders uses them for {FREEZER}, {PLAYER} and {LOCATION}, so a message names
	 * whoever was handled last.
	 */
	public String freezer = "";
	public String frozen = "";
	public String location = "";
	
	/**
	 * Set only by the location form of freezeAll and cleared by the other freezeAll form and by
	 * unFreezeAll. onPlayerJoin teleports new arrivals here while it is non-null.
	 */
	public Location freezeAllLocation = null;
	
	/**
	 * When true, every handler treats each player without sf.exempt as frozen, whether or not they
	 * are in the list. It is volatile because onPlayerChat reads it off the main thread.
	 */
	public volatile boolean freezeAll = false;
	
	public boolean justSentInvMsg = false;
	
	/**
	 * Static and shared. It is filled from the data file on enable, and freeze and unfreeze keep
	 * it in step with that file. Synchronized, as the chat handler reads it off the main thread.
	 */
	public static List<UUID> frozenList = Collections.synchronizedList(new ArrayList<UUID>());
	
	// Each line: particle task id, uuid, x, y, z, yaw, pitch
	public File playersInfo = new File(getDataFolder(), "playerdata.txt");
	
	/**
	 * The task ids returned by scheduleSyncRepeatingTask are stored as the first field of each
	 * data line, and getID later reads them back to cancel the task.
	 */
	public BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	
	/**
	 * Registers the listener, writes the default config if it is missing, and rebuilds frozenList
	 * from the data file. Particle tasks are not restarted here; onPlayerJoin restarts them one
	 * player at a time when a listed player comes back.
	 */
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		// On a first run the file is created empty, so the Scanner calls elsewhere can open it.
		if (!playersInfo.exists()) {
			try {
				playersInfo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				Scanner scan = new Scanner(playersInfo);
				while (scan.hasNextLine()) {
					String text = scan.nextLine();
					// Splits on a comma followed by whitespace, which matches the ", " separator
					// the freeze paths write. For the line "12, <uuid>, 10.5, 64.0, -3.2, 90.0,
					// 0.0", fileInfo[1] is the UUID text.
					String[] fileInfo = text.split(",\\s+");
					// A line with no second field, or with text that is not a UUID, throws an
					// unchecked exception that the FileNotFoundException catch does not catch.
					UUID p = UUID.fromString(fileInfo[1]);
					frozenList.add(p);
				}
				scan.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		// Re-reads config.yml from disk after saveDefaultConfig has made sure the file exists.
		reloadConfig();
		getLogger().info("Simple Freeze has now started.");
	}
	
	public void onDisable() {
		getLogger().info("Simple Freeze has now stopped.");
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) throws IOException {
		Player p = e.getPlayer();
		if (freezeAll && !frozenList.contains(p.getUniqueId())) {
			// Taken before any teleport, so the data line records where the player really joined,
			// and tp-back returns them there.
			Location oldLocation = p.getLocation();
			frozenList.add(p.getUniqueId());
			// Sets {PLAYER} so the join message names the player who joined.
			frozen = p.getName();
			
		if (freezeAllLocation != null) p.teleport(freezeAllLocation);
		// The value "FALSE" turns the helmet off. Any other value is looked up as a Material name.
		if (!(getConfig().getString("head-block").equals("FALSE"))) {
				EntityEquipment pEquipment = p.getEquipment();
				Inventory pInv = p.getInventory();
				ItemStack pHelmet = pEquipment.getHelmet();
				// firstEmpty returns -1 for a full inventory. This requires a free slot from 0 to
				// 35 so the current helmet can be moved into the inventory; with no room, the
				// helmet is left alone.
				if (!(pInv.firstEmpty() < 0) && !(pInv.firstEmpty() > 35)) {
					if (Material.getMaterial(getConfig().getString("head-block")) != null) {
						// The displaced helmet is moved into the inventory before the new block
						// replaces it, so it is not lost.
						if (pHelmet != null) pInv.addItem(pHelmet);
						// These five materials take a colour data value. Any other material is
						// created plain by the else branch.
						if (Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.CARPET ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS_PANE ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_CLAY ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.WOOL) {
								// Only an int from 1 to 15 becomes the data byte: block-color 14
								// gives data 14. A value of 0, an out-of-range value or a non-int
								// falls through to an item with no data value.
								if (getConfig().isInt("block-color") && getConfig().getInt("block-color") >= 1 && getConfig().getInt("block-color") <= 15) {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1,(byte) getConfig().getInt("block-color"));
									pEquipment.setHelmet(headBlock);
								}
								else {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1);
									pEquipment.setHelmet(headBlock);
								}
							}
						else {
							ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
							pEquipment.setHelmet(headBlock);
						}
					}
				}
			}
			// Lines that are empty or only whitespace are skipped, so a config list can hold
			// spacer lines. The same pattern is used for every message list in this class.
			List<String> joinOnFreezeAllMessage = getConfig().getStringList("join-on-freezeall-message");
			for (String message : joinOnFreezeAllMessage) {
				if (!(message.trim().equalsIgnoreCase(""))) p.sendMessage(placeholders(message));
			}
			
			// The sound name has to match a Sound enum constant. If it does not, valueOf throws
			// IllegalArgumentException and the rest of this method does not run.
			if (getConfig().isSet("freeze-sound")) {
				Sound sound = Sound.valueOf(getConfig().getString("freeze-sound.sound"));
				float volume = (float) getConfig().getDouble("freeze-sound.volume");
				float pitch = (float) getConfig().getDouble("freeze-sound.pitch");
				p.playSound(p.getLocation(), sound, volume, pitch);
			}
			
			// Stays 0 when particles are not configured, and 0 is then the task id written to the
			// data line.
			int id = 0;
			if (getConfig().isSet("frozen-particles") && getConfig().isSet("frozen-particles.radius")) {
				// Runs at once and then every 5 ticks. The particle name and radius are read from
				// the config on each run, so a reload changes them live. The effect plays 2 blocks
				// above the player's feet, and the last argument sets how far away it can be seen.
				id = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
					public void run() {
						Effect effect = Effect.valueOf(getConfig().getString("frozen-particles.particle"));
						int radius = getConfig().getInt("frozen-particles.radius");
						p.getWorld().playEffect(p.getLocation().add(0, 2, 0), effect, 0, radius);
					}
				}, 0, 5);
			}
			// The whole file is read into memory first, because the FileWriter below truncates it.
			// The old text is written back with the new line after it, so the file keeps one line
			// per frozen player.
			Scanner txtReader = new Scanner(playersInfo);
			String fileTxt = "";
			while (txtReader.hasNextLine()) {
				fileTxt += txtReader.nextLine() + "\n";
			}
			txtReader.close();
			FileWriter txtWriter = new FileWriter(playersInfo);
			PrintWriter pw = new PrintWriter(txtWriter);
			pw.write(fileTxt+id+", "+p.getUniqueId().toString()+", "+ oldLocation.getX() +", "+ oldLocation.getY()+", "+
			oldLocation.getZ()+", "+ oldLocation.getYaw()+", "+ oldLocation.getPitch()+ "\n");
			// PrintWriter keeps no buffer of its own, so closing the FileWriter flushes what was
			// written through pw; pw.close then closes the same stream a second time.
			txtWriter.close();
			pw.close();
		}
		else if (frozenList.contains(p.getUniqueId())) {
			// The player's earlier task was cancelled by onPlayerQuit. This new task uses the new
			// Player object, a fixed radius of 10, and needs only the frozen-particles section.
			int id = 0;
			if (getConfig().isSet("frozen-particles")) {
				id = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
					public void run() {
						Effect effect = Effect.valueOf(getConfig().getString("frozen-particles.particle"));
						p.getWorld().playEffect(p.getLocation().add(0, 2, 0), effect, 0, 10);
					}
				}, 0, 5);
			}
			// The new task id is written into the player's data line, so a later getID cancels
			// this task and not the one cancelled on quit.
			changeID(p.getUniqueId(), id);
		}
			
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (frozenList.contains(p.getUniqueId())) {
			try {
				scheduler.cancelTask(getID(p.getUniqueId()));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if ((frozenList.contains(p.getUniqueId()) || freezeAll) && getConfig().getBoolean("head-movement") && !p.hasPermission("sf.exempt")) {
			e.setTo(e.getFrom());
		}
		else if ((frozenList.contains(p.getUniqueId()) || freezeAll) && !getConfig().getBoolean("head-movement") && !p.hasPermission("sf.exempt")) {
			Location pLoc = e.getFrom();
			pLoc.setPitch(e.getTo().getPitch());
			pLoc.setYaw(e.getTo().getYaw());
			e.setTo(e.getFrom());
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		if ((frozenList.contains(e.getPlayer().getUniqueId()) || freezeAll) && !e.getPlayer().hasPermission("sf.exempt")) {
			e.setCancelled(true);
			List<String> interactMessage = getConfig().getStringList("interact-message");
			for (String message : interactMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  e.getPlayer().sendMessage(placeholders(message));
			}
		}
	}
	
	@EventHandler
	public void onPlayerHitPlayer(EntityDamageByEntityEvent e) {
		Entity entityAttacking = e.getDamager();
		Entity playerAttacked = e.getEntity();
			if (((frozenList.contains(playerAttacked.getUniqueId())) || freezeAll) && !playerAttacked.hasPermission("sf.exempt")) {
				if (getConfig().getBoolean("player-damage")) e.setCancelled(true);
				if (entityAttacking instanceof Player && getConfig().getBoolean("player-damage")) {
					List<String> attackedMessage = getConfig().getStringList("frozen-attacked-message");
					for (String message : attackedMessage) {
						if (!(message.trim().equalsIgnoreCase("")))  entityAttacking.sendMessage(placeholders(message));
					}
				}
			}
			// A hit by a frozen attacker who is not exempt is always cancelled, whatever player-damage says.
			if ((frozenList.contains(entityAttacking.getUniqueId()) || freezeAll) && !entityAttacking.hasPermission("sf.exempt")) {
				List<String> attackingMessage = getConfig().getStringList("frozen-attack-message");
				for (String message : attackingMessage) {
					if (!(message.trim().equalsIgnoreCase("")))  entityAttacking.sendMessage(placeholders(message));
				}
				e.setCancelled(true);
			}
		}
		
	
	@EventHandler
	public void onPlayerDamaged(EntityDamageEvent e) {
		Entity playerAttacked = e.getEntity();
			if ((frozenList.contains(playerAttacked.getUniqueId()) || freezeAll) && !playerAttacked.hasPermission("sf.exempt")) {
				e.setCancelled(true);
			}
		}
	
	@EventHandler
	public void onFireDamagePlayer(EntityCombustEvent e) {
		Entity entityDamaged = e.getEntity();
			if ((frozenList.contains(entityDamaged.getUniqueId()) || freezeAll) && getConfig().getBoolean("fire-damage") && !entityDamaged.hasPermission("sf.exempt")) {
				e.setCancelled(true);
			}
	}
	
	@EventHandler
	public void onFrozenEnderpearl(PlayerTeleportEvent e) {
		PlayerTeleportEvent.TeleportCause cause = e.getCause();
		Player p = e.getPlayer();
		if ((frozenList.contains(p.getUniqueId()) || freezeAll) && cause == PlayerTeleportEvent.TeleportCause.ENDER_PEARL && !p.hasPermission("sf.exempt")) {
			e.setTo(e.getFrom());
			List<String> enderpearlMessage = getConfig().getStringList("enderpearl-message");
			for (String message : enderpearlMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
			}
		}
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if ((frozenList.contains(e.getWhoClicked().getUniqueId()) || freezeAll) && !e.getWhoClicked().hasPermission("sf.exempt")) {
			e.getWhoClicked().closeInventory();
			List<String> invMessage = getConfig().getStringList("inventory-message");
			for (String message : invMessage) {
				// justSentInvMsg is one flag shared by all players, and it flips once per click. The
				// whole message goes out on the first click, is skipped on the second, goes out on
				// the third, and so on.
				if (!(message.trim().equalsIgnoreCase("")) && !justSentInvMsg) e.getWhoClicked().sendMessage(placeholders(message));
			}
			justSentInvMsg = !justSentInvMsg;
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {
		if ((frozenList.contains(e.getPlayer().getUniqueId()) || freezeAll) && !e.getPlayer().hasPermission("sf.exempt")) {
			List<String> dropMessage = getConfig().getStringList("item-drop-message");
			for (String message : dropMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  e.getPlayer().sendMessage(placeholders(message));
			}
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if ((frozenList.contains(p.getUniqueId()) || freezeAll) && !p.hasPermission("sf.exempt") && getConfig().getBoolean("block-chat")) {
			e.setCancelled(true);
			List<String> chatMessage = getConfig().getStringList("block-chat-message");
			for (String message : chatMessage) {
				// This check uses no trim, unlike the other handlers, so a line of only spaces is
				// still sent.
				if (!(message.equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
			}
		}
	}
	
	/**
	 * Looks the player up by UUID, so the player has to be online; onCommand only calls this for a
	 * player it found by name. The steps are: record the current location, optionally move up,
	 * list the player, set the helmet, play the sound, start particles, append the data line, then
	 * tell the sender, the target and the notify holders.
	 */
	public void freeze(CommandSender sender, UUID uuid) throws IOException {
		Player p = Bukkit.getPlayer(uuid);
		if (!p.hasPermission("sf.exempt")) {
			Location oldLocation = p.getLocation();
			if (getConfig().getBoolean("teleport-up")) {
				World pWorld = p.getWorld();
				Location pLocation = p.getLocation();
				// The Y becomes the world's highest block Y in the player's column. The clone
				// keeps x, z, yaw and pitch.
				double yCord = pWorld.getHighestBlockYAt(p.getLocation());
				Location newPLocation = pLocation.clone();
				newPLocation.setY(yCord);
				// != compares references, and a clone is never the same object as its source, so
				// this teleport always runs when teleport-up is on.
				if (pLocation != newPLocation) p.teleport(newPLocation);
			}
			// Listed before the slower steps that follow, so the handlers treat the player as
			// frozen straight away.
			frozenList.add(p.getUniqueId());
			// Only needs head-block to be set. There is no "FALSE" check on this path, so "FALSE"
			// reaches Material.getMaterial, finds no material, and the sender gets the error
			// message below.
			if (getConfig().isSet("head-block")) {
				EntityEquipment pEquipment = p.getEquipment();
				Inventory pInv = p.getInventory();
				ItemStack pHelmet = pEquipment.getHelmet();
				if (!(pInv.firstEmpty() < 0) && !(pInv.firstEmpty() > 35)) {
					if (Material.getMaterial(getConfig().getString("head-block")) != null) {
						if (pHelmet != null) pInv.addItem(pHelmet);
						if (Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.CARPET ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS_PANE ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_CLAY ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.WOOL) {
								// There is no 1 to 15 range check on this path. Any int is cast to
								// a byte, so block-color 300 becomes data 44.
								if (getConfig().isInt("block-color")) {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1,(byte) getConfig().getInt("block-color"));
									pEquipment.setHelmet(headBlock);
								}
								else {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1);
									pEquipment.setHelmet(headBlock);
								}
							}
						else {
							ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
							pEquipment.setHelmet(headBlock);
						}
					}
					else sender.sendMessage(placeholders("&cError: head-block is improperly defined"));
				}
			}
			
			if (getConfig().isSet("freeze-sound")) {
				Sound sound = Sound.valueOf(getConfig().getString("freeze-sound.sound"));
				float volume = (float) getConfig().getDouble("freeze-sound.volume");
				float pitch = (float) getConfig().getDouble("freeze-sound.pitch");
				p.playSound(p.getLocation(), sound, volume, pitch);
			}
			
			int id = 0;
			if (getConfig().isSet("frozen-particles") && getConfig().isSet("frozen-particles.radius")) {
				id = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
					public void run() {
						Effect effect = Effect.valueOf(getConfig().getString("frozen-particles.particle"));
						int radius = getConfig().getInt("frozen-particles.radius");
						p.getWorld().playEffect(p.getLocation().add(0, 2, 0), effect, 0, radius);
					}
				}, 0, 5);
			}
			Scanner txtReader = new Scanner(playersInfo);
			String fileTxt = "";
			while (txtReader.hasNextLine()) {
				fileTxt += txtReader.nextLine() + "\n";
			}
			txtReader.close();
			FileWriter txtWriter = new FileWriter(playersInfo);
			PrintWriter pw = new PrintWriter(txtWriter);
			// The saved position is the one from before teleport-up, so tp-back returns the player
			// to where they stood when frozen.
			pw.write(fileTxt+id+", "+uuid.toString()+", "+ oldLocation.getX() +", "+ oldLocation.getY()+", "+
			oldLocation.getZ()+", "+ oldLocation.getYaw()+", "+ oldLocation.getPitch()+ "\n");
			txtWriter.close();
			pw.close();
			
			sender.sendMessage(placeholders("{PREFIX}" + p.getName() + " has been frozen!"));
			List<String> frozenMessage = getConfig().getStringList("frozen-message");
			for (String message : frozenMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
			}
			// The sender is skipped by name, so they are not notified twice. The frozen player
			// gets the notice too if they hold sf.notify.frozen.
			for (Player onlinePlayer : getServer().getOnlinePlayers()) {
				if (onlinePlayer.hasPermission("sf.notify.frozen") && !onlinePlayer.getName().equals(sender.getName())) {
					List<String> notifyMessage = getConfig().getStringList("frozen-notify-message");
					for (String message : notifyMessage) {
						if (!(message.trim().equals("")))  onlinePlayer.sendMessage(placeholders(message));
					}
				}
			}
		}
	}
	
	/**
	 * Works like the other freeze, but teleports to the given location instead of moving up. The
	 * location is taken before the teleport, so the data file keeps the pre-freeze spot for
	 * tp-back.
	 */
	public void freeze(CommandSender sender, UUID uuid, Location location) throws IOException {
		Player p = Bukkit.getPlayer(uuid);
		if (!p.hasPermission("sf.exempt")) {
			Location oldLocation = p.getLocation();
			p.teleport(location);
			frozenList.add(p.getUniqueId());
			if (getConfig().isSet("head-block")) {
				EntityEquipment pEquipment = p.getEquipment();
				Inventory pInv = p.getInventory();
				ItemStack pHelmet = pEquipment.getHelmet();
				if (!(pInv.firstEmpty() < 0) && !(pInv.firstEmpty() > 35)) {
					if (Material.getMaterial(getConfig().getString("head-block")) != null) {
						if (pHelmet != null) pInv.addItem(pHelmet);
						if (Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.CARPET ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS_PANE ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_CLAY ||
							Material.getMaterial(getConfig().getString("head-block")) == Material.WOOL) {
								if (getConfig().isInt("block-color")) {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1,(byte) getConfig().getInt("block-color"));
									pEquipment.setHelmet(headBlock);
								}
								else {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1);
									pEquipment.setHelmet(headBlock);
								}
							}
						else {
							ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
							pEquipment.setHelmet(headBlock);
						}
					}
					else sender.sendMessage(placeholders("&cError: head-block is improperly defined"));
				}
			}
			
			if (getConfig().isSet("freeze-sound")) {
				Sound sound = Sound.valueOf(getConfig().getString("freeze-sound.sound"));
				float volume = (float) getConfig().getDouble("freeze-sound.volume");
				float pitch = (float) getConfig().getDouble("freeze-sound.pitch");
				p.playSound(p.getLocation(), sound, volume, pitch);
			}
			
			int id = 0;
			if (getConfig().isSet("frozen-particles") && getConfig().isSet("frozen-particles.radius")) {
				id = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
					public void run() {
						Effect effect = Effect.valueOf(getConfig().getString("frozen-particles.particle"));
						int radius = getConfig().getInt("frozen-particles.radius");
						p.getWorld().playEffect(p.getLocation().add(0, 2, 0), effect, 0, radius);
					}
				}, 0, 5);
			}
			Scanner txtReader = new Scanner(playersInfo);
			String fileTxt = "";
			while (txtReader.hasNextLine()) {
				fileTxt += txtReader.nextLine() + "\n";
			}
			txtReader.close();
			FileWriter txtWriter = new FileWriter(playersInfo);
			PrintWriter pw = new PrintWriter(txtWriter);
			pw.write(fileTxt+id+", "+uuid.toString()+", "+ oldLocation.getX() +", "+ oldLocation.getY()+", "+
			oldLocation.getZ()+", "+ oldLocation.getYaw()+", "+ oldLocation.getPitch()+ "\n");
			txtWriter.close();
			pw.close();
			
			sender.sendMessage(placeholders("{PREFIX}" + p.getName() + " has been frozen!"));
			List<String> frozenMessage = getConfig().getStringList("frozen-message");
			for (String message : frozenMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
			}
			for (Player onlinePlayer : getServer().getOnlinePlayers()) {
				if (onlinePlayer.hasPermission("sf.notify.frozen") && !onlinePlayer.getName().equals(sender.getName())) {
					List<String> notifyMessage = getConfig().getStringList("frozen-notify-message");
					for (String message : notifyMessage) {
						if (!(message.trim().equals("")))  onlinePlayer.sendMessage(placeholders(message));
					}
				}
			}
		}
	}
	
	/**
	 * The order matters. The task is cancelled through getID while the data line still exists, the
	 * line is found for tp-back, and only then is the file rewritten without it. The player is
	 * removed from frozenList near the end.
	 */
	public void unfreeze(CommandSender sender, UUID uuid) throws IOException {
		Player p = Bukkit.getPlayer(uuid);
		if (getConfig().isSet("head-block")) {
			EntityEquipment pEquipment = p.getEquipment();
			ItemStack pHelmet = pEquipment.getHelmet();
			// Clears the helmet only when its type matches head-block. The helmet that was moved
			// into the inventory on freeze stays there.
			if (pHelmet != null && pHelmet.getType() == Material.getMaterial(getConfig().getString("head-block"))) pEquipment.setHelmet(null);
		}
		if (getConfig().isSet("frozen-particles")) {
			try {
				scheduler.cancelTask(getID(p.getUniqueId()));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		World world = p.getWorld();
		Scanner txtReader = new Scanner(playersInfo);
		String[] fileInfo;
		String line;
		// Counts lines up to the first match. With three lines and the match on the second,
		// lineNum is 2 and only that line is dropped. With no match the count ends one past the
		// last line, so the rewrite keeps every line.
		int lineNum = 1;
		while (txtReader.hasNextLine()) {
			line = txtReader.nextLine();
			// A substring match on the UUID text, so the player's line is found whatever field it
			// is in.
			if (!line.contains(uuid.toString())) lineNum++;
			else {
			if (getConfig().getBoolean("tp-back")) {
				fileInfo = line.split(",\\s+");
				double xLoc = Double.parseDouble(fileInfo[2]);
				double yLoc = Double.parseDouble(fileInfo[3]);
				double zLoc = Double.parseDouble(fileInfo[4]);
				float yawLoc;
				float pitchLoc;
				// With head-movement true, the saved yaw and pitch come back. With it false, the
				// player keeps their current view.
				if (getConfig().getBoolean("head-movement")) {
					yawLoc = (float) Double.parseDouble(fileInfo[5]);
					pitchLoc = (float) Double.parseDouble(fileInfo[6]);
				}
				else {
					yawLoc = p.getLocation().getYaw();
					pitchLoc = p.getLocation().getPitch();
				}
				// The data line has no world, so the saved coordinates are used in whatever world
				// the player is in now.
				Location oldLocation = new Location(world,xLoc,yLoc,zLoc,yawLoc,pitchLoc);
				p.teleport(oldLocation);
			}
			break;
			}
		}
		
		// Rewrite the file without this player's line
		Scanner txtReader2 = new Scanner(playersInfo);
		String fileTxt = "";
		int i = 1;
		while(txtReader2.hasNextLine()) {
			line = txtReader2.nextLine();
			if (i != lineNum) fileTxt += line+"\n";
			i++;
		}
		// Opening a PrintWriter on the file truncates it to empty. The FileWriter below then
		// appends the kept lines into the empty file.
		PrintWriter clearer = new PrintWriter(playersInfo);
		clearer.close();
		FileWriter txtWriter = new FileWriter(playersInfo, true);
		PrintWriter pw = new PrintWriter(txtWriter);
		pw.write(fileTxt);
		pw.close();
		txtWriter.close();
		txtReader.close();
		txtReader2.close();
		
		if (getConfig().isSet("unfreeze-sound")) {
			Sound sound = Sound.valueOf(getConfig().getString("unfreeze-sound.sound"));
			float volume = (float) getConfig().getDouble("unfreeze-sound.volume");
			float pitch = (float) getConfig().getDouble("unfreeze-sound.pitch");
			p.playSound(p.getLocation(), sound, volume, pitch);
		}
			
		// Removed after the file is rewritten. Until this point the handlers still treat the
		// player as frozen.
		frozenList.remove(p.getUniqueId());
		sender.sendMessage(placeholders("{PREFIX}" + p.getName() + " has been unfrozen!"));
		List<String> unfrozenMessage = getConfig().getStringList("unfrozen-message");
		for (String message : unfrozenMessage) {
			if (!(message.trim().equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
		}
		for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
			if (onlinePlayer.hasPermission("sf.notify.unfrozen") && !onlinePlayer.getName().equals(sender.getName())) {
				List<String> notifyMessage = getConfig().getStringList("unfrozen-notify-message");
				for (String message : notifyMessage) {
					if (!(message.trim().equals(""))) onlinePlayer.sendMessage(placeholders(message));
				}
			}
		}
	}
	
	public void freezeAll(CommandSender sender) throws IOException {
		// The flag is set before the loop, so every handler treats non-exempt players as frozen at
		// once, even before each one is processed. Only players who are online, not exempt and not
		// yet listed get a data line, a helmet and particles.
		freezeAllLocation = null;
		freezeAll = true;
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (!p.hasPermission("sf.exempt") && !(frozenList.contains(p.getUniqueId()))) {
				frozen = p.getName();
				Location oldLocation = p.getLocation();
				if (getConfig().getBoolean("teleport-up")) {
					Location pLocation = p.getLocation();
					World pWorld = p.getWorld();
					double pXCord = pLocation.getX();
					double yCord = pWorld.getHighestBlockYAt(p.getLocation());
					double pZCord = pLocation.getZ();
					float pYaw = pLocation.getYaw();
					float pPitch = pLocation.getPitch();
					// The new Location keeps x, z, yaw and pitch and takes the highest block Y,
					// just as the clone in freeze does.
					Location newPLocation = new Location(pWorld, pXCord, yCord, pZCord, pYaw, pPitch);
					if (pLocation != newPLocation) p.teleport(newPLocation);
				}
				// As in onPlayerJoin, "FALSE" turns the helmet off, and the colour byte needs an
				// int from 1 to 15.
				if (!(getConfig().getString("head-block").equals("FALSE"))) {
					EntityEquipment pEquipment = p.getEquipment();
					Inventory pInv = p.getInventory();
					ItemStack pHelmet = pEquipment.getHelmet();
					if (!(pInv.firstEmpty() < 0) && !(pInv.firstEmpty() > 35)) {
						if (Material.getMaterial(getConfig().getString("head-block")) != null) {
							if (pHelmet != null) pInv.addItem(pHelmet);
							if (Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.CARPET ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS_PANE ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_CLAY ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.WOOL) {
										if (getConfig().isInt("block-color") && getConfig().getInt("block-color") >= 1 && getConfig().getInt("block-color") <= 15) {
											ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1,(byte) getConfig().getInt("block-color"));
											pEquipment.setHelmet(headBlock);
										}
										else {
											ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1);
											pEquipment.setHelmet(headBlock);
										}
									}
								else {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
									pEquipment.setHelmet(headBlock);
								}
							}
							else sender.sendMessage(placeholders("&cError: head-block is improperly defined"));
						}
					}
				// Listed after the helmet is set here. The order does not matter to the handlers,
				// because freezeAll is already true.
				frozenList.add(p.getUniqueId());
				int id = 0;
				if (getConfig().isSet("frozen-particles") && getConfig().isSet("frozen-particles.radius")) {
					id = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
						public void run() {
							Effect effect = Effect.valueOf(getConfig().getString("frozen-particles.particle"));
							int radius = getConfig().getInt("frozen-particles.radius");
							p.getWorld().playEffect(p.getLocation().add(0, 2, 0), effect, 0, radius);
						}
					}, 0, 5);
				}
				Scanner txtReader = new Scanner(playersInfo);
				String fileTxt = "";
				while (txtReader.hasNextLine()) {
					fileTxt += txtReader.nextLine() + "\n";
				}
				txtReader.close();
				FileWriter txtWriter = new FileWriter(playersInfo);
				PrintWriter pw = new PrintWriter(txtWriter);
				pw.write(fileTxt+id+", "+p.getUniqueId().toString()+", "+ oldLocation.getX() +", "+ oldLocation.getY()+", "+
						oldLocation.getZ()+", "+ oldLocation.getYaw()+", "+ oldLocation.getPitch()+ "\n");
				txtWriter.close();
				pw.close();
			}
			// This sits outside the per-player check, so every online player gets
			// freezeall-message and freeze-sound, including exempt and already-frozen players.
			// {PLAYER} holds the name of the last player frozen by the loop.
			List<String> freezeAllMessage = getConfig().getStringList("freezeall-message");
			for (String message : freezeAllMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
			}
			if (getConfig().isSet("freeze-sound")) {
				Sound sound = Sound.valueOf(getConfig().getString("freeze-sound.sound"));
				float volume = (float) getConfig().getDouble("freeze-sound.volume");
				float pitch = (float) getConfig().getDouble("freeze-sound.pitch");
				p.playSound(p.getLocation(), sound, volume, pitch);
			}
		}
	}
	
	public void freezeAll(CommandSender sender, Location location) throws IOException {
		// Saved so that onPlayerJoin sends later arrivals to the same spot while freezeAll lasts.
		freezeAllLocation = location;
		freezeAll = true;
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (!(p.hasPermission("sf.exempt")) && !frozenList.contains(p.getUniqueId())) {
				frozen = p.getName();
				// Taken before the teleport, so tp-back in unFreezeAll returns each player to
				// where they stood.
				Location oldPLocation = p.getLocation();
				p.teleport(location);
				if (!(getConfig().getString("head-block").equals("FALSE"))) {
					EntityEquipment pEquipment = p.getEquipment();
					Inventory pInv = p.getInventory();
					ItemStack pHelmet = pEquipment.getHelmet();
					if (!(pInv.firstEmpty() < 0) && !(pInv.firstEmpty() > 35)) {
						if (Material.getMaterial(getConfig().getString("head-block")) != null) {
							if (pHelmet != null) pInv.addItem(pHelmet);
							if (Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.CARPET ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_GLASS_PANE ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.STAINED_CLAY ||
									Material.getMaterial(getConfig().getString("head-block")) == Material.WOOL) {
										if (getConfig().isInt("block-color") && getConfig().getInt("block-color") >= 1 && getConfig().getInt("block-color") <= 15) {
											ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1,(byte) getConfig().getInt("block-color"));
											pEquipment.setHelmet(headBlock);
										}
										else {
											ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")), 1);
											pEquipment.setHelmet(headBlock);
										}
									}
								else {
									ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
									pEquipment.setHelmet(headBlock);
								}
							}
							else sender.sendMessage(placeholders("&cError: head-block is improperly defined"));
						}
					}
				frozenList.add(p.getUniqueId());
				int id = 0;
				if (getConfig().isSet("frozen-particles") && getConfig().isSet("frozen-particles.radius")) {
					id = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
						public void run() {
							Effect effect = Effect.valueOf(getConfig().getString("frozen-particles.particle"));
							int radius = getConfig().getInt("frozen-particles.radius");
							p.getWorld().playEffect(p.getLocation().add(0, 2, 0), effect, 0, radius);
						}
					}, 0, 5);
				}
				Scanner txtReader = new Scanner(playersInfo);
				String fileTxt = "";
				while (txtReader.hasNextLine()) {
					fileTxt += txtReader.nextLine() + "\n";
				}
				txtReader.close();
				FileWriter txtWriter = new FileWriter(playersInfo);
				PrintWriter pw = new PrintWriter(txtWriter);
				pw.write(fileTxt+id+", "+p.getUniqueId().toString()+", "+ oldPLocation.getX() +", "+ oldPLocation.getY()+", "+
						oldPLocation.getZ()+", "+ oldPLocation.getYaw()+", "+ oldPLocation.getPitch()+ "\n");
				txtWriter.close();
				pw.close();
				// In this version the sound sits inside the per-player check, so only newly frozen
				// players hear it. The message below still goes to every online player.
				if (getConfig().isSet("freeze-sound")) {
					Sound sound = Sound.valueOf(getConfig().getString("freeze-sound.sound"));
					float volume = (float) getConfig().getDouble("freeze-sound.volume");
					float pitch = (float) getConfig().getDouble("freeze-sound.pitch");
					p.playSound(p.getLocation(), sound, volume, pitch);
				}
			}
			List<String> freezeAllMessage = getConfig().getStringList("freezeall-message");
			for (String message : freezeAllMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
			}
		}
	}
	
	/**
	 * Clears the flag first, then goes through every online player. Each one loses a matching
	 * helmet, gets the message, is sent back if tp-back is set and has a data line, and hears the
	 * unfreeze sound.
	 */
	public void unFreezeAll(CommandSender sender) throws IOException {
		freezeAllLocation = null;
		freezeAll = false;
		for (Player p : Bukkit.getOnlinePlayers()) {
			EntityEquipment pEquipment = p.getEquipment();
			ItemStack pHelmet = pEquipment.getHelmet();
			// Checked for every online player, not only the frozen ones, so anyone wearing the
			// head-block material loses it.
			if (pHelmet != null && pHelmet.getType() == Material.getMaterial(getConfig().getString("head-block"))) pEquipment.setHelmet(null);
			List<String> unfreezeAllMessage = getConfig().getStringList("unfreezeall-message");
			for (String message : unfreezeAllMessage) {
				if (!(message.trim().equalsIgnoreCase("")))  p.sendMessage(placeholders(message));
			}
			// Stops every particle task at once, so no per-player getID lookup is needed. It runs
			// again on each pass of the loop.
			scheduler.cancelAllTasks();
			World world = p.getWorld();
			Scanner txtReader = new Scanner(playersInfo);
			String[] fileInfo;
			String line;
			while (txtReader.hasNextLine()) {
				line = txtReader.nextLine();
				// Uses the first line that holds the player's UUID, parsed the same way as in
				// unfreeze.
				if (line.contains(p.getUniqueId().toString())) {
					if (getConfig().getBoolean("tp-back")) {
						fileInfo = line.split(",\\s+");
						double xLoc = Double.parseDouble(fileInfo[2]);
						double yLoc = Double.parseDouble(fileInfo[3]);
						double zLoc = Double.parseDouble(fileInfo[4]);
						float yawLoc;
						float pitchLoc;
						if (getConfig().getBoolean("head-movement")) {
							yawLoc = (float) Double.parseDouble(fileInfo[5]);
							pitchLoc = (float) Double.parseDouble(fileInfo[6]);
						}
						else {
							yawLoc = p.getLocation().getYaw();
							pitchLoc = p.getLocation().getPitch();
						}
						Location oldLocation = new Location(world,xLoc,yLoc,zLoc,yawLoc,pitchLoc);
						p.teleport(oldLocation);
					}
					break;
					}
			}
			txtReader.close();
			// Sits inside the loop, so the list is emptied on the first pass, and only if at least
			// one player is online. Offline players are dropped from the list along with their
			// lines.
			frozenList.clear();
			if (getConfig().isSet("unfreeze-sound")) {
				Sound sound = Sound.valueOf(getConfig().getString("unfreeze-sound.sound"));
				float volume = (float) getConfig().getDouble("unfreeze-sound.volume");
				float pitch = (float) getConfig().getDouble("unfreeze-sound.pitch");
				p.playSound(p.getLocation(), sound, volume, pitch);
			}
		}
		// Emptied once every online player has been sent back, so each tp-back above still finds
		// its entry.
		PrintWriter clearer = new PrintWriter(playersInfo);
		clearer.close();
	}
	
	/**
	 * Returns the first field of the first line that contains the UUID, or -1 when no line does. A
	 * first field that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	public int getID(UUID uuid) throws FileNotFoundException {
		Scanner txtReader = new Scanner(playersInfo);
		String line;
		while (txtReader.hasNextLine()) {
			line = txtReader.nextLine();
			if (line.contains(uuid.toString())) {
				String[] fileInfo = line.split(",\\s+");
				txtReader.close();
				return Integer.valueOf(fileInfo[0]);
			}
		}
		txtReader.close();
		return -1;
	}
	
	/**
	 * Rebuilds the file with newID as the first field of every line that holds the UUID; the loop
	 * does not stop at the first match. The rebuilt line keeps fields 1 to 6 joined with ", ", so
	 * it always has seven fields and drops anything after them. The file is then truncated and
	 * written again in append mode.
	 */
	public void changeID(UUID uuid, int newID) throws IOException {
		Scanner txtReader = new Scanner(playersInfo);
		String fileTxt = "";
		while (txtReader.hasNextLine()) {
			String txt = txtReader.nextLine();
			if (!txt.contains(uuid.toString())) fileTxt += txt + "\n";
			else
			{
				String[] fileInfo = txt.split(",\\s+");
				String newTxt = newID+", "+fileInfo[1]+", "+fileInfo[2]+", "+fileInfo[3]+", "+fileInfo[4]+", "+fileInfo[5]+", "+
								fileInfo[6];
				fileTxt += newTxt + "\n";
			}
		}
		txtReader.close();
		PrintWriter clearer = new PrintWriter(playersInfo);
		clearer.close();
		FileWriter txtWriter = new FileWriter(playersInfo, true);
		PrintWriter pw = new PrintWriter(txtWriter);
		pw.write(fileTxt);
		// Closing pw also closes the FileWriter under it, which flushes the text to disk.
		pw.close();
	}
	
	/**
	 * Static, so other code can ask without the plugin instance. It checks only the list and
	 * ignores the freezeAll flag.
	 */
	public static boolean isFrozen(UUID uuid) {
		if (frozenList.contains(uuid)) return true;
		return false;
	}
	
	/**
	 * An if-else chain keyed on the command name, a permission and the argument count; the first
	 * branch that matches wins. Only players and the console are handled, and any other sender,
	 * like any unmatched case, gets false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player || sender instanceof ConsoleCommandSender) {
			if (cmd.getName().equalsIgnoreCase("sf") && sender.hasPermission("sf.help") && args.length == 0) {
				sender.sendMessage("                                      §1[§9Simple Freeze§1]" +
						"\n§9sf §1- §9Help command" +
						"\n§9/freeze <playername> [location] §1- §9Freezes/Unfreezes a player specified" +
						"\n§9/freezeall [location] §1- §9Freezes every player on the server (Except those that are exmept)" +
						"\n§9/frozen §1- §9Lists frozen players that are online" +
						"\n§9/sf reload §1- §9Reloads Configuration File");
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("sf") && !sender.hasPermission("sf.help") && args.length == 0) {
				List<String> noPermMessages = getConfig().getStringList("no-permission-message");
				for (String msg : noPermMessages) {
					if (!msg.trim().equals("")) sender.sendMessage(placeholders(msg));
				}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("sf") && sender.hasPermission("sf.reload") && args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
				reloadConfig();
				prefix = getConfig().getString("prefix");
				location = getConfig().getString("location");
				sender.sendMessage(placeholders("{PREFIX}Configuration Reloaded"));
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("sf") && !sender.hasPermission("sf.reload") && args.length >= 1) {
				List<String> noPermMessages = getConfig().getStringList("no-permission-message");
				for (String msg : noPermMessages) {
					if (!msg.trim().equals("")) sender.sendMessage(placeholders(msg));
				}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("frozen") && sender.hasPermission("sf.freeze")) {
				// Offline UUIDs stay in the list but are skipped when names are printed, because
				// getPlayer returns null for them.
				if (frozenList.isEmpty()) {
					sender.sendMessage(placeholders("{PREFIX}Nobody is frozen"));
					return true;
				}
				else {
					sender.sendMessage(placeholders("&9Frozen players:"));
					for (UUID uuid : frozenList) {
						Player player = Bukkit.getPlayer(uuid);
						if (player != null) sender.sendMessage(placeholders("&7" + player.getName()));
					}
				}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("frozen") && !sender.hasPermission("sf.freeze")) {
				List<String> noPermMessages = getConfig().getStringList("no-permission-message");
				for (String msg : noPermMessages) {
					if (!msg.trim().equals("")) sender.sendMessage(placeholders(msg));
				}
				// Returns false, unlike the other no-permission branches, so Bukkit also shows the
				// usage text from plugin.yml.
				return false;
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && args.length == 1 && !freezeAll) {
				Player p = Bukkit.getPlayer(args[0]);
				// Resets {LOCATION} to the configured default name, because this form has no
				// location argument.
				location = getConfig().getString("location");
				if (p == null) {
					sender.sendMessage(placeholders("{PREFIX}Could not find &l" + args[0] + "!"));
					return true;
				}
				else if (frozenList.contains(p.getUniqueId())) {
					freezer = sender.getName();
					frozen = p.getName();
					try {
						unfreeze(sender, p.getUniqueId());
					} catch (IOException e) {
						e.printStackTrace();
					}
					return true;
				}
				else {
					freezer = sender.getName();
					frozen = p.getName();
					// Checked here so the sender gets sf-exempt-message; freeze would otherwise
					// return without a word.
					if (p.hasPermission("sf.exempt")) {
						List<String> exemptMessages = getConfig().getStringList("sf-exempt-message");
						for (String msg : exemptMessages) {
							sender.sendMessage(placeholders(msg));
						}
						return true;
					}
					else {
						try {
							freeze(sender, p.getUniqueId());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				return true;
				}
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && freezeAll) {
				sender.sendMessage(placeholders("{PREFIX}You cannot freeze or unfreeze players while freezeall is active"));
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && args.length == 0) {
				sender.sendMessage(placeholders("{PREFIX}You must specify a player"));
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && !sender.hasPermission("sf.freeze") && args.length == 1) {
				List<String> noPermMessages = getConfig().getStringList("no-permission-message");
				for (String msg : noPermMessages) {
					if (!msg.trim().equals("")) sender.sendMessage(placeholders(msg));
				}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && args.length > 1  && !freezeAll) {
				Player p = Bukkit.getPlayer(args[0]);
				// Builds the config path "locations.<name>", so an argument of spawn reads
				// locations.spawn. The five values must be stored as doubles: a YAML value written
				// as 10 is read as an integer and fails isDouble, while 10.0 passes.
				String inputLocation = "locations".concat("." + args[1]);
				Location location = p != null ? p.getLocation() : null;
				if (getConfig().isSet(inputLocation) && p != null) {
					if (!(getConfig().isDouble(inputLocation + ".x") && getConfig().isDouble(inputLocation + ".y") && getConfig().isDouble(inputLocation + ".z") && getConfig().isDouble(inputLocation + ".yaw") && getConfig().isDouble(inputLocation + ".pitch"))) {
						sender.sendMessage(placeholders("&cError: Make sure your worldname, x, y, z, yaw and pitch values are correctly defined in your config"));
						return true;
					}
					World pWorld;
					// worldname is optional here, and without it the target's own world is used.
					if (getConfig().isSet(inputLocation + ".worldname")) pWorld = Bukkit.getServer().getWorld(getConfig().getString(inputLocation + ".worldname"));
					else pWorld = p.getWorld();
					double pXCord = getConfig().getDouble(inputLocation + ".x");
					double yCord = getConfig().getDouble(inputLocation + ".y");
					double pZCord = getConfig().getDouble(inputLocation + ".z");
					float pYaw = (float) getConfig().getDouble(inputLocation + ".yaw");
					float pPitch = (float) getConfig().getDouble(inputLocation + ".pitch");
					location = new Location(pWorld, pXCord, yCord, pZCord, pYaw, pPitch);
				}
				else if (!(getConfig().isSet(inputLocation)) && p != null) {
					sender.sendMessage(placeholders("{PREFIX}Invalid location: &l" + args[1]));
					return true;
				}
				else if (p == null){
					sender.sendMessage(placeholders("{PREFIX}Could not find &l" + args[0]));
					return true;
				}
				// A listed player is unfrozen, and the location argument only had to be valid to
				// get this far.
				if (frozenList.contains(p.getUniqueId())) {
					this.location = getConfig().getString("location");
					freezer = sender.getName();
					frozen = p.getName();
					try {
						unfreeze(sender, p.getUniqueId());
					} catch (IOException e) {
						e.printStackTrace();
					}
					return true;
				}
				else {
					freezer = sender.getName();
					frozen = p.getName();
					// {LOCATION} shows the location key as typed, not its coordinates.
					this.location = args[1];
					if (p.hasPermission("sf.exempt")) {
						List<String> exemptMessages = getConfig().getStringList("sf-exempt-message");
						for (String msg : exemptMessages) {
							sender.sendMessage(placeholders(msg));
						}
						return true;
					}
					else {
						try {
							freeze(sender, p.getUniqueId(), location);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				return true;
				}
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && freezeAll) {
				sender.sendMessage(placeholders("{PREFIX}You cannot freeze or unfreeze players while freezeall is active"));
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && args.length == 0) {
				sender.sendMessage(placeholders("{PREFIX}You must specify a player"));
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freeze") && !sender.hasPermission("sf.freeze") && args.length > 1) {
				List<String> noPermMessages = getConfig().getStringList("no-permission-message");
				for (String msg : noPermMessages) {
					if (!msg.trim().equals("")) sender.sendMessage(placeholders(msg));
				}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freezeall") && sender.hasPermission("sf.freezeall") && args.length == 0) {
				freezer = sender.getName();
				location = getConfig().getString("location");
				if (!freezeAll) {
					try {
						freezeAll(sender);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					try {
						unFreezeAll(sender);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freezeall") && !sender.hasPermission("sf.freezeall") && args.length == 0) {
				List<String> noPermMessages = getConfig().getStringList("no-permission-message");
				for (String msg : noPermMessages) {
					if (!msg.trim().equals("")) sender.sendMessage(placeholders(msg));
				}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freezeall") && sender.hasPermission("sf.freezeall") && args.length >= 1) {
				freezer = sender.getName();
					String inputLocation = "locations".concat("." + args[0]);
					if (getConfig().isSet(inputLocation)) {
						// Unlike /freeze, this form requires worldname, because there is no single
						// player whose world could be used instead.
						if (!(getConfig().isDouble(inputLocation + ".x") && getConfig().isDouble(inputLocation + ".y") && getConfig().isDouble(inputLocation + ".z") && getConfig().isDouble(inputLocation + ".yaw") && getConfig().isDouble(inputLocation + ".pitch") && getConfig().isString(inputLocation + ".worldname"))) {
							sender.sendMessage(placeholders("&cError: Make sure your worldname, x, y, z, yaw and pitch values are correctly defined in your config"));
							return true;
						}
						World pWorld = Bukkit.getServer().getWorld(getConfig().getString(inputLocation + ".worldname"));
						double pXCord = getConfig().getDouble(inputLocation + ".x");
						double yCord = getConfig().getDouble(inputLocation + ".y");
						double pZCord = getConfig().getDouble(inputLocation + ".z");
						float pYaw = (float) getConfig().getDouble(inputLocation + ".yaw");
						float pPitch = (float) getConfig().getDouble(inputLocation + ".pitch");
						Location location = new Location(pWorld, pXCord, yCord, pZCord, pYaw, pPitch);
						// When freezeAll is already on, this form unfreezes everyone, but it still
						// needs a valid location name to get this far.
						if (!freezeAll) {
							this.location = args[0];
							try {
								freezeAll(sender, location);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							this.location = getConfig().getString("location");
							try {
								unFreezeAll(sender);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					else {
						sender.sendMessage(placeholders("{PREFIX}Invalid location: &l" + args[0]));
						return true;
					}
				return true;
			}
			else if (cmd.getName().equalsIgnoreCase("freezeall") && !sender.hasPermission("sf.freezeall") && args.length >= 1) {
				List<String> noPermMessages = getConfig().getStringList("no-permission-message");
				for (String msg : noPermMessages) {
					if (!msg.trim().equals("")) sender.sendMessage(placeholders(msg));
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces each placeholder, then turns every & into §, so colour codes inside the prefix or
	 * names are converted as well. With prefix "&9[SF] " and frozen "PlayerOne",
	 * "{PREFIX}&l{PLAYER}" becomes "§9[SF] §lPlayerOne". If prefix is null because the config has
	 * no prefix key, String.replace throws NullPointerException.
	 */
	public String placeholders(String text) {
		return text.replace("{PREFIX}", prefix).replace("{FREEZER}", freezer).replace("{PLAYER}", frozen).replace("{LOCATION}", location).replace("{SQUARE}", square).replaceAll("&", "§");
	}
	

}
