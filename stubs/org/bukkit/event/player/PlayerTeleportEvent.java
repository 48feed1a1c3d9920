// Stand-in for the Bukkit server API: a teleport. As on a server, where it has a handler list of
// its own, it does not reach PlayerMoveEvent handlers.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
	public enum TeleportCause {
		/**
		 * Only three causes; Bukkit's TeleportCause has more, such as UNKNOWN.
		 */
		ENDER_PEARL, COMMAND, PLUGIN
	}

	private final Location from;
	private Location to;
	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
		super(player);
		this.from = from;
		this.to = to;
		this.cause = cause;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}

	public void setTo(Location to) {
		this.to = to;
	}

	public TeleportCause getCause() {
		return cause;
	}
}
