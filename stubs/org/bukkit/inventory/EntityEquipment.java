// Stand-in for the Bukkit server API: what a player wears.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class EntityEquipment {
	private final Player owner;
	private ItemStack helmet;

	public EntityEquipment(Player owner) {
		this.owner = owner;
	}

	public ItemStack getHelmet() {
		return helmet;
	}

	public void setHelmet(ItemStack helmet) {
		this.helmet = helmet;
		owner.receive("helmet: " + helmet);
	}
}
