/*
 * Registers a Forge mod container with fixed metadata. At initialization it disables itself on a
 * server or outside Windows; otherwise it locates the game window, turns the IME off, reads two
 * options from a config file and subscribes to ticks. Each render tick then hands control to
 * TickHandler.run, which recomputes the IME state.
 */
package com.evvevia.IntelliInput.asm;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.evvevia.IntelliInput.IntelliInput;
import com.evvevia.IntelliInput.TickHandler;

import java.io.File;
import java.util.Arrays;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.FMLLog;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

public class IntelliInputModContainer extends DummyModContainer {
	public IntelliInputModContainer() {
		super(new ModMetadata());
		ModMetadata meta = getMetadata();
		meta.modId    = "intelliinput";
		meta.name     = "IntelliInput for 1.8";
		meta.version  = "2.4";
		meta.authorList = Arrays.asList("Mod Author");
		meta.description = "Minecraft\u4e0a\u3067IMM32\u306b\u5bfe\u5fdc\u3057\u305fIME\u3092\u5229\u7528\u53ef\u80fd\u306b\u3059\u308bMOD\u3067\u3059\u3002IntelliInput\u306f\u3001Apache Software License version 2.0\u306eJava Native Access\u3092\u5229\u7528/\u540c\u68b1\u3057\u3066\u3044\u307e\u3059\u3002";
		meta.url         = "http://mods.example/IntelliInput";
		meta.logoFile    = "/IntelliInput2_logo.png";
	}
	
	@Override
	public boolean registerBus(EventBus bus, LoadController controller) {
		// Joining the lifecycle bus is what lets init receive the initialization event; returning
		// true reports the container as active.
		bus.register(this);
		return true;
	}
	
	@Subscribe
	public void init(FMLInitializationEvent evt) {
		// Both guards return before any bus registration, so a disabled container never receives
		// ticks.
		if(evt.getSide() == Side.SERVER) {
			setEnabledState(false);
			FMLLog.severe("[IntelliInput] IntelliInput is disabled. Don't install to Server!", new Object());
			return;
		} else if(!IntelliInput.isWindows()) {
			setEnabledState(false);
			FMLLog.severe("[IntelliInput] IntelliInput is disabled. Works on Windows only!", new Object());
			return;
		}
		
		// Initialize
		IntelliInput.SearchhWnd();
		// The IME starts off until a tick finds a usable text box.
		IntelliInput.DisableIME();
		
		// Registering on the FML game bus is what delivers tickEvent below.
		FMLCommonHandler.instance().bus().register(this);
		
		// Read config file
		Configuration config = new Configuration(new File(getMinecraftDir(), "config/IntelliInput.cfg"));
		// get creates the key with its default when absent, and set writes the parsed value back
		// so save persists it; a missing sanitizing entry is saved as true.
		Property sanitizing = config.get("fix", "sanitizing", true);
		IntelliInput.sanitizing = sanitizing.getBoolean(true);
		sanitizing.set(IntelliInput.sanitizing);
		// Same pattern for the sign option, whose default is false.
		Property legacyLengthLimit = config.get("sign", "LegacyLengthLimit", false);
		IntelliInput.legacyLengthLimit = legacyLengthLimit.getBoolean(false);
		legacyLengthLimit.set(IntelliInput.legacyLengthLimit);
		config.save();
		
		FMLLog.info("-IntelliInput Initialization-", new Object());
	}
	
	@SubscribeEvent
	public void tickEvent(TickEvent.RenderTickEvent event) {
		// No phase is filtered, so run is called for both the start and end phase of each render
		// tick.
		TickHandler.run();
	}
	
	private File getMinecraftDir()
	{
		// Relative to the working directory, so the config resolves to ./config/IntelliInput.cfg.
		return new File(".");
	}
}
