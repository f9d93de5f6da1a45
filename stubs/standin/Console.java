// Spigot stand-in (stubs/): the console; prints what it is told, colour codes left out, and keeps it for tests.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.bukkit.command.ConsoleCommandSender;

public class Console implements ConsoleCommandSender {
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message.replaceAll("\u00A7.", ""));
    }

    @Override public boolean hasPermission(String name) { return true; }
    @Override public String getName() { return "CONSOLE"; }
}
