// Stand-in for the Bukkit server API: a plugin's configuration, handed on to the yamlconfiguration
// package, which keeps Bukkit's rules (isSet ignores the defaults unless copyDefaults is on,
// isDouble is false for a YAML integer, the getters fall back to the defaults).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class FileConfiguration {
	private final YamlConfiguration yaml;

	public class Options {
		public Options copyDefaults(boolean value) {
			yaml.getOptions().setCopyDefaults(value);
			return this;
		}
	}

	public FileConfiguration(File file, URL defaults) {
		yaml = YamlConfiguration.loadConfiguration(file);
		if (defaults == null) return;
		try (Reader reader = new InputStreamReader(defaults.openStream(), StandardCharsets.UTF_8)) {
			yaml.setDefaults(YamlConfiguration.loadConfiguration(reader));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Options options() {
		return new Options();
	}

	public boolean isSet(String path) {
		return yaml.isSet(path);
	}

	public boolean isInt(String path) {
		return yaml.isInt(path);
	}

	public boolean isDouble(String path) {
		return yaml.isDouble(path);
	}

	public boolean isString(String path) {
		return yaml.isString(path);
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}

	public int getInt(String path) {
		return yaml.getInt(path);
	}

	public double getDouble(String path) {
		return yaml.getDouble(path);
	}

	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}
}
