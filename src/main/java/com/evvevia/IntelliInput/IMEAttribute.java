package com.evvevia.IntelliInput;

/**
 * The IMM32 attribute (ATTR_*) of one composition character. Each byte maps to one shared value,
 * so characters of equal attribute compare equal with ==.
 */
public enum IMEAttribute {
    INPUT, TARGET_CONVERTED, CONVERTED, TARGET_NOTCONVERTED, INPUT_ERROR, FIXEDCONVERTED;

    public static IMEAttribute fromByte(byte value) {
        return values()[value];
    }

    /** The run being converted, which the widgets mark. */
    public boolean isTarget() {
        return this == TARGET_CONVERTED || this == TARGET_NOTCONVERTED;
    }
}
