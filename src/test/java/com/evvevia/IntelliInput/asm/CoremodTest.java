/*
 * Checks the coremod entry point and its transformer. The plugin must name the transformer and the
 * container and keep the jar location it is given. The transformer must swap in the archive's
 * bytes only for a handled class the archive holds, and only on the client side.
 */
package com.evvevia.IntelliInput.asm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.BeforeClass;
import org.junit.Test;

import example.Host;

public class CoremodTest {
    static final String FIELD = "net.minecraft.client.gui.GuiTextField";
    /**
     * COPY is what the archive holds for GuiTextField and GAME is the game's bytes passed to
     * transform, so the result shows which of the two was used.
     */
    static final byte[] COPY = { 1, 2, 3 }, GAME = { 9 };

    @BeforeClass
    public static void start() {
        Host.start();
    }

    @Test
    public void pluginNamesTransformerAndContainerAndKeepsLocation() {
        IntelliInputCorePlugin plugin = new IntelliInputCorePlugin();
        File jar = new File("IntelliInput.jar");
        plugin.injectData(Collections.<String, Object>singletonMap("coremodLocation", jar));

        assertArrayEquals(new String[] { IntelliInputTransformer.class.getName() }, plugin.getASMTransformerClass());
        assertEquals(IntelliInputModContainer.class.getName(), plugin.getModContainerClass());
        assertSame(jar, IntelliInputCorePlugin.location);
    }

    @Test
    public void swapsOnlyListedClassesThatTheArchiveHoldsOnAWindowsClient() throws Exception {
        File jar = File.createTempFile("mod", ".jar");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            zip.putNextEntry(new ZipEntry("net/minecraft/client/gui/GuiTextField.class"));
            zip.write(COPY);
        }
        IntelliInputCorePlugin.location = jar;
        IntelliInputTransformer transformer = new IntelliInputTransformer();

        assertArrayEquals(COPY, transformer.transform("bdd", FIELD, GAME));
        assertSame(GAME, transformer.transform("bcd", "net.minecraft.client.gui.GuiChat", GAME));
        // ChatAllowedCharacters is not in this archive, so the game's array comes back unchanged.
        assertSame(GAME, transformer.transform("net.minecraft.util.ChatAllowedCharacters", "net.minecraft.util.ChatAllowedCharacters", GAME));
        FMLLaunchHandler.launch(Side.SERVER);
        // On the server side nothing is swapped, not even a class the archive holds; the client
        // side is restored afterwards for later tests.
        assertSame(GAME, transformer.transform("bdd", FIELD, GAME));
        FMLLaunchHandler.launch(Side.CLIENT);
    }
}
