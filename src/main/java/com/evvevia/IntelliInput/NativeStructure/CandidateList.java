package com.evvevia.IntelliInput.NativeStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * CANDIDATELIST read from the char buffer that ImmGetCandidateListW filled. Each DWORD takes two
 * chars, low one first: dwSize, dwStyle, dwCount, dwSelection, dwPageStart, dwPageSize, then
 * dwCount offsets in bytes from the start to NUL-terminated UTF-16 strings.
 */
public class CandidateList {
    public int dwSelection;
    public List<String> list = new ArrayList<>();

    public CandidateList(char[] buffer) {
        int count = dword(buffer, 2);
        dwSelection = dword(buffer, 3);
        for (int i = 0; i < count; i++) {
            int start = dword(buffer, 6 + i) / 2;
            int end = start;
            while (end < buffer.length && buffer[end] != 0) {
                end++;
            }
            list.add(new String(buffer, start, end - start));
        }
    }

    private static int dword(char[] buffer, int index) {
        return buffer[2 * index] | buffer[2 * index + 1] << 16;
    }
}
