package com.evvevia.IntelliInput.asm;

import java.io.File;
import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * The coremod entry point that FML creates from the jar's FMLCorePlugin manifest entry.
 */
public class IntelliInputCorePlugin implements IFMLLoadingPlugin {
	/** The mod's own jar, which IntelliInputTransformer reads the replacement classes from. */
	public static File location;

	@Override
	public String[] getASMTransformerClass() {
		return new String[] { IntelliInputTransformer.class.getName() };
	}

	@Override
	public String getModContainerClass() {
		return IntelliInputModContainer.class.getName();
	}

	@Override
	public String getSetupClass() {
		return null;
	}

	@Override
	public void injectData(Map<String, Object> data) {
		location = (File) data.get("coremodLocation");
	}

	@Override
	public String getAccessTransformerClass() {
		return null;
	}
}
