package net.minecraft.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvevia.IntelliInput.IntelliInput;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ChatAllowedCharacters;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import example.Host;
import standin.Windows;

public class ScreensTest {
    static final Minecraft mc = Minecraft.func_71410_x();

    @BeforeClass
    public static void start() {
        Host.start();
        IntelliInput.SearchhWnd();
    }

    /** As the first tick after a screen closes does, with the IME left on. */
    @Before
    public void closeScreen() {
        mc.func_147108_a(null);
        IntelliInput.textboxList.clear();
    }

    static String drawn(Runnable drawing) {
        Gui.drawn.clear();
        drawing.run();
        return String.join("\n", Gui.drawn);
    }

    @Test
    public void aSignAndAnUnsignedBookTakeCommittedTextAndAColourCode() throws Exception {
        TileEntitySign tile = new TileEntitySign();
        GuiEditSign sign = new GuiEditSign(tile);
        mc.func_147108_a(sign);
        Host.type("看板");
        sign.func_73864_a(sign.field_146294_l - 25, 32 + 2 * 16 + 4, 0);
        assertEquals("看板§c", tile.field_145915_a[0]);

        closeScreen();
        GuiScreenBook book = new GuiScreenBook(null, null, true);
        mc.func_147108_a(book);
        Host.type("本");
        book.func_73864_a(book.field_146294_l - 25, 10 + 2 * 16 + 4, 0);
        assertEquals("text 153,34 0 本§c", drawn(() -> book.func_73863_a(0, 0, 0)));
    }

    @Test
    public void aSignLineKeeps15CharactersOrElse90Pixels() {
        String typed = "§a§b" + "abcdefghijklmnopqrstuvwxyz";
        TileEntitySign tile = new TileEntitySign();
        mc.func_147108_a(new GuiEditSign(tile));
        IntelliInput.legacyLengthLimit = true;
        Host.type(typed);
        assertEquals(typed.substring(0, 15), tile.field_145915_a[0]);

        tile.field_145915_a[0] = "";
        IntelliInput.legacyLengthLimit = false;
        Host.type(typed);
        assertEquals(typed.substring(0, 4 + 15), tile.field_145915_a[0]);
    }

    @Test
    public void aSignedBookCancelsTheCompositionAndTakesNothing() {
        GuiScreenBook book = new GuiScreenBook(null, null, false);
        mc.func_147108_a(book);
        Windows.INSTANCE.StandInImeStartComposition(Host.game);
        Host.compose("本");
        assertNull(book.imeInputTexts);
        Windows.INSTANCE.StandInImeCommit(Host.game, "本\0".toCharArray());
        assertEquals("text 153,34 0 ", drawn(() -> book.func_73863_a(0, 0, 0)));
    }

    @Test
    public void aFocusedFieldShowsTheRunsAndTheSelectedCandidatesPageBelowOrAbove() {
        GuiTextField below = new GuiTextField(0, mc.field_71466_p, 10, 100, 200, 12);
        GuiTextField above = new GuiTextField(1, mc.field_71466_p, 10, 220, 200, 12);
        mc.func_147108_a(new GuiScreen());
        below.func_146195_b(true);
        Windows.INSTANCE.StandInImeStartComposition(Host.game);
        Host.compose("今日は", (byte) 1, (byte) 1, (byte) 2);
        Windows.candidates(Host.game, 4, "今日", "京", "教", "強", "凶");
        above.imeInputTexts = below.imeInputTexts;
        above.candidateList = below.candidateList;

        assertEquals(String.join("\n", "rect 9,99,211,113 ffa0a0a0", "rect 10,100,210,112 ff000000",
                "text 14,102 e0e0e0 §f§n今日§r§nは§r",
                "rect 14,112,22,140 ffa0a0a0", "rect 15,113,20,139 ffffffff",
                "text 15,113 0 強", "rect 15,122,20,131 ffcbe8f6", "text 15,122 0 凶"), drawn(below::func_146194_f));
        assertEquals(String.join("\n", "rect 9,219,211,233 ffa0a0a0", "rect 10,220,210,232 ff000000",
                "text 14,222 e0e0e0 §f§n今日§r§nは§r",
                "rect 14,190,22,220 ffa0a0a0", "rect 15,191,20,219 ffffffff",
                "text 15,192 0 強", "rect 15,201,20,210 ffcbe8f6", "text 15,201 0 凶"), drawn(above::func_146194_f));
    }

    @Test
    public void theSectionSignPassesTheFilterAndControlCharactersDoNot() {
        assertTrue(ChatAllowedCharacters.func_71566_a('§'));
        assertFalse(ChatAllowedCharacters.func_71566_a('\n'));
        assertEquals("§ab", ChatAllowedCharacters.func_71565_a("§a\u0007\tb\u007f"));
    }
}
