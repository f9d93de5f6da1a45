// Spigot API stand-in (stubs/): an object stream that writes item stacks with their metas.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import org.bukkit.inventory.ItemStack;
import standin.Metas;

public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        return obj instanceof ItemStack ? Metas.store((ItemStack) obj) : super.replaceObject(obj);
    }
}
