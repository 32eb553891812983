/*
 * Builds a CANDIDATELIST buffer by hand with three candidates and selection 2, then checks that
 * CandidateList reads back every string and the selection.
 */
package com.evvevia.IntelliInput.NativeStructure;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CandidateListTest {

    @Test
    public void readsEveryCandidateAndTheSelection() {
        String[] candidates = { "今日", "京", "強い" };
        // Six DWORDs, three offsets, then the strings, each NUL-terminated.
        char[] buffer = new char[2 * 9 + 3 + 2 + 3];
        // The strings start after the nine DWORDs, at char 18; offsets are stored in bytes, so
        // chars 18, 21 and 23 are stored as 36, 42 and 46.
        int offset = 2 * 9;
        for (int i = 0; i < candidates.length; i++) {
            buffer[2 * (6 + i)] = (char) (2 * offset);
            candidates[i].getChars(0, candidates[i].length(), buffer, offset);
            offset += candidates[i].length() + 1;
        }
        buffer[2 * 2] = 3;
        buffer[2 * 3] = 2;

        CandidateList list = new CandidateList(buffer);

        assertEquals(Arrays.asList(candidates), list.list);
        assertEquals(2, list.dwSelection);
    }
}
