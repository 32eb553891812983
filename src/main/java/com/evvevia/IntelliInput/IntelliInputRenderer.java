/*
 * Draws the IME candidate popup next to a text anchor and builds color-code buttons for editing
 * screens. Rendering picks the page that holds dwSelection, places the popup below bottom or above
 * top, takes its x position from a format marker in str, and sizes it to the widest candidate on
 * that page. The shorter overload fixes the page size at DEFAULT_PAGE_SIZE. RenderViewColor adds
 * one GuiButton per entry of colorCodesStrings to the supplied list.
 */
package com.evvevia.IntelliInput;

import com.evvevia.IntelliInput.NativeStructure.CandidateList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;

public class IntelliInputRenderer {
    /**
     * Page size used by the overload that takes no size argument.
     */
    private static final int DEFAULT_PAGE_SIZE = 3;

    public static void Rendering(Gui gui, FontRenderer fontRenderer, CandidateList candidateList, String str, int left,
            int top, int bottom, boolean isDark, int size)
    {
        // Must be at least 1, since it divides dwSelection below.
        int PAGE_SIZE = size;
        int w = Minecraft.func_71410_x().field_71462_r.field_146294_l;
        int h = Minecraft.func_71410_x().field_71462_r.field_146295_m;
        int needHeight = fontRenderer.field_78288_b * PAGE_SIZE;
        int page;

        // Both branches equal dwSelection / PAGE_SIZE; for example selection 7 with size 3 gives
        // page 2, which shows indexes 6 to 8.
        if (candidateList.dwSelection == 0) {
            page = 0;
        } else {
            page = candidateList.dwSelection / PAGE_SIZE;
        }

        boolean isBottomRender;

        // Prefers below. Example with line step 9, size 3 and h 240: needHeight is 27, so bottom
        // 200 gives 227, which is under 240, and the popup goes below. If it fits neither below
        // nor above 0, it is drawn below anyway.
        if (bottom + needHeight < h) {
            isBottomRender = true;
        } else if (top - needHeight >= 0) {
            isBottomRender = false;
        } else {
            isBottomRender = true;
        }

        int strLocation;
        int anchorLine = -1;

        // For isDark, str is split by func_78271_c at 116 and scanned from the last line back for
        // "§8§n". The anchor becomes the last line containing it, with x at that index; with no
        // marker, the anchor is the final line, with x at its end. top moves down one line step
        // plus anchorLine steps, and bottom is set to the same value.
        if (isDark) {
            strLocation = str.length();
            List lines = fontRenderer.func_78271_c(str, 116);

            top += fontRenderer.field_78288_b;

            int i;

            for (i = lines.size() - 1; i >= 0; --i) {
                int markerIndex = lines.get(i).toString().lastIndexOf("§8§n");

                if (markerIndex == -1) {
                    if (i == 0) {
                        anchorLine = lines.size() - 1;
                        str = lines.get(anchorLine).toString();
                        strLocation = str.length();
                        top += anchorLine * fontRenderer.field_78288_b;
                    }
                } else {
                    anchorLine = i;
                    strLocation = markerIndex;
                    str = lines.get(anchorLine).toString();
                    top += anchorLine * fontRenderer.field_78288_b;
                    break;
                }
            }

            bottom = top;
        } else {
            // Otherwise the anchor x is the last "§f§n" in the whole string, or the end of the
            // string if it is absent.
            int markerIndex = str.lastIndexOf("§f§n");

            if (markerIndex == -1) {
                strLocation = str.length();
            } else {
                strLocation = markerIndex;
            }
        }

        // The x start is left plus the func_78256_a measurement of the text before the anchor
        // index.
        int startLeft = left + fontRenderer.func_78256_a(str.substring(0, strLocation));
        int needWidth = 0;
        int maxLen = candidateList.list.size();
        int i;

        // needWidth ends as the largest measurement among this page's candidates; it stays 0 if
        // the page is past the list.
        for (i = 0; i < PAGE_SIZE; ++i) {
            int index = page * PAGE_SIZE + i;

            if (index >= maxLen) {
                break;
            }

            int width = fontRenderer.func_78256_a(candidateList.list.get(index));

            if (width > needWidth) {
                needWidth = width;
            }
        }

        if (isBottomRender) {
            // Draws two nested rectangles below bottom, then one row per candidate at bottom + 1 +
            // i steps, with a highlight rectangle behind the row equal to dwSelection.
            Gui.func_73734_a(startLeft, bottom, startLeft + needWidth + 2, bottom + needHeight + 1, -6250336);
            Gui.func_73734_a(startLeft + 1, bottom + 1, startLeft + needWidth, bottom + needHeight, -1);

            for (i = 0; i < PAGE_SIZE; ++i) {
                int index = page * PAGE_SIZE + i;

                if (index >= maxLen) {
                    return;
                }

                if (candidateList.dwSelection == index) {
                    Gui.func_73734_a(startLeft + 1, bottom + 1 + i * fontRenderer.field_78288_b, startLeft + needWidth,
                            bottom + 1 + (i + 1) * fontRenderer.field_78288_b, -3413770);
                }

                fontRenderer.func_78276_b(candidateList.list.get(page * PAGE_SIZE + i), startLeft + 1,
                        bottom + 1 + i * fontRenderer.field_78288_b, 0);
            }
        } else {
            // Above the anchor, the rectangles extend upward from top. Each row keeps its
            // full-page slot, so a short last page leaves the slots nearest top empty. Example:
            // size 3 with two candidates puts them at top - 1 - 3 steps and top - 1 - 2 steps.
            Gui.func_73734_a(startLeft, top, startLeft + needWidth + 2, top - needHeight - 3, -6250336);
            Gui.func_73734_a(startLeft + 1, top - 1, startLeft + needWidth, top - needHeight - 2, -1);

            for (i = 0; i < PAGE_SIZE; ++i) {
                int index = page * PAGE_SIZE + i;

                if (index >= maxLen) {
                    break;
                }

                if (candidateList.dwSelection == index) {
                    Gui.func_73734_a(startLeft + 1,
                            top - 1 - (PAGE_SIZE - i - 1) * fontRenderer.field_78288_b,
                            startLeft + needWidth,
                            top - 1 - (PAGE_SIZE - i) * fontRenderer.field_78288_b, -3413770);
                }

                fontRenderer.func_78276_b(candidateList.list.get(page * PAGE_SIZE + i), startLeft + 1,
                        top - 1 - (PAGE_SIZE - i) * fontRenderer.field_78288_b, 0);
            }
        }

    }

    public static void Rendering(Gui gui, FontRenderer fontRenderer, CandidateList candidateList, String str, int left,
            int top, int bottom, boolean isDark)
    {
        Rendering(gui, fontRenderer, candidateList, str, left, top, bottom, isDark, DEFAULT_PAGE_SIZE);
    }

    public static void RenderViewColor(int w, int h, Gui gui, List<GuiButton> buttonList, boolean isSign) {
        for (int i = 0; i < colorCodesStrings.length; ++i) {
            String outText;

            // Entries 0 to 15 show "■" after their code; entries 16 to 21 show their own code
            // letter after "§f§" plus that code.
            if (i >= 16) {
                outText = "§f§" + colorCodesStrings[i] + colorCodesStrings[i];
            } else {
                outText = "§" + colorCodesStrings[i] + "■";
            }

            int xLocation;
            int yLocation;

            // Entries 0 to 9 form a column at w - 55, and entries 10 onward form a column at w -
            // 30, restarting y. isSign shifts the start from 10 to 32. Example: i = 12 gives x w -
            // 30 and y 42, or 64 when isSign is true.
            if (i >= 10) {
                xLocation = w - 30;
                yLocation = isSign ? 32 + (i - 10) * 16 : 10 + (i - 10) * 16;
            } else {
                xLocation = w - 55;
                yLocation = isSign ? 32 + i * 16 : 10 + i * 16;
            }

            // Button ids run from 100 to 121, one per code index.
            buttonList.add(new GuiButton(100 + i, xLocation, yLocation, 20, 16, outText));
        }

    }

    /**
     * Holds 22 codes; RenderViewColor creates one button for each of them.
     */
    public static final String[] colorCodesStrings = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "a", "b", "c", "d", "e", "f", "k", "l", "m", "n", "o", "r"};
    /**
     * Also holds 22 entries, one per colorCodesStrings position; the last seven are all -1.
     */
    public static final int[] colorCodesInts = new int[] { -16777216, -16777046, -16733696, -16733526, -5636096,
            -5635926, -22016, -5592406, -11184811, -11184641, -11141291, -11141121, -43691, -43521, -171, -1, -1, -1, -1,
            -1, -1, -1};
}
