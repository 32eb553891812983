package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;

/** Stand-in for FML's container of a mod without a mod class: its metadata and enabled state. */
public class DummyModContainer {
    private final ModMetadata metadata;
    private boolean enabled = true;

    public DummyModContainer(ModMetadata metadata) {
        this.metadata = metadata;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    /** FML posts the loading events on the bus of a container that returns true. */
    public boolean registerBus(EventBus bus, LoadController controller) {
        return false;
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
