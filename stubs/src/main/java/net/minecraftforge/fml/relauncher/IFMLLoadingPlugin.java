package net.minecraftforge.fml.relauncher;

import java.util.Map;

/** Stand-in for FML's coremod entry point, which the jar's FMLCorePlugin manifest entry names. */
public interface IFMLLoadingPlugin {
    String[] getASMTransformerClass();

    String getModContainerClass();

    String getSetupClass();

    /** FML hands in "coremodLocation", the coremod's jar as a File, among others. */
    void injectData(Map<String, Object> data);

    String getAccessTransformerClass();
}
