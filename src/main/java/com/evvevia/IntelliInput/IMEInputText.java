package com.evvevia.IntelliInput;

import java.util.List;

/**
 * One run of the composition: consecutive characters with the same attribute.
 */
public class IMEInputText {
    public IMEAttribute attribute;
    public String text;

    public IMEInputText(IMEAttribute attribute, String text) {
        this.attribute = attribute;
        this.text = text;
    }

    /**
     * The runs as a widget shows them, each underlined and the target behind targetMarker, so
     * that IntelliInputRenderer finds it.
     */
    public static String format(List<IMEInputText> inputTexts, String targetMarker) {
        StringBuilder builder = new StringBuilder();
        if (inputTexts != null) {
            for (IMEInputText inputText : inputTexts) {
                builder.append(inputText.attribute.isTarget() ? targetMarker : "§n").append(inputText.text).append("§r");
            }
        }
        return builder.toString();
    }
}
