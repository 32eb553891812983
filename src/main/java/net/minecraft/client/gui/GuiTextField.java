package net.minecraft.client.gui;

import com.evvevia.IntelliInput.IMEInputText;
import com.evvevia.IntelliInput.IntelliInput;
import com.evvevia.IntelliInput.IntelliInputRenderer;
import com.evvevia.IntelliInput.NativeStructure.CandidateList;

import java.util.List;

import net.minecraft.util.ChatAllowedCharacters;

/**
 * The mod's copy of the game's text field, swapped in by IntelliInputTransformer. It shows the IME
 * composition at the cursor and the candidate popup below or above it.
 */
public class GuiTextField extends Gui {
    private final FontRenderer fontRenderer;
    private final int x, y, width, height;
    private String text = "";
    private int maxStringLength = 32;
    private int cursorPosition;
    private boolean isFocused;
    /** The composition runs, set and cleared by IntelliInput. */
    public List<IMEInputText> imeInputTexts;
    public CandidateList candidateList;

    public GuiTextField(int id, FontRenderer fontRenderer, int x, int y, int width, int height) {
        this.fontRenderer = fontRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        IntelliInput.textboxList.add(this);
    }

    public boolean func_146206_l() {
        return isFocused;
    }

    public void func_146195_b(boolean focused) {
        isFocused = focused;
    }

    public String func_146179_b() {
        return text;
    }

    public void func_146180_a(String newText) {
        text = newText.length() > maxStringLength ? newText.substring(0, maxStringLength) : newText;
        cursorPosition = text.length();
    }

    /** Writes the allowed characters at the cursor, as many as the maximum length leaves room for. */
    public void func_146191_b(String textToWrite) {
        String written = ChatAllowedCharacters.func_71565_a(textToWrite);
        written = written.substring(0, Math.min(written.length(), maxStringLength - text.length()));
        text = text.substring(0, cursorPosition) + written + text.substring(cursorPosition);
        cursorPosition += written.length();
    }

    public void func_146194_f() {
        func_73734_a(x - 1, y - 1, x + width + 1, y + height + 1, -6250336);
        func_73734_a(x, y, x + width, y + height, -16777216);
        String shown = text.substring(0, cursorPosition) + IMEInputText.format(imeInputTexts, "§f§n");
        int textX = x + 4;
        int textY = y + (height - 8) / 2;
        fontRenderer.func_78276_b(shown + text.substring(cursorPosition), textX, textY, 14737632);
        if (candidateList != null) {
            IntelliInputRenderer.Rendering(this, fontRenderer, candidateList, shown, textX, y, y + height, false);
        }
    }
}
