// Stand-in for CraftBukkit's CraftItemStack: a Bukkit item that keeps the server item with its NBT tag.
package org.bukkit.craftbukkit.v1_7_R4.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {
    private final net.minecraft.server.v1_7_R4.ItemStack handle;

    private CraftItemStack(net.minecraft.server.v1_7_R4.ItemStack handle) {
        super(handle.item.getType(), 1, handle.item.getDurability());
        setItemMeta(handle.item.getItemMeta());
        this.handle = handle;
    }

    public static net.minecraft.server.v1_7_R4.ItemStack asNMSCopy(ItemStack item) {
        // Returns the wrapped server item itself for a CraftItemStack, not a copy as CraftBukkit
        // does.
        return item instanceof CraftItemStack ? ((CraftItemStack) item).handle : new net.minecraft.server.v1_7_R4.ItemStack(item);
    }

    public static CraftItemStack asCraftMirror(net.minecraft.server.v1_7_R4.ItemStack handle) { return new CraftItemStack(handle); }
}
