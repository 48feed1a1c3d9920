// Stand-in for the Bukkit server API: whoever can type a command and be answered.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String permission);

	String getName();
}
