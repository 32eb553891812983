package net.minecraftforge.fml.common;

/** Stand-in for FML's loader state machine, handed to a mod container with its bus. */
public class LoadController {
}
