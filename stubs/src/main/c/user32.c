/*
 * Stand-in for Windows' user32.dll and imm32.dll, so that the mod's JNA calls run off Windows.
 * Built as libuser32.so, with libimm32.so linked to the same file, so that both names share one
 * state: top-level windows (title, class, owning process, window procedure, one in front) and one
 * input context for each window. Only the calls the mod makes, plus StandIn* calls that play the
 * user and the IME by sending the messages Windows sends, and read back what reached a window's
 * original procedure and DefWindowProc.
 */
#include <stdint.h>
#include <string.h>

typedef uint16_t WCHAR;
/* JNA's WinDef.LONG is a native long, as on Windows, so 8 bytes here. */
typedef long LONG;
typedef intptr_t (*WNDPROC)(intptr_t hWnd, uint32_t msg, uintptr_t wParam, intptr_t lParam);
typedef int (*WNDENUMPROC)(intptr_t hWnd, intptr_t lParam);

#define MAX_WINDOWS 64
#define MAX_CHARS 256
#define MAX_CANDIDATES 16

typedef struct {
    int open, composing, candidateCount, selection;
    WCHAR comp[MAX_CHARS], result[MAX_CHARS], candidates[MAX_CANDIDATES][MAX_CHARS];
    uint8_t attr[MAX_CHARS];
} Context;

typedef struct {
    int alive, pid;
    WCHAR title[MAX_CHARS], className[MAX_CHARS];
    intptr_t proc, himc;
    Context context;
} Window;

typedef struct { int64_t where, hWnd, msg, wParam, lParam; } Message;

typedef struct {
    uint32_t type;
    union {
        struct { LONG dx, dy; uint32_t mouseData, dwFlags, time; uintptr_t dwExtraInfo; } mi;
        struct { uint16_t wVk, wScan; uint32_t dwFlags, time; uintptr_t dwExtraInfo; } ki;
    } input;
} INPUT;

static Window windows[MAX_WINDOWS];
static int windowCount;
static intptr_t foreground, active;
static Message messages[1024];
static int messageCount;

/* Handles never repeat: window i is 16 * (i + 1), its input context that plus 8. */
static Window *window(intptr_t hWnd) {
    intptr_t i = hWnd / 16 - 1;
    return hWnd % 16 == 0 && i >= 0 && i < windowCount && windows[i].alive ? &windows[i] : 0;
}

static Context *context(intptr_t hImc) {
    intptr_t i = hImc / 16 - 1;
    return hImc % 16 == 8 && i >= 0 && i < windowCount ? &windows[i].context : 0;
}

static void record(int where, intptr_t hWnd, uint32_t msg, uintptr_t wParam, intptr_t lParam) {
    if (messageCount < 1024) {
        Message m = { where, hWnd, msg, (int64_t) wParam, lParam };
        messages[messageCount++] = m;
    }
}

static intptr_t send(intptr_t hWnd, uint32_t msg, uintptr_t wParam, intptr_t lParam) {
    Window *w = window(hWnd);
    return w ? ((WNDPROC) w->proc)(hWnd, msg, wParam, lParam) : 0;
}

/* The procedure a window is created with: it only records what reaches it. */
static intptr_t originalProc(intptr_t hWnd, uint32_t msg, uintptr_t wParam, intptr_t lParam) {
    record(1, hWnd, msg, wParam, lParam);
    return 0;
}

static int copyText(WCHAR *to, const WCHAR *from, int size) {
    int n = 0;
    while (from[n] && n < size - 1) { to[n] = from[n]; n++; }
    if (size > 0) to[n] = 0;
    return n;
}

static int textLength(const WCHAR *s) {
    int n = 0;
    while (s[n]) n++;
    return n;
}

/* Copies a result of size bytes, or only gives its size when the buffer length is 0. */
static uint32_t give(void *buf, uint32_t len, const void *from, uint32_t size) {
    if (len == 0) return size;
    if (len > size) len = size;
    memcpy(buf, from, len);
    return len;
}

int EnumWindows(WNDENUMPROC callback, intptr_t lParam) {
    for (int i = 0; i < windowCount; i++)
        if (windows[i].alive && !callback(16 * (i + 1), lParam)) break;
    return 1;
}

int GetWindowTextW(intptr_t hWnd, WCHAR *buf, int size) {
    Window *w = window(hWnd);
    return w ? copyText(buf, w->title, size) : 0;
}

int GetClassNameW(intptr_t hWnd, WCHAR *buf, int size) {
    Window *w = window(hWnd);
    return w ? copyText(buf, w->className, size) : 0;
}

uint32_t GetWindowThreadProcessId(intptr_t hWnd, uint32_t *pid) {
    Window *w = window(hWnd);
    if (!w) return 0;
    if (pid) *pid = w->pid;
    return w->pid;
}

intptr_t GetWindowLongPtrW(intptr_t hWnd, int index) {
    Window *w = window(hWnd);
    return w && index == -4 ? w->proc : 0;
}

intptr_t SetWindowLongPtrW(intptr_t hWnd, int index, intptr_t value) {
    Window *w = window(hWnd);
    if (!w || index != -4) return 0;
    intptr_t old = w->proc;
    w->proc = value;
    return old;
}

intptr_t CallWindowProcW(intptr_t proc, intptr_t hWnd, uint32_t msg, uintptr_t wParam, intptr_t lParam) {
    return ((WNDPROC) proc)(hWnd, msg, wParam, lParam);
}

intptr_t DefWindowProcW(intptr_t hWnd, uint32_t msg, uintptr_t wParam, intptr_t lParam) {
    record(2, hWnd, msg, wParam, lParam);
    return 0;
}

intptr_t SetActiveWindow(intptr_t hWnd) {
    intptr_t old = active;
    if (window(hWnd)) active = hWnd;
    return old;
}

intptr_t GetForegroundWindow(void) { return foreground; }

int IsWindow(intptr_t hWnd) { return window(hWnd) != 0; }

/* MAPVK_VK_TO_VSC for the key the mod sends; 0 where there is no translation. */
uint32_t MapVirtualKeyA(uint32_t code, uint32_t mapType) {
    if (mapType != 0) return 0;
    if (code == 0xA8) return 0x67;
    return 0;
}

/* Keyboard input becomes WM_KEYDOWN (or WM_KEYUP) at the foreground window's procedure. */
uint32_t SendInput(uint32_t count, INPUT *inputs, int size) {
    if (size != sizeof(INPUT)) return 0;
    for (uint32_t i = 0; i < count; i++) {
        if (inputs[i].type != 1) continue;
        int up = inputs[i].input.ki.dwFlags & 2;
        intptr_t lParam = 1 | (intptr_t) inputs[i].input.ki.wScan << 16
                | (intptr_t) (inputs[i].input.ki.dwFlags & 1) << 24 | (up ? 0xC0000000L : 0);
        send(foreground, up ? 0x101 : 0x100, inputs[i].input.ki.wVk, lParam);
    }
    return count;
}

intptr_t ImmGetContext(intptr_t hWnd) {
    Window *w = window(hWnd);
    return w ? w->himc : 0;
}

int ImmReleaseContext(intptr_t hWnd, intptr_t hImc) { return 1; }

intptr_t ImmAssociateContext(intptr_t hWnd, intptr_t hImc) {
    Window *w = window(hWnd);
    if (!w) return 0;
    intptr_t old = w->himc;
    w->himc = hImc;
    return old;
}

int ImmGetOpenStatus(intptr_t hImc) {
    Context *c = context(hImc);
    return c ? c->open : 0;
}

int ImmSetOpenStatus(intptr_t hImc, int open) {
    Context *c = context(hImc);
    if (c) c->open = open != 0;
    return c != 0;
}

/* NI_COMPOSITIONSTR with CPS_CANCEL drops the composition. */
int ImmNotifyIME(intptr_t hImc, uint32_t action, uint32_t index, uint32_t value) {
    Context *c = context(hImc);
    if (!c || action != 0x15 || index != 4) return 0;
    c->composing = 0;
    c->comp[0] = 0;
    return 1;
}

/* GCS_COMPSTR 8, GCS_COMPATTR 16, GCS_RESULTSTR 0x800; sizes in bytes. */
LONG ImmGetCompositionStringW(intptr_t hImc, uint32_t index, void *buf, uint32_t len) {
    Context *c = context(hImc);
    if (!c) return 0;
    if (index == 8) return give(buf, len, c->comp, 2 * textLength(c->comp));
    if (index == 16) return give(buf, len, c->attr, textLength(c->comp));
    if (index == 0x800) return give(buf, len, c->result, 2 * textLength(c->result));
    return 0;
}

/* CANDIDATELIST: dwSize, dwStyle, dwCount, dwSelection, dwPageStart, dwPageSize, the offsets of
   the strings from its start, then the strings. */
uint32_t ImmGetCandidateListW(intptr_t hImc, uint32_t index, void *buf, uint32_t len) {
    Context *c = context(hImc);
    if (!c || index != 0 || c->candidateCount == 0) return 0;
    static uint32_t list[6 + MAX_CANDIDATES + MAX_CANDIDATES * MAX_CHARS / 2];
    uint32_t n = c->candidateCount, size = 4 * (6 + n);
    for (uint32_t i = 0; i < n; i++) {
        int chars = textLength(c->candidates[i]) + 1;
        list[6 + i] = size;
        memcpy((char *) list + size, c->candidates[i], 2 * chars);
        size += 2 * chars;
    }
    uint32_t header[6] = { size, 1, n, c->selection, c->selection / 9 * 9, 9 };
    memcpy(list, header, sizeof header);
    return give(buf, len, list, size);
}

intptr_t StandInCreateWindow(const WCHAR *title, const WCHAR *className, int pid) {
    if (windowCount == MAX_WINDOWS) return 0;
    Window *w = &windows[windowCount++];
    memset(w, 0, sizeof *w);
    copyText(w->title, title, MAX_CHARS);
    copyText(w->className, className, MAX_CHARS);
    w->alive = 1;
    w->pid = pid;
    w->proc = (intptr_t) originalProc;
    w->himc = 16 * windowCount + 8;
    return 16 * windowCount;
}

void StandInDestroyWindow(intptr_t hWnd) {
    Window *w = window(hWnd);
    if (w) w->alive = 0;
    if (foreground == hWnd) foreground = 0;
    if (active == hWnd) active = 0;
}

void StandInSetForeground(intptr_t hWnd) {
    if (window(hWnd)) foreground = active = hWnd;
}

/* The context that typing goes to: none while the window has none or nothing is composed. */
static Context *typing(intptr_t hWnd) {
    Context *c = context(ImmGetContext(hWnd));
    return c && c->composing ? c : 0;
}

void StandInImeStartComposition(intptr_t hWnd) {
    Context *c = context(ImmGetContext(hWnd));
    if (!c) return;
    c->composing = 1;
    c->comp[0] = 0;
    send(hWnd, 0x10D, 0, 0);
}

void StandInImeCompose(intptr_t hWnd, const WCHAR *text, const uint8_t *attr) {
    Context *c = typing(hWnd);
    if (!c) return;
    int n = copyText(c->comp, text, MAX_CHARS);
    memcpy(c->attr, attr, n);
    send(hWnd, 0x10F, n ? text[n - 1] : 0, 8 | 16);
}

/* Opens the candidate list, or with a null list moves its selection. */
void StandInImeCandidates(intptr_t hWnd, const WCHAR *list, int count, int selection) {
    Context *c = typing(hWnd);
    if (!c || (!list && !c->candidateCount)) return;
    int opening = list != 0;
    for (int i = 0; list && i < count && i < MAX_CANDIDATES; i++)
        list += copyText(c->candidates[i], list, MAX_CHARS) + 1;
    if (list) c->candidateCount = count < MAX_CANDIDATES ? count : MAX_CANDIDATES;
    c->selection = selection;
    send(hWnd, 0x282, opening ? 5 : 3, 1);
}

void StandInImeCloseCandidates(intptr_t hWnd) {
    Context *c = typing(hWnd);
    if (!c || !c->candidateCount) return;
    c->candidateCount = 0;
    send(hWnd, 0x282, 4, 1);
}

void StandInImeCommit(intptr_t hWnd, const WCHAR *text) {
    Context *c = typing(hWnd);
    if (!c) return;
    int n = copyText(c->result, text, MAX_CHARS);
    c->comp[0] = 0;
    c->composing = 0;
    send(hWnd, 0x10F, n ? text[n - 1] : 0, 0x800);
    for (int i = 0; i < n; i++) send(hWnd, 0x286, text[i], 1);
    send(hWnd, 0x10E, 0, 0);
}

void StandInImeSetContext(intptr_t hWnd, int activate, intptr_t flags) {
    send(hWnd, 0x281, activate, flags);
}

/* Hands out what reached original procedures (1) and DefWindowProc (2), five values a message,
   and forgets it. */
int StandInTakeMessages(int64_t *out, int max) {
    int n = messageCount < max ? messageCount : max;
    memcpy(out, messages, n * sizeof(Message));
    messageCount = 0;
    return n;
}
