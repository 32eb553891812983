/*
 * Runs the built mod jar through one scripted session, with the test host playing the game, FML
 * and Windows. It loads the coremod named in the jar's manifest, asks its transformer which of
 * four classes come from the jar, initializes the mod container and prints the config it wrote. A
 * chat screen with a focused field then receives a composition, candidates and a commit, and the
 * drawn output and the resulting text are printed. A signed book and a sign follow, each reporting
 * whether the IME is on. Each screen change is followed by a tick before any input is sent.
 */
package example;

import com.evvevia.IntelliInput.IMEInputText;
import com.evvevia.IntelliInput.IntelliInput;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef.HWND;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;
import net.minecraftforge.fml.relauncher.Side;

import org.lwjgl.input.Keyboard;

import standin.Windows;

/**
 * Plays the game, FML and Windows around the built mod jar for one short session. Arguments, all
 * optional: the composition, its candidates (comma-separated, the second selected) and the text
 * committed.
 */
public class Example {
    /** A chat-like screen: one focused text field while it is open. */
    static class ChatScreen extends GuiScreen {
        /**
         * Set when the screen is initialized, so it exists only once the screen has been opened.
         */
        GuiTextField field;

        @Override
        public void func_73866_w_() {
            Keyboard.enableRepeatEvents(true);
            field = new GuiTextField(0, field_146289_q, 4, 200, 200, 12);
            // A focused field while key repeat is on is the case in which TickTest expects the IME
            // to be on.
            field.func_146195_b(true);
        }

        @Override
        public void func_146281_b() {
            Keyboard.enableRepeatEvents(false);
        }
    }

    public static void main(String[] args) throws Exception {
        String composition = args.length > 0 ? args[0] : "今日は";
        String[] candidates = (args.length > 1 ? args[1] : "今日,京,教,強,凶").split(",");
        String committed = args.length > 2 ? args[2] : "（今日は）";

        HWND game = Host.start();

        // FML: the coremod named in the jar's manifest, its transformer, then its mod container.
        File jar = new File("../IntelliInput-2.4.jar").getCanonicalFile();
        String pluginName;
        try (JarFile jarFile = new JarFile(jar)) {
            pluginName = jarFile.getManifest().getMainAttributes().getValue("FMLCorePlugin");
        }
        // The entry point is loaded by the name in the jar's own manifest.
        IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName(pluginName).newInstance();
        plugin.injectData(Collections.<String, Object>singletonMap("coremodLocation", jar));
        for (String transformerName : plugin.getASMTransformerClass()) {
            IClassTransformer transformer = (IClassTransformer) Class.forName(transformerName).newInstance();
            for (String name : new String[] { "net.minecraft.client.gui.GuiTextField", "net.minecraft.client.gui.GuiScreenBook",
                    "net.minecraft.client.gui.inventory.GuiEditSign", "net.minecraft.util.ChatAllowedCharacters" }) {
                // The result is compared to this array by identity: getting the same array back
                // means the game's class is kept, and any other array came from the jar.
                byte[] gameClass = new byte[0];
                byte[] loaded = transformer.transform(name, name, gameClass);
                System.out.println(name + ": " + (loaded != gameClass ? "from the jar, " + loaded.length + " bytes" : "the game's"));
            }
        }
        DummyModContainer container = (DummyModContainer) Class.forName(plugin.getModContainerClass()).newInstance();
        com.google.common.eventbus.EventBus bus = new com.google.common.eventbus.EventBus();
        // The initialization event is posted only when registerBus accepts the container.
        if (container.registerBus(bus, new LoadController())) {
            bus.post(new FMLInitializationEvent(Side.CLIENT));
        }
        System.out.println("enabled: " + container.isEnabled() + "; config/IntelliInput.cfg:");
        // Prints the config file as the container wrote it during initialization.
        System.out.print(new String(Files.readAllBytes(new File("config/IntelliInput.cfg").toPath()), StandardCharsets.UTF_8));

        // The session: a chat screen with a focused text field.
        Minecraft mc = Minecraft.func_71410_x();
        ChatScreen chat = new ChatScreen();
        mc.func_147108_a(chat);
        // The tick lets the mod respond to the opened chat screen before anything is composed.
        Host.tick();
        Windows.INSTANCE.StandInImeStartComposition(game);
        byte[] attributes = new byte[composition.length()];
        for (int i = 0; i < attributes.length; i++) {
            // The first half, rounded up, is TARGET_CONVERTED (ordinal 1) and the rest is
            // CONVERTED (2); for "今日は" that gives 2 target characters and 1 converted.
            attributes[i] = (byte) (i < (attributes.length + 1) / 2 ? 1 : 2);
        }
        Host.compose(composition, attributes);
        Host.tick();
        for (IMEInputText run : chat.field.imeInputTexts) {
            System.out.println("run " + run.attribute + ": " + run.text);
        }
        // Selection 1 marks the second candidate.
        Windows.candidates(game, 1, candidates);
        Host.tick();
        // Gui.drawn is cleared so the listing holds only what the field's draw call adds.
        Gui.drawn.clear();
        chat.field.func_146194_f();
        System.out.println("drawn:");
        for (String drawn : Gui.drawn) {
            System.out.println("  " + drawn);
        }
        Windows.INSTANCE.StandInImeCloseCandidates(game);
        Windows.INSTANCE.StandInImeCommit(game, Native.toCharArray(committed));
        // The tick comes before the field's text is read back.
        Host.tick();
        System.out.println("text field: " + chat.field.func_146179_b());

        // A signed book takes nothing: the IME goes off, so what the player types composes nothing.
        mc.func_147108_a(null);
        Host.tick();
        // Passing false makes the book signed, so its commitText ignores text and it never calls
        // RenderViewColor.
        GuiScreenBook book = new GuiScreenBook(null, null, false);
        mc.func_147108_a(book);
        Host.tick();
        Windows.INSTANCE.StandInImeStartComposition(game);
        Host.compose(composition, attributes);
        // Prints whether an input context is still attached and whatever runs the book received.
        System.out.println("signed book, IME on: " + (IntelliInput.getHImc() != null) + ", composition: " + book.imeInputTexts);

        // A sign: committed text, then the red colour button (the column at width - 30, row 2).
        mc.func_147108_a(null);
        Host.tick();
        TileEntitySign sign = new TileEntitySign();
        GuiEditSign editSign = new GuiEditSign(sign);
        mc.func_147108_a(editSign);
        Host.tick();
        Host.type(committed);
        // 32 + 2 * 16 + 4 = 68 puts the click 4 pixels into row 2 of the 16-pixel rows, and width
        // - 25 lands 5 pixels into the column at width - 30.
        editSign.func_73864_a(editSign.field_146294_l - 25, 32 + 2 * 16 + 4, 0);
        // Typed after the colour code, so the composition follows the code on the edited line.
        Host.type(composition);
        System.out.println("sign, IME on: " + (IntelliInput.getHImc() != null) + ", lines: " + String.join(" | ", sign.field_145915_a));
        // Closing the screen and ticking lets the last line report the IME state with no screen
        // open.
        mc.func_147108_a(null);
        Host.tick();
        System.out.println("screen closed, IME on: " + (IntelliInput.getHImc() != null));
    }
}
