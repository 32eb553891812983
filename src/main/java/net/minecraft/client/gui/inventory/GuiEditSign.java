package net.minecraft.client.gui.inventory;

import com.evvevia.IntelliInput.IMEInputText;
import com.evvevia.IntelliInput.IntelliInput;
import com.evvevia.IntelliInput.IntelliInputRenderer;
import com.evvevia.IntelliInput.NativeStructure.CandidateList;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

/**
 * The mod's copy of the game's sign editor, swapped in by IntelliInputTransformer. IME text and
 * the colour buttons go to the line being edited, which shows the composition and the candidate
 * popup. The 3D sign, key handling and the packet sent on closing stay the game's.
 */
public class GuiEditSign extends GuiScreen {
    private final TileEntitySign tileSign;
    private int editLine;
    /** The composition runs and candidates, set and cleared by IntelliInput. */
    public List<IMEInputText> imeInputTexts;
    public CandidateList candidateList;

    public GuiEditSign(TileEntitySign tileSign) {
        this.tileSign = tileSign;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        IntelliInput.textboxList.add(this);
        IntelliInputRenderer.RenderViewColor(field_146294_l, field_146295_m, this, field_146292_n, true);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    /**
     * Appends the allowed characters while the line stays within 15 characters with
     * legacyLengthLimit, else within 90 pixels.
     */
    public void commitText(String text) {
        String line = tileSign.field_145915_a[editLine];
        for (char character : ChatAllowedCharacters.func_71565_a(text).toCharArray()) {
            String longer = line + character;
            if (IntelliInput.legacyLengthLimit ? longer.length() > 15 : field_146289_q.func_78256_a(longer) > 90) {
                break;
            }
            line = longer;
        }
        tileSign.field_145915_a[editLine] = line;
    }

    /** A colour button adds its code. */
    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k >= 100) {
            commitText("§" + IntelliInputRenderer.colorCodesStrings[button.field_146127_k - 100]);
        }
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < tileSign.field_145915_a.length; ++i) {
            String line = tileSign.field_145915_a[i];
            int top = 50 + i * 10;

            if (i == editLine) {
                line += IMEInputText.format(imeInputTexts, "§f§n");
            }
            int left = (field_146294_l - field_146289_q.func_78256_a(line)) / 2;

            field_146289_q.func_78276_b(line, left, top, 0);
            if (i == editLine && candidateList != null) {
                IntelliInputRenderer.Rendering(this, field_146289_q, candidateList, line, left, top,
                        top + field_146289_q.field_78288_b, false);
            }
        }
    }
}
