// Stand-in for the game's Item (see README): its id lives in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

public class Item {
}
