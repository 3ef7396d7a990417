package fr.m2m.capture.testing.gui;

import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;
import fr.m2m.capture.testing.gui.interfaces.ITestProperty;
import fr.m2m.capture.testing.review.TestAPICapture;

import org.apache.commons.io.FilenameUtils;

/**
 * One row of a report, fixed at construction; the status alone decides both button labels.
 */
public class TestProperty implements ITestProperty
{
	private final String testName;
	private final double testDuration;
	private final EnumTestStatus testStatus;

	public TestProperty(final String testName, final double testDuration, final EnumTestStatus testStatus) {
		this.testName = testName;
		this.testDuration = testDuration;
		this.testStatus = testStatus;
	}

	@Override
	public String getTestName() {
		return testName;
	}

	/**
	 * The name less its last extension, e.g. "3.2/name.capture_app" gives "3.2/name".
	 */
	@Override
	public String getTestNameWithoutDecoration() {
		return FilenameUtils.removeExtension(testName);
	}

	@Override
	public double getTestDuration() {
		return testDuration;
	}

	@Override
	public EnumTestStatus getTestStatus() {
		return testStatus;
	}

	/**
	 * The labels match the viewer's actions: added tests can be added to the references, removed
	 * ones removed from them and failed ones compared; a success has no action.
	 */
	@Override
	public String getAction() {
		// A null status throws NullPointerException here, while getUseAsRef gives an empty string
		// for it.
		switch (testStatus) {
		case added:
			return "Add";
		case removed:
			return "Remove";
		case failure:
			return "Compare";
		default:
			return "";
		}
	}

	@Override
	public String getUseAsRef() {
		// Only a failure can be promoted to reference; any other status leaves the button without
		// text.
		return testStatus == EnumTestStatus.failure ? "Use as ref" : "";
	}

	@Override
	public boolean isAcq() {
		return TestAPICapture.isCaptureAcq(testName);
	}
}
