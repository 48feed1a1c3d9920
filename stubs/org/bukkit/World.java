// Stand-in for the Bukkit server API: a flat world whose ground is at one height everywhere.
package org.bukkit;

import org.bukkit.entity.Player;

public class World {
	private final String name;
	private final int ground;

	public World(String name, int ground) {
		this.name = name;
		this.ground = ground;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0.5, ground, 0.5);
	}

	public int getHighestBlockYAt(Location location) {
		// The fixed ground height whatever the location, unlike Bukkit.
		return ground;
	}

	/** Every online player in this world within the radius sees the effect. */
	public void playEffect(Location location, Effect effect, int data, int radius) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getWorld() == this && p.getLocation().distance(location) <= radius) {
				p.receive("sees effect " + effect + " at " + location);
			}
		}
	}
}
