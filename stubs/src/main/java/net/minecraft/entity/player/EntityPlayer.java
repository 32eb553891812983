package net.minecraft.entity.player;

/** Stand-in for the game's player, which opens a book; nothing of it is used. */
public class EntityPlayer {
}
