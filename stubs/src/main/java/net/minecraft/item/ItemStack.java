package net.minecraft.item;

/** Stand-in for the game's item stack, the book that is opened; nothing of it is used. */
public class ItemStack {
}
