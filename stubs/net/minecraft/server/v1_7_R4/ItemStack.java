// Stand-in for the server's own item: a Bukkit item and its NBT tag.
package net.minecraft.server.v1_7_R4;

public class ItemStack {
    public final org.bukkit.inventory.ItemStack item;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack item) { this.item = item; }

    public boolean hasTag() { return tag != null; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }
}
