/*
 * Replaces whole client classes as they load: when one of four listed GUI and text classes is
 * loaded on a Windows client, its bytes are swapped for the class file of the same name read from
 * the archive at IntelliInputCorePlugin.location. If that location is unset, the entry is absent
 * or reading fails, the original bytes are kept and an error is logged.
 */
package com.evvevia.IntelliInput.asm;

import com.evvevia.IntelliInput.IntelliInput;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.common.FMLLog;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.objectweb.asm.Opcodes;

public class IntelliInputTransformer implements IClassTransformer, Opcodes {
	
	/**
	 * Compared against transformedName, so entries use dotted mapped names rather than the first
	 * name passed to transform.
	 */
	private static final String[] requiredClass = new String[] {
		"net.minecraft.client.gui.GuiTextField",
		"net.minecraft.client.gui.GuiScreenBook",
		"net.minecraft.client.gui.inventory.GuiEditSign",
		"net.minecraft.util.ChatAllowedCharacters"};
	
	
	public byte[] transform(String name, String transformedName, byte[] bytes) {
		if ((FMLLaunchHandler.side().equals(Side.CLIENT)) &&
			(Arrays.asList(requiredClass).contains(transformedName)) &&
			(IntelliInput.isWindows())) {
			
			try {
				FMLLog.info("[IntelliInput] Replacing : " + name + " " + transformedName, "");
				bytes = replaceClass(bytes, name, transformedName);
			} catch (Exception e) {
				// Wrapping in RuntimeException halts loading of the class; replaceClass catches
				// its own read failures, so this chiefly covers close errors thrown from its
				// finally block.
				throw new RuntimeException("failed : IntelliInput loading", e);
			}
		}

		return bytes;
	}
	
	private byte[] replaceClass(byte[] bytes, String name, String transformedName) throws IOException
	{
		ZipFile zf = null;
		InputStream zi = null;
		if (IntelliInputCorePlugin.location == null) {
			FMLLog.severe("[IntelliInput][ERROR] ReplaceClass failed: " + transformedName, "");
			return bytes;
		}
		// Dotted name to archive path, e.g. net.minecraft.util.ChatAllowedCharacters becomes
		// net/minecraft/util/ChatAllowedCharacters.class.
		String readclass = transformedName.replace('.', '/') + ".class";
		try
		{
			zf = new ZipFile(IntelliInputCorePlugin.location);
			Enumeration<? extends ZipEntry> ents = zf.entries();
			ZipEntry ze = null;
			ZipEntry entry;
			// Linear scan that stops at the first entry whose path matches.
			while (ents.hasMoreElements())
			{
				entry = ents.nextElement();
				if (entry.getName().equals(readclass))
				{
					ze = entry;
					break;
				}
			}
			if (ze != null)
			{
				zi = zf.getInputStream(ze);
				// The buffer is sized from the entry's recorded uncompressed size.
				byte[] replaced = new byte[(int)ze.getSize()];
				int offset = 0;
				while (offset < replaced.length)
				{
					// read may return fewer bytes than asked, so the loop resumes at offset until
					// the buffer is full or the stream ends.
					int read = zi.read(replaced, offset, replaced.length - offset);
					if (read < 0)
						break;
					offset += read;
				}
				FMLLog.info("[IntelliInput] Replace Complete: " + ze.getName(), "");
				return replaced;
			}
			// Thrown so the catch below logs the missing entry and the original bytes are
			// returned.
			throw new FileNotFoundException("動作に必要なファイルが見つかりません");
		}
		catch (Exception ex)
		{
			FMLLog.severe("[IntelliInput] Class replace failed! " + ex.getMessage() + " Class:" + readclass + " (" + transformedName + ")", "");
		}
		finally
		{
			// Runs on every path, including the early return of the replaced bytes, so both the
			// stream and archive are released.
			if (zi != null)
				zi.close();
			if (zf != null)
				zf.close();
		}
		// Reached only after a logged failure, handing back the class unchanged.
		return bytes;
	}
}
