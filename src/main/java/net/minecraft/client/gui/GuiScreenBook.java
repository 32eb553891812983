package net.minecraft.client.gui;

import com.evvevia.IntelliInput.IMEInputText;
import com.evvevia.IntelliInput.IntelliInput;
import com.evvevia.IntelliInput.IntelliInputRenderer;
import com.evvevia.IntelliInput.NativeStructure.CandidateList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

/**
 * The mod's copy of the game's book screen, swapped in by IntelliInputTransformer. An unsigned
 * (writable) book takes IME text and colour codes on its current page, which shows the composition
 * and the candidate popup; a signed one takes nothing. Turning pages, signing and the packets
 * stay the game's.
 */
public class GuiScreenBook extends GuiScreen {
    private final boolean bookIsUnsigned;
    private final List<String> bookPages = new ArrayList<>();
    private int currPage;
    /** The composition runs and candidates, set and cleared by IntelliInput. */
    public List<IMEInputText> imeInputTexts;
    public CandidateList candidateList;

    public GuiScreenBook(EntityPlayer player, ItemStack book, boolean isUnsigned) {
        bookIsUnsigned = isUnsigned;
        bookPages.add("");
    }

    public boolean isBookIsUnsigned() {
        return bookIsUnsigned;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        IntelliInput.textboxList.add(this);
        if (bookIsUnsigned) {
            IntelliInputRenderer.RenderViewColor(field_146294_l, field_146295_m, this, field_146292_n, false);
        }
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    /** Adds the allowed characters to the current page while it stays within 256 characters. */
    public void commitText(String text) {
        if (!bookIsUnsigned) {
            return;
        }
        String page = bookPages.get(currPage) + ChatAllowedCharacters.func_71565_a(text);
        bookPages.set(currPage, page.substring(0, Math.min(page.length(), 256)));
    }

    /** A colour button adds its code. */
    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k >= 100) {
            commitText("§" + IntelliInputRenderer.colorCodesStrings[button.field_146127_k - 100]);
        }
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        String page = bookPages.get(currPage) + IMEInputText.format(imeInputTexts, "§8§n");
        int left = (field_146294_l - 192) / 2 + 36;
        int top = 34;
        List<String> lines = field_146289_q.func_78271_c(page, 116);

        for (int i = 0; i < lines.size(); ++i) {
            field_146289_q.func_78276_b(lines.get(i), left, top + i * field_146289_q.field_78288_b, 0);
        }
        if (candidateList != null) {
            IntelliInputRenderer.Rendering(this, field_146289_q, candidateList, page, left, top, top, true);
        }
    }
}
