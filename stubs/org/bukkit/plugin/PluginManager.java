// Stand-in for the Bukkit server API: loads the plugin that plugin.yml names, holds its commands
// and hands each event to the handlers whose parameter type the event is.
package org.bukkit.plugin;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private String loadingName;

	/** Reads plugin.yml from the classpath, creates its main class and takes its commands. */
	public Plugin loadPlugin() throws ReflectiveOperationException {
		ClassLoader loader = getClass().getClassLoader();
		YamlConfiguration description = YamlConfiguration.loadConfiguration(
				new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		loadingName = description.getString("name");
		Plugin plugin = (Plugin) Class.forName(description.getString("main"), true, loader).getDeclaredConstructor().newInstance();
		ConfigurationSection declared = description.getConfigurationSection("commands");
		for (String name : declared.getKeys(false)) {
			Command command = new Command(name, declared.getString(name + ".usage", "/" + name), plugin);
			commands.put(name, command);
			for (String alias : declared.getStringList(name + ".aliases")) commands.put(alias, command);
		}
		return plugin;
	}

	/** The name from plugin.yml of the plugin being created. */
	public String getLoadingName() {
		return loadingName;
	}

	public Command getCommand(String label) {
		return commands.get(label.toLowerCase());
	}

	public void enablePlugin(Plugin plugin) {
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		plugin.onDisable();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new SimpleEntry<Listener, Method>(listener, method));
			}
		}
	}

	/** An exception from one handler is logged, and the others still run. */
	public void callEvent(Event event) {
		// Handlers run in the order they were registered, with no priorities and no
		// ignoreCancelled check, unlike Bukkit.
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.getValue().invoke(handler.getKey(), event);
			} catch (InvocationTargetException e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
