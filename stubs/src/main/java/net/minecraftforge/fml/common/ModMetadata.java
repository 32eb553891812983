package net.minecraftforge.fml.common;

import java.util.List;

/** Stand-in for FML's description of a mod. */
public class ModMetadata {
    public String modId, name, version, description, url, logoFile;
    public List<String> authorList;
}
