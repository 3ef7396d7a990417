/*
 * Kinds of test, each tied to a text form. fromValue maps that text back to its constant
 * case-sensitively and throws IllegalArgumentException on an unknown value.
 */
package fr.m2m.capture.testing.gui.enumcapturetest;

public enum EnumTestType {
    REF("reference_update"),
    XML("xml"),
    YML("yaml"),
    TXT("text"),
    HAL("HAL_Settings");

    private final String value;

    EnumTestType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static EnumTestType fromValue(String v) {
        for (EnumTestType c: EnumTestType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
