// Stand-in for the Bukkit server API: an online player. What the player receives is kept in
// received and printed with the player's name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;

public class Player implements HumanEntity {
	public final List<String> received = new ArrayList<String>();
	private final String name;
	private final UUID uuid;
	private final Set<String> permissions;
	private final Inventory inventory = new Inventory(this);
	private final EntityEquipment equipment = new EntityEquipment(this);
	private Location location;

	public Player(String name, UUID uuid, Location location, Collection<String> permissions) {
		this.name = name;
		this.uuid = uuid;
		this.location = location;
		this.permissions = new HashSet<String>(permissions);
	}

	public void receive(String what) {
		received.add(what);
		System.out.println("[" + name + "] " + what);
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Unlike Bukkit, where teleport fires a PlayerTeleportEvent that listeners can cancel, this
	 * stub moves the player at once, fires no event and always returns true.
	 */
	public boolean teleport(Location to) {
		location = to.clone();
		receive("now at " + location);
		return true;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		receive("message: " + message);
	}

	public void playSound(Location at, Sound sound, float volume, float pitch) {
		receive("sound " + sound + " volume " + volume + " pitch " + pitch);
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void closeInventory() {
		receive("inventory closed");
	}
}
