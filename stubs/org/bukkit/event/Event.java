// Stand-in for the Bukkit server API: something that happened, which a handler may cancel.
package org.bukkit.event;

/**
 * Every event here can be cancelled; in Bukkit only events that implement Cancellable can.
 */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
