/*
 * Lets an ItemStack array be stored under a persistent data key as one string. toPrimitive writes
 * the length and then each slot through Bukkit's object stream, and Base64-encodes the bytes.
 * fromPrimitive reads them back in the same order. Because the length comes first, the array is
 * rebuilt at its exact size with its null slots in place.
 */
package main.java.fr.catilinam.Telecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Stores a chest rune's inventory (an ItemStack array, empty slots null) as one Base64 string.
 */
public class PersistentChestContainer implements PersistentDataType<String, ItemStack[]> {

    @Override
    public Class<String> getPrimitiveType() {
        return String.class;
    }

    @Override
    public Class<ItemStack[]> getComplexType() {
        return ItemStack[].class;
    }

    @Override
    public String toPrimitive(ItemStack[] complex, PersistentDataAdapterContext context) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
            out.writeInt(complex.length);
            for (ItemStack item : complex) {
                out.writeObject(item);
            }
            // close flushes the object stream's buffer into bytes; taking toByteArray before it
            // could miss the buffered end.
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            // Failures are rethrown unchecked because the PersistentDataType methods declare no
            // checked exceptions.
            throw new IllegalStateException("Unable to save the chest rune content", e);
        }
    }

    @Override
    public ItemStack[] fromPrimitive(String primitive, PersistentDataAdapterContext context) {
        try {
            BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(primitive)));
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) in.readObject();
            }
            in.close();
            return items;
        } catch (IOException | ClassNotFoundException e) {
            // A string that is not valid Base64 throws IllegalArgumentException from decode, which
            // this catch does not cover.
            throw new IllegalStateException("Unable to read the chest rune content", e);
        }
    }
}
