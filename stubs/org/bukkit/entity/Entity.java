// Stand-in for the Bukkit server API: a thing in the world, here always a player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
	UUID getUniqueId();
}
