// Stand-in for the Bukkit server API: the materials of a server before 1.13 that this plugin, its config and its tests name.
package org.bukkit;

public enum Material {
	ICE, STAINED_GLASS, STAINED_GLASS_PANE, STAINED_CLAY, WOOL, CARPET, DIAMOND_HELMET, STONE;

	/** The material of exactly that name, or null. */
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) return m;
		}
		return null;
	}
}
