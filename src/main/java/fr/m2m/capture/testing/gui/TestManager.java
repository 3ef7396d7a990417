/*
 * Parses an XML test report with JDOM once, when the object is built, and exposes its test entries
 * as a list of ITestProperty. It also exposes the report's date and time strings, which are read
 * on demand from the kept document. The constructor builds the document and then fills the list
 * from every child of each root child named scenarii. Each entry takes its name attribute, a
 * duration in milliseconds summed from four unit tags, and a status parsed from a lower-cased
 * value attribute.
 */
package fr.m2m.capture.testing.gui;

import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;
import fr.m2m.capture.testing.gui.interfaces.ITestManager;
import fr.m2m.capture.testing.gui.interfaces.ITestProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class TestManager implements ITestManager
{
	private final List<ITestProperty> testProperties;
	private final Document doc;
	/**
	 * String.matches treats this as a regular expression, but with no metacharacters it acts as an
	 * exact tag-name match.
	 */
	private final String scenariiTag = "scenarii";
	public TestManager(final File file) {
		final SAXBuilder builder = new SAXBuilder();
		try {
			doc = builder.build(file);
		} catch (JDOMException | IOException e) {
			// Parse and read errors are rethrown unchecked, so the final doc field is either
			// assigned or construction fails.
			throw new RuntimeException(e);
		}


		testProperties = new ArrayList<>();
		loadTestProperties(testProperties);
	}

	private void loadTestProperties(final List<ITestProperty> propertiesToFill)
	{
		final Element root = doc.getRootElement();

		for (final Element tag : root.getChildren()) {
			if(tag.getName().matches(scenariiTag)) {
				for (final Element test : tag.getChildren()) {
					final Attribute attName = test.getAttribute("name");
					// JDOM returns null for a missing child or attribute, so a test without a name
					// attribute or a status tag with a value attribute throws NullPointerException
					// here.
					final Attribute attStatus = test.getChild("status").getAttribute("value");
					propertiesToFill.add(new TestProperty(attName.getValue(),
							getDurationMs(test.getChild("duration")),
							EnumTestStatus.fromValue(attStatus.getValue().toLowerCase())));
				}
			}
		}
	}

	/**
	 * Needs millisecond, second, minute and hour children, each with a numeric value attribute.
	 * For example, 500 ms, 2 s, 1 min and 0 h give 500 + 2000 + 60000 = 62500. The sum is rounded
	 * to a long and widened back to double.
	 */
	private double getDurationMs(final Element durationTag)
	{
		final double milliseconds = Double
				.parseDouble(durationTag.getChild("millisecond").getAttribute("value").getValue());
		final double seconds = Double
				.parseDouble(durationTag.getChild("second").getAttribute("value").getValue());
		final double minutes = Double
				.parseDouble(durationTag.getChild("minute").getAttribute("value").getValue());
		final double hours = Double
				.parseDouble(durationTag.getChild("hour").getAttribute("value").getValue());

		return Math.round(milliseconds + seconds * 1000 + minutes * (60 * 1000) + hours * (60 * 60 * 1000));
	}

	@Override
	public List<ITestProperty> getTestProperties() {
		return testProperties;
	}

	@Override
	public String getDate()
	{
		return doc.getRootElement().getChild("date").getAttribute("value").getValue();
	}

	@Override
	public String getTime()
	{
		return doc.getRootElement().getChild("time").getAttribute("value").getValue();
	}

}
