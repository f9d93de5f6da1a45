// Spigot API stand-in (stubs/): an object stream that reads item stacks with their metas.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import standin.Metas;

public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        return obj instanceof Metas.Stored ? ((Metas.Stored) obj).toItemStack() : super.resolveObject(obj);
    }
}
