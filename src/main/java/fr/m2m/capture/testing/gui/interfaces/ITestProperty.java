package fr.m2m.capture.testing.gui.interfaces;

import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;

/**
 * One test of a report, as a row of the viewer's table.
 */
public interface ITestProperty {

    String getTestName();

    /**
     * Shown in the viewer's first column: "weld.capture_acq.yml" appears as "weld.capture_acq".
     */
    String getTestNameWithoutDecoration();

    double getTestDuration();

    EnumTestStatus getTestStatus();

    /**
     * The label of the action button, or an empty string when the test has no action.
     */
    String getAction();

    /**
     * The label of the button that promotes the result to reference, or an empty string.
     */
    String getUseAsRef();

    boolean isAcq();
}
