package net.minecraft.tileentity;

/** Stand-in for the game's sign block entity: its four lines, as plain strings. */
public class TileEntitySign {
    public final String[] field_145915_a = { "", "", "", "" };
}
