package net.minecraftforge.fml.common;

/** Stand-in for FML's log: prints each message, formatted with String.format, with its level. */
public class FMLLog {
    public static void info(String format, Object... data) {
        log("INFO", format, data);
    }

    public static void warning(String format, Object... data) {
        log("WARN", format, data);
    }

    public static void severe(String format, Object... data) {
        log("ERROR", format, data);
    }

    private static void log(String level, String format, Object... data) {
        System.out.println("[FML/" + level + "] " + String.format(format, data));
    }
}
