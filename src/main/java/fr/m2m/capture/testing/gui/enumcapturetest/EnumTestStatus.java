/*
 * Test outcome statuses, each with a text form read by fromValue and a priority that orders the
 * status column, from failure at 0 to success at 3.
 */
package fr.m2m.capture.testing.gui.enumcapturetest;

public enum EnumTestStatus {
    success("success", 3),
    failure("failure", 0),
    removed("removed", 2),
    added("added", 1);

    public String value;
    public int priority;

    EnumTestStatus(String value, int priority){
        this.value = value;
        this.priority = priority;
    }

    public String getValue(){
        return this.value;
    }

    public int getPriority(){return this.priority;}

    /**
     * Matching is exact and case-sensitive, and unknown or null text throws
     * IllegalArgumentException.
     */
    public static EnumTestStatus fromValue(String v) {
        for (EnumTestStatus c: EnumTestStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
