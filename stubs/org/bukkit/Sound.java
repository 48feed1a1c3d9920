// Stand-in for the Bukkit server API: the sounds of a 1.9 to 1.12 server that config.yml names.
package org.bukkit;

public enum Sound {
	BLOCK_ANVIL_LAND, ENTITY_PLAYER_LEVELUP
}
