package net.minecraftforge.fml.common.eventhandler;

/** Stand-in for the base of FML's events. */
public class Event {
}
