/*
 * Runs the SimpleFreeze plugin end to end on a Server rooted in a JUnit temporary folder and
 * checks the results. Each test enables the plugin, joins a staff player and a plain player called
 * Alice, then types commands and fires events. It then checks the messages each player received,
 * where they stand, what they wear and the lines of playerdata.txt. The helpers share the server
 * and plugin fields, which start() replaces, so calling start() again within a test is a restart
 * over the same data folder. config() edits config.yml and then runs sf reload, so a config change
 * takes effect only through that command.
 */
package org.calbetor.simplefreeze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each test runs the plugin in a fresh stand-in server, loaded from plugin.yml. */
public class SFMainTest {
	/**
	 * The prefix that plugin messages begin with under the default config;
	 * sfReloadPicksUpAChangedPrefix shows that it comes from config.yml.
	 */
	private static final String PREFIX = "§1[§9SimpleFreeze§1] §9";

	/**
	 * Gives each test a new empty directory, so config.yml and playerdata.txt written by one test
	 * never reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private SFMain plugin;
	/**
	 * Holds all five sf permissions, including sf.exempt, so freezeall skips this player and
	 * freeze refuses them.
	 */
	private Player staff;
	/**
	 * Has no permissions, so every command Alice types is refused.
	 */
	private Player alice;

	@Before
	public void setUp() throws Exception {
		// The server must exist before anyone can join.
		start();
		staff = join("Staff", "sf.help", "sf.reload", "sf.freeze", "sf.freezeall", "sf.exempt");
		alice = join("Alice");
	}

	/** A new server process on the test's folder; the static frozenList starts empty, as in a new JVM. */
	private void start() throws Exception {
		SFMain.frozenList.clear();
		// The Server constructor makes itself the server that Bukkit's static methods return, so
		// after a restart those calls reach the new server.
		server = new Server(folder.getRoot());
		plugin = (SFMain) server.getPluginManager().loadPlugin();
		server.getPluginManager().enablePlugin(plugin);
	}

	private Player join(String name, String... permissions) {
		// The UUID is derived from the name alone, so joining as "Alice" again, even on a new
		// server, gives the same UUID.
		return server.join(name, Arrays.asList(permissions));
	}

	private void type(CommandSender sender, String line) {
		// The line has no leading slash; if onCommand answers false the sender gets the command's
		// usage, and a RuntimeException becomes an internal-error message.
		server.dispatchCommand(sender, line);
	}

	/**
	 * Returns the same event after every listener has run, so a test can read isCancelled or getTo
	 * inline.
	 */
	private <E extends Event> E fire(E event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	private List<String> data() throws IOException {
		// Throws if the plugin has not yet written playerdata.txt.
		return Files.readAllLines(new File(plugin.getDataFolder(), "playerdata.txt").toPath());
	}

	private int particleTask() throws IOException {
		// Reads the first field of the first line; for "1, <uuid>, 3.0, 70.0, 3.0, 90.0, 10.0" it
		// gives 1.
		return Integer.parseInt(data().get(0).split(", ")[0]);
	}

	private void config(Object... pairs) throws Exception {
		File file = new File(plugin.getDataFolder(), "config.yml");
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		// The arguments alternate between a dotted key and its value, so config("head-block",
		// "WOOL", "block-color", 14) sets two keys; an odd count runs past the end of the array.
		for (int i = 0; i < pairs.length; i += 2) yaml.set((String) pairs[i], pairs[i + 1]);
		yaml.save(file);
		// The reload is typed at the console because the console holds every permission.
		type(server.getConsoleSender(), "sf reload");
	}

	private static String last(Player p) {
		// Throws when the player has received nothing.
		return p.received.get(p.received.size() - 1);
	}

	private static boolean got(Player p, String text) {
		// This is a substring match, so a test can check a fragment without the prefix or colour
		// codes.
		return p.received.stream().anyMatch(line -> line.contains(text));
	}

	private static void assertAt(Player p, double x, double y, double z, double yaw) {
		Location at = p.getLocation();
		// The four values are compared as one list so a failure shows all of them; yaw is widened
		// to double because a boxed Float never equals a boxed Double.
		assertEquals(Arrays.asList(x, y, z, yaw), Arrays.asList(at.getX(), at.getY(), at.getZ(), (double) at.getYaw()));
	}

	private void standAt(Player p, double x, double y, double z, float yaw) {
		// The pitch is always 10, which is why saved lines end in 10.0.
		p.teleport(new Location(server.getWorld("world"), x, y, z, yaw, 10));
	}

	@Test
	public void enableSavesTheConfigAndARestartKeepsFrozenPlayersFrozen() throws Exception {
		assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
		assertEquals(Collections.emptyList(), data());
		type(staff, "freeze Alice");
		// frozenList is cleared here, so Alice can only still be frozen if the plugin read her
		// back from playerdata.txt.
		start();
		// The old alice object still works because her UUID is the same on every server.
		assertTrue(SFMain.isFrozen(alice.getUniqueId()));
		// A freshly joined Alice is held as soon as she joins.
		assertTrue(fire(new PlayerInteractEvent(join("Alice"))).isCancelled());
	}

	@Test
	public void sfShowsHelp() {
		type(staff, "sf");
		assertTrue(got(staff, "§9/freezeall [location] §1- §9Freezes every player"));
	}

	@Test
	public void sfReloadPicksUpAChangedPrefix() throws Exception {
		config("prefix", "[New] ");
		assertTrue(server.getConsoleSender().received.contains("[New] Configuration Reloaded"));
	}

	@Test
	public void freezeHoldsAPlayerAndTypedAgainLetsThemGo() throws Exception {
		// Mod holds only the two notify permissions, so Mod gets the notices but cannot run any
		// command.
		Player mod = join("Mod", "sf.notify.frozen", "sf.notify.unfrozen");
		standAt(alice, 3, 70, 3, 90);
		alice.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
		type(staff, "freeze Alice");
		assertTrue(SFMain.isFrozen(alice.getUniqueId()));
		// Alice is dropped from y 70 to the ground at 64, and her yaw of 90 is kept.
		assertAt(alice, 3, 64, 3, 90);
		assertEquals(Material.ICE, alice.getEquipment().getHelmet().getType());
		// The diamond helmet moves to slot 0 so the ice block can take the head slot.
		assertEquals(Material.DIAMOND_HELMET, alice.getInventory().getItem(0).getType());
		assertTrue(got(alice, "sound BLOCK_ANVIL_LAND"));
		// The line holds the task id, the UUID and the place and view before the drop: y is 70,
		// not 64, and the pitch is 10.
		assertEquals(Arrays.asList("1, " + alice.getUniqueId() + ", 3.0, 70.0, 3.0, 90.0, 10.0"), data());
		// A single tick runs the particle task, whose id 1 is recorded in the data line.
		server.getScheduler().tick(1);
		assertTrue(got(alice, "sees effect SNOWBALL_BREAK"));
		assertTrue(staff.received.contains("message: " + PREFIX + "Alice has been frozen!"));
		assertTrue(alice.received.contains("message: §b⬛⬛⬛ " + PREFIX + "You have been frozen by §lStaff§9 at where they stood!"));
		assertTrue(mod.received.contains("message: " + PREFIX + "Alice has been frozen by Staff at where they stood"));

		type(staff, "freeze Alice");
		assertFalse(SFMain.isFrozen(alice.getUniqueId()));
		assertNull(alice.getEquipment().getHelmet());
		// Unfreezing cancels task 1.
		assertFalse(server.getScheduler().isQueued(1));
		// Alice goes back to the saved y of 70, not the ground.
		assertAt(alice, 3, 70, 3, 90);
		assertEquals(Collections.emptyList(), data());
		assertTrue(got(alice, "sound ENTITY_PLAYER_LEVELUP"));
		assertTrue(staff.received.contains("message: " + PREFIX + "Alice has been unfrozen!"));
		assertTrue(alice.received.contains("message: " + PREFIX + "You have been unfrozen by §lStaff§9!"));
		assertTrue(mod.received.contains("message: " + PREFIX + "Alice has been unfrozen by Staff"));
	}

	@Test
	public void freezeAtALocationSendsThePlayerThereAndBackWithTheSavedView() throws Exception {
		standAt(alice, 3, 70, 3, 90);
		type(staff, "freeze Alice spawn");
		// The location called spawn defaults to 0.5, 64, 0.5 with a yaw of 180.
		assertAt(alice, 0.5, 64, 0.5, 180);
		assertTrue(got(alice, "at spawn!"));
		type(staff, "freeze Alice");
		// The release uses the place saved before the move, not the spawn point.
		assertAt(alice, 3, 70, 3, 90);
	}

	@Test
	public void freezeAllHoldsEveryoneButTheExemptAndTypedAgainEmptiesTheFile() throws Exception {
		Player bob = join("Bob");
		standAt(alice, 3, 70, 3, 90);
		standAt(bob, -3, 70, -3, 0);
		type(staff, "freezeall");
		assertTrue(SFMain.isFrozen(alice.getUniqueId()) && SFMain.isFrozen(bob.getUniqueId()));
		assertFalse(SFMain.isFrozen(staff.getUniqueId()));
		// playerdata.txt holds one line per frozen player.
		assertEquals(2, data().size());
		assertTrue(got(staff, "Everyone has been frozen by §lStaff"));

		type(staff, "freezeall");
		assertAt(alice, 3, 70, 3, 90);
		assertAt(bob, -3, 70, -3, 0);
		assertTrue(got(bob, "Everyone has been unfrozen"));
		assertEquals(Collections.emptyList(), data());
		start();
		// An empty playerdata.txt means the restart brings nobody back as frozen.
		assertTrue(SFMain.frozenList.isEmpty());
	}

	@Test
	public void freezeAllAtALocationSendsPlayersWhoJoinThereToo() throws Exception {
		// The value is a double; aLocationWithAnIntegerCoordinateIsRefused shows that an integer
		// is refused.
		config("locations.spawn.x", 40.5);
		type(staff, "freezeall spawn");
		assertAt(alice, 40.5, 64, 0.5, 180);
		Player newcomer = join("Newcomer");
		// A player who joins while freezeall is active is frozen and sent to its location.
		assertAt(newcomer, 40.5, 64, 0.5, 180);
		assertTrue(SFMain.isFrozen(newcomer.getUniqueId()));
		assertTrue(got(newcomer, "Everyone is frozen at the moment"));
		type(staff, "freezeall");
		// Released players return to where they joined, which is the world spawn facing yaw 0, not
		// the freezeall location.
		assertAt(newcomer, 0.5, 64, 0.5, 0);
	}

	@Test
	public void frozenListsFrozenPlayers() {
		type(staff, "frozen");
		assertTrue(got(staff, "Nobody is frozen"));
		type(staff, "freeze Alice");
		type(staff, "frozen");
		assertTrue(staff.received.containsAll(Arrays.asList("message: §9Frozen players:", "message: §7Alice")));
	}

	@Test
	public void aFrozenPlayerCannotMoveOrTurnButTheExemptCan() {
		type(staff, "freeze Alice");
		Location to = new Location(server.getWorld("world"), 9, 64, 9, 45, 30);
		Location held = fire(new PlayerMoveEvent(alice, alice.getLocation(), to)).getTo();
		// By default the place and the view are both held: the target of x 9 and yaw 45 gives way
		// to 0.5 and 0.
		assertEquals(Arrays.asList(0.5, 0.0f), Arrays.asList(held.getX(), held.getYaw()));
		// Location here does not override equals, so this passes only when getTo is the very
		// object passed in, which means the move went through untouched.
		assertEquals(to, fire(new PlayerMoveEvent(staff, staff.getLocation(), to)).getTo());
	}

	@Test
	public void aFrozenPlayerCannotInteractDropClickChatOrPearl() {
		type(staff, "freeze Alice");
		assertTrue(fire(new PlayerInteractEvent(alice)).isCancelled());
		assertTrue(got(alice, "You cannot interact while frozen!"));
		assertTrue(fire(new PlayerDropItemEvent(alice)).isCancelled());
		assertTrue(got(alice, "You cannot drop items while frozen!"));
		assertTrue(fire(new InventoryClickEvent(alice)).isCancelled());
		assertTrue(got(alice, "inventory closed") && got(alice, "You cannot use your inventory while frozen!"));
		assertTrue(fire(new AsyncPlayerChatEvent(alice, "hi")).isCancelled());
		assertTrue(got(alice, "You cannot chat while frozen!"));
		Location from = alice.getLocation();
		Location far = new Location(server.getWorld("world"), 30, 64, 30);
		// By the same identity rule, this passes only if the pearl's target is replaced by the
		// from object itself.
		assertEquals(from, fire(new PlayerTeleportEvent(alice, from, far, TeleportCause.ENDER_PEARL)).getTo());
		assertTrue(got(alice, "You cannot use ender pearls while frozen!"));
		// A teleport with any cause other than a pearl is not blocked.
		assertEquals(far, fire(new PlayerTeleportEvent(alice, from, far, TeleportCause.PLUGIN)).getTo());
		assertFalse(fire(new PlayerInteractEvent(staff)).isCancelled());
	}

	@Test
	public void aFrozenPlayerNeitherTakesNorDealsDamageNorBurns() throws Exception {
		Player bob = join("Bob");
		type(staff, "freeze Alice");
		assertTrue(fire(new EntityDamageByEntityEvent(bob, alice)).isCancelled());
		assertTrue(got(bob, "You cannot attack a frozen player!"));
		assertTrue(fire(new EntityDamageEvent(alice)).isCancelled());
		assertTrue(fire(new EntityCombustEvent(alice)).isCancelled());
		// A frozen attacker is stopped too and gets a different message from the victim's
		// attacker.
		assertTrue(fire(new EntityDamageByEntityEvent(alice, staff)).isCancelled());
		assertTrue(got(alice, "You cannot attack while frozen!"));

		type(staff, "freeze Alice");
		// Alice is now frozen only through freezeall, while staff stays free because of sf.exempt.
		type(staff, "freezeall");
		assertTrue(fire(new EntityDamageByEntityEvent(staff, alice)).isCancelled());
		assertTrue(got(staff, "You cannot attack a frozen player!"));
		// Staff is exempt, so only the message for attacking a frozen player is sent, not the one
		// for attacking while frozen.
		assertFalse(got(staff, "You cannot attack while frozen!"));
	}

	@Test
	public void aFrozenPlayerWhoQuitsAndRejoinsGetsANewParticleTask() throws Exception {
		type(staff, "freeze Alice");
		int before = particleTask();
		server.quit(alice);
		// Quitting cancels the particle task.
		assertFalse(server.getScheduler().isQueued(before));
		join("Alice");
		// Rejoining schedules a new task and rewrites the first data line with its id.
		int after = particleTask();
		assertTrue(after != before && server.getScheduler().isQueued(after));
	}

	@Test
	public void freezeRefusesUnknownUnnamedAndExemptPlayersUnknownLocationsAndFreezeAll() {
		// Each row pairs a command with the last reply staff should get. An unknown name ends in
		// "!" only in the form without a location.
		String[][] answers = { { "freeze Nobody", "Could not find §lNobody!" }, { "freeze Nobody spawn", "Could not find §lNobody" },
				{ "freeze", "You must specify a player" }, { "freeze Staff", "§lStaff§9 cannot be frozen." },
				{ "freeze Alice nowhere", "Invalid location: §lnowhere" }, { "freezeall nowhere", "Invalid location: §lnowhere" } };
		for (String[] answer : answers) {
			type(staff, answer[0]);
			assertEquals("message: " + PREFIX + answer[1], last(staff));
		}
		type(staff, "freezeall");
		type(staff, "freeze Alice");
		// While freezeall is active, single freezes and unfreezes are refused.
		assertEquals("message: " + PREFIX + "You cannot freeze or unfreeze players while freezeall is active", last(staff));
	}

	@Test
	public void everyCommandWantsItsPermission() {
		Player bob = join("Bob");
		// There are seven lines, and each one must be refused once.
		for (String line : Arrays.asList("sf", "sf reload", "freeze Bob", "freeze Bob spawn", "freezeall", "freezeall spawn", "frozen")) {
			type(alice, line);
		}
		assertEquals(7, alice.received.stream().filter(m -> m.endsWith("You do not have permission to do that!")).count());
		// The last message is the command's usage, which dispatchCommand sends only when onCommand
		// answers false.
		assertEquals("message: /frozen", last(alice));
		// No refused command touches Bob.
		assertTrue(bob.received.isEmpty());
	}

	@Test
	public void aLocationWithAnIntegerCoordinateIsRefused() throws Exception {
		// A YAML integer fails isDouble, so the spawn location is treated as malformed for both
		// commands.
		config("locations.spawn.x", 1);
		type(staff, "freeze Alice spawn");
		type(staff, "freezeall spawn");
		assertEquals(2, staff.received.stream().filter(m -> m.contains("§cError: Make sure your worldname")).count());
		assertTrue(SFMain.frozenList.isEmpty());
	}

	@Test
	public void theHeadBlockNeedsAFreeSlotAndAKnownMaterialAndTakesItsColour() throws Exception {
		// This fills every one of the 36 main slots; with no free slot no head block is put on,
		// even though Alice wears no helmet.
		for (int i = 0; i < 36; i++) alice.getInventory().addItem(new ItemStack(Material.STONE));
		type(staff, "freeze Alice");
		assertNull(alice.getEquipment().getHelmet());

		// An unknown material name leaves the helmet where it is and moves nothing into slot 0.
		config("head-block", "NOPE");
		Player dave = join("Dave");
		dave.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
		type(staff, "freeze Dave");
		assertEquals(Arrays.asList(Material.DIAMOND_HELMET, null), Arrays.asList(dave.getEquipment().getHelmet().getType(), dave.getInventory().getItem(0)));

		// block-color becomes the item's durability, so 14 gives a durability of 14.
		config("head-block", "WOOL", "block-color", 14);
		Player bob = join("Bob");
		type(staff, "freeze Bob");
		assertEquals(Arrays.asList(Material.WOOL, (short) 14), Arrays.asList(bob.getEquipment().getHelmet().getType(), bob.getEquipment().getHelmet().getDurability()));
		// A colour of 16 gives a durability of 0, and the freezeall path applies the same rule.
		config("block-color", 16);
		Player carol = join("Carol");
		type(staff, "freezeall");
		assertEquals(0, carol.getEquipment().getHelmet().getDurability());
	}

	@Test
	public void withoutHeadMovementAFrozenPlayerTurnsAndKeepsTheViewWhenLetGo() throws Exception {
		// With head movement off, the place is held but the view follows the player.
		config("head-movement", false);
		standAt(alice, 3, 70, 3, 90);
		type(staff, "freeze Alice");
		Location to = new Location(server.getWorld("world"), 9, 64, 9, 45, 30);
		// The player is moved to the adjusted target, as the server would, so the new yaw of 45
		// sticks.
		alice.teleport(fire(new PlayerMoveEvent(alice, alice.getLocation(), to)).getTo());
		assertAt(alice, 3, 64, 3, 45);
		type(staff, "freeze Alice");
		// The release restores the saved y of 70 but keeps the new yaw of 45 instead of the saved
		// 90.
		assertAt(alice, 3, 70, 3, 45);
	}

	@Test
	public void withoutBlockChatAFrozenPlayerCanChat() throws Exception {
		config("block-chat", false);
		type(staff, "freeze Alice");
		// With block-chat off, the chat listener lets the message through.
		assertFalse(fire(new AsyncPlayerChatEvent(alice, "hi")).isCancelled());
	}
}
