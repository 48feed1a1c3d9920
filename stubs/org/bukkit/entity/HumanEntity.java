// Stand-in for the Bukkit server API: an entity with an inventory window.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
	void closeInventory();
}
