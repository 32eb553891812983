package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Stand-in for FML's tick events; the game posts a render tick each frame. */
public class TickEvent extends Event {
    public static class RenderTickEvent extends TickEvent {
    }
}
