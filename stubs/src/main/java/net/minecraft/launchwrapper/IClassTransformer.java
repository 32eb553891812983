package net.minecraft.launchwrapper;

/** Stand-in for launchwrapper's hook that may change each class's bytes as it loads. */
public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
