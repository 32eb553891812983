package net.minecraft.util;

/**
 * The mod's copy of the game's character filter, swapped in by IntelliInputTransformer. The
 * section sign is allowed, so that colour codes survive.
 */
public class ChatAllowedCharacters {

    public static boolean func_71566_a(char character) {
        return character >= ' ' && character != 127;
    }

    public static String func_71565_a(String text) {
        StringBuilder builder = new StringBuilder();
        for (char character : text.toCharArray()) {
            if (func_71566_a(character)) {
                builder.append(character);
            }
        }
        return builder.toString();
    }
}
