// Stand-in for the Bukkit server API: a player's 36 main inventory slots.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class Inventory {
	private final Player owner;
	private final ItemStack[] slots = new ItemStack[36];

	public Inventory(Player owner) {
		this.owner = owner;
	}

	/** The first free slot, or -1 when all are taken. */
	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) return i;
		}
		return -1;
	}

	/** Puts each item in the first free slot; an item with no room is not taken. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = firstEmpty();
			// Does no stacking and returns no map of leftovers, unlike Bukkit's addItem.
			if (slot < 0) return;
			slots[slot] = item;
			owner.receive("item in slot " + slot + ": " + item);
		}
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}
}
