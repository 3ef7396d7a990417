package fr.m2m.capture.testing.gui.interfaces;

import java.util.List;

/**
 * A test report as the viewer reads it: its tests, and the date and time it was written.
 */
public interface ITestManager {

    List<ITestProperty> getTestProperties();

    String getDate();

    String getTime();
}
