// Spigot API stand-in (stubs/): a command with its permission and usage.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String permission;
    protected String usageMessage = "";

    protected Command(String name) { this.name = name; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }
    public void setPermission(String permission) { this.permission = permission; }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }

    public boolean testPermission(CommandSender target) {
        // Spigot also lets an empty permission pass and splits it on semicolons.
        if (permission == null || target.hasPermission(permission)) {
            return true;
        }
        target.sendMessage("\u00A7cI'm sorry, but you do not have permission to perform this command.");
        return false;
    }
}
