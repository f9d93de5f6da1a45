/*
 * Tests plugin startup and the admin commands. Covered are the command executors, the registered
 * listeners and config values of several types from config(), including defaults for keys config()
 * leaves out. The runesreload and runesdebug commands and the update check against a local HTTP
 * server are tested too. The potions field sets ATR_EnablePotions in the config text, which
 * decides whether the potion listener is registered.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class EnableTest extends ServerTest {

    boolean potions;

    @Override
    String config() {
        // ATR_EnablePotions follows the potions field, which starts false.
        return "ATR_EnablePotions: " + potions + "\nATR_ChestRuneSize: 18\nATR_StSoundVolume: 0.5\nATR_RuneMaterial: STICK\nATR_forbiddenWorld: [nether]\n";
    }

    @Test
    void enablingRegistersCommandsListenersAndReadsEveryFieldType() {
        assertInstanceOf(CommandsClean.class, server.getPluginCommand("runesclean").getExecutor());
        assertInstanceOf(CommandsReload.class, server.getPluginCommand("runesreload").getExecutor());
        assertInstanceOf(CommandsDebug.class, server.getPluginCommand("runesdebug").getExecutor());
        assertInstanceOf(CommandsCopy.class, server.getPluginCommand("runescopy").getExecutor());
        assertTrue(server.getPluginManager().listeners.containsAll(List.of(plugin.craftlistener, plugin.strangeEvent)));
        // Potions are off in this config, so the potion listener is absent.
        assertFalse(server.getPluginManager().listeners.contains(plugin.strangePotionsEvent));
        assertTrue(server.console.messages.contains("\u00A7a# telecraft.example #"));

        assertEquals(18, plugin.conf.ATR_ChestRuneSize);
        assertEquals(0.5, plugin.conf.ATR_StSoundVolume);
        assertEquals(Material.STICK, plugin.conf.ATR_RuneMaterial);
        assertEquals(List.of("nether"), plugin.conf.ATR_forbiddenWorld);
        // These keys are not in config(), so they keep their defaults: HUNGER and teleporting mobs
        // on.
        assertEquals("HUNGER", plugin.conf.ATR_CostToUseType);
        assertTrue(plugin.conf.ATR_TeleportMobs);
        assertEquals("\u00A75Strange Rune", told(plugin.conf.NAME_StrangeRune));
    }

    @Test
    void potionListenerIsRegisteredWhenPotionsAreOn() throws Exception {
        // potions is set before start() runs again, and the check that follows expects the potion
        // listener to be registered.
        potions = true;
        start();
        assertTrue(server.getPluginManager().listeners.contains(plugin.strangePotionsEvent));
    }

    @Test
    void runesreloadReadsTheChangedConfigAndRunesdebugToggles() throws Exception {
        File config = new File(dir.toFile(), "plugins/Telecraft/config.yml");
        // Rewrites only the size line of the config file on disk, so the reload has to read 45
        // from the file.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("ATR_ChestRuneSize: 18", "ATR_ChestRuneSize: 45"));
        server.dispatchCommand(server.console, "runesreload");
        assertEquals(45, plugin.conf.ATR_ChestRuneSize);
        assertEquals("\u00A7a[TeleCraft] config reloaded", last());

        // Each runesdebug toggles StDebug: the first call turns it on, the second turns it off.
        // The same command sent by the non-op player changes nothing.
        server.dispatchCommand(server.console, "runesdebug");
        assertTrue(plugin.conf.StDebug);
        server.dispatchCommand(server.console, "runesdebug");
        assertFalse(plugin.conf.StDebug);
        assertEquals("\u00A7a[TeleCraft] debug mode off", last());

        server.dispatchCommand(player, "runesdebug");
        assertFalse(plugin.conf.StDebug);
    }

    @Test
    void updateCheckComparesThePageVersion() throws Exception {
        // Port 0 lets the system pick a free port. page is a one-element array so the handler
        // lambda sees each version set between checks.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] page = {""};
        web.createContext("/", exchange -> {
            byte[] body = ("<html><body><p id=\"version\">" + page[0] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        // The private url field is set by reflection so that checkVersion asks the local server.
        Field url = UpdateChecker.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(plugin.stUpdateChecker, "http://127.0.0.1:" + web.getAddress().getPort() + "/version");

        // Pages below, equal to and above the running version give three different messages, and
        // the equal case is 1.0.0.
        page[0] = "0.9.0";
        plugin.stUpdateChecker.checkVersion();
        assertEquals("\u00A7a[TeleCraft] latest stable version : 0.9.0", last());
        page[0] = "1.0.0";
        plugin.stUpdateChecker.checkVersion();
        assertEquals("\u00A7a[TeleCraft] you have the latest version : 1.0.0, good game !", last());
        page[0] = "1.0.1";
        plugin.stUpdateChecker.checkVersion();
        assertTrue(server.console.messages.contains("\u00A7e[TeleCraft] update to the latest version : 1.0.1"));

        // With the server stopped, checkVersion logs exactly two info lines, compared from the
        // message count taken before the call.
        web.stop(0);
        int before = server.console.messages.size();
        plugin.stUpdateChecker.checkVersion();
        assertEquals(List.of("\u00A7e[INFO][TeleCraft] cannot check for update try on next startup...", "\u00A7e[INFO][TeleCraft] version check server is down..."),
                server.console.messages.subList(before, server.console.messages.size()));
    }

    private String last() {
        return server.console.messages.get(server.console.messages.size() - 1);
    }
}
