package net.minecraftforge.common.config;

/** Stand-in for one value of Forge's config file, kept as the text that is written. */
public class Property {
    String value;

    Property(String value) {
        this.value = value;
    }

    public boolean getBoolean(boolean defaultValue) {
        return value.equals("true") || value.equals("false") ? Boolean.parseBoolean(value) : defaultValue;
    }

    public void set(boolean value) {
        this.value = String.valueOf(value);
    }
}
