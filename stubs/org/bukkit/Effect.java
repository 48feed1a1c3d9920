// Stand-in for the Bukkit server API: the effect of a server before 1.13 that config.yml names.
package org.bukkit;

public enum Effect {
	SNOWBALL_BREAK
}
