/*
 * Writes indented, dash-prefixed text dumps of capture-review API objects to a PrintWriter, with
 * one static routine per probed interface method, all sharing the parameters obj, pw, tabCount,
 * binaryEncoding and parameterTypes. Each routine takes its probe inputs from the object itself,
 * such as curve points, trigger ids, axis lengths, transducers or value steps, and prints each
 * input next to the method's result. Bulk numeric results are packed as floats into a ByteBuffer
 * sized beforehand and passed to writeByteBuffer, which writes either a five-characters-per-int
 * text encoding or only the buffer's hash code, depending on binaryEncoding. Nested result objects
 * go to logFieldsToFile or logObjectToFile from TestAPICapture at tabCount + 1.
 */
package fr.m2m.capture.testing.review;

import static fr.m2m.capture.testing.review.TestAPICapture.getTabs;
import static fr.m2m.capture.testing.review.TestAPICapture.logFieldsToFile;
import static fr.m2m.capture.testing.review.TestAPICapture.logObjectToFile;

import fr.cea.impact.core.utils.maths.MathUtil;
import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.colorMap.EColorMapType;
import fr.m2m.capture.review.colorMap.IColor;
import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.data.tfm.IDepthData;
import fr.m2m.capture.review.data.tfm.IImageData;
import fr.m2m.capture.review.data.tfm.IPixelData;
import fr.m2m.capture.review.dataAccess.IAtfmProfileEchoDataAccess;
import fr.m2m.capture.review.dataAccess.IEncodedScanDataAccess;
import fr.m2m.capture.review.dataAccess.IGainDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmHorizontalEchoDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmImageDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmPwiChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmVerticalEchoDataAccess;
import fr.m2m.capture.review.dataAccess.ITimedScanDataAccess;
import fr.m2m.capture.review.gain.IDacCurve;
import fr.m2m.capture.review.gain.IDacPoint;
import fr.m2m.capture.review.gain.ITcgCurve;
import fr.m2m.capture.review.gain.ITcgPoint;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.gate.IGateRecording;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.salvo.IAtfmSalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.salvo.ITfmArea;
import fr.m2m.capture.review.salvo.ITfmSalvo;
import fr.m2m.capture.review.scan.EAxisDirection;
import fr.m2m.capture.review.scan.IEncodedScan;
import fr.m2m.capture.review.scan.IScanAxis;
import fr.m2m.capture.review.scan.ITimedScan;
import fr.m2m.capture.review.specimen.EGeometryType;
import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.specimen.IMaterial;
import fr.m2m.capture.review.sweep.IRaypath;
import fr.m2m.capture.review.transducer.EWaveType;
import fr.m2m.capture.review.transducer.ITransducer;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Holds only static routines and one constant, with no mutable state, so routines can run in any
 * order; each one writes only to the PrintWriter it is given.
 */
public class TestAPISpecificMethods {

    /**
     * Reference level passed to every DAC value query in this class, so the DAC curve and DAC
     * point dumps are evaluated at the same level.
     */
    private static final float DEFAULT_TCG_REFERENCE_LEVEL = 80;

    // ITcgCurve

    public static void test_ITcgCurve_getGain(ITcgCurve obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                              Class<?>[] parameterTypes) {
        // Probes the curve halfway between each pair of consecutive points rather than at the
        // points themselves. Example: points at tof 0, 10 and 30 give probes 5 and 20. A curve
        // with fewer than two points prints nothing.
        final List<ITcgPoint> points = obj.getPoints();
        final String tabs = getTabs(tabCount);
        ITcgPoint lastPoint = null;
        for (final ITcgPoint point : points) {
            if (lastPoint != null) {
                // Midpoint is the earlier tof plus half the gap, computed in float; for tof 10 and
                // 30 this is 10 + 20 / 2 = 20.
                final float tof = lastPoint.getTof() + (point.getTof() - lastPoint.getTof()) / 2;
                pw.println(tabs + "- " + tof + ": " + obj.getGain(tof));
            }
            lastPoint = point;
        }
    }


    // IDacCurve

    public static void test_IDacCurve_getValue(IDacCurve obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                               Class<?>[] parameterTypes) {
        // Uses the same midpoint probing as the TCG dump, but each probe also takes the fixed
        // reference level; with fewer than two points nothing is printed.
        final List<IDacPoint> points = obj.getPoints();
        final String tabs = getTabs(tabCount);
        IDacPoint lastPoint = null;
        for (final IDacPoint point : points) {
            if (lastPoint != null) {
                final float tof = lastPoint.getTof() + (point.getTof() - lastPoint.getTof()) / 2;
                pw.println(tabs + "- " + tof + ": " + obj.getValue(tof, DEFAULT_TCG_REFERENCE_LEVEL));
            }
            lastPoint = point;
        }
    }

    // IDacPoint

    public static void test_IDacPoint_getValue(IDacPoint obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                               Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Writes only the value at the class reference level, on one line at the current
        // indentation.
        pw.println(tabs + obj.getValue(TestAPISpecificMethods.DEFAULT_TCG_REFERENCE_LEVEL));
    }

    // IColorMap

    public static void test_ILinearColorMap_getColorForValue(IColorMap obj, PrintWriter pw, int tabCount,
                                                             boolean binaryEncoding, Class<?>[] parameterTypes) {
        // Only LINEAR maps produce output; any other type falls through to the empty default
        // branch and writes nothing.
        final EColorMapType colortype = obj.type();
        final String tabs = getTabs(tabCount);
        switch (colortype) {
            case LINEAR:
                final int nbSteps = 10;
                // Eleven samples from 0.0 to 1.0 in tenths: i runs from 0 to 10 and is divided by
                // nbSteps 10, so both ends of the unit range are included.
                for (int i = 0; i < 11; i++) {
                    final Double point = (double) i / nbSteps;
                    pw.println(tabs + "- " + point + ": ");
                    // The color is logged one indentation level deeper than its key line.
                    logFieldsToFile(IColor.class, obj.asLinear().getColorForValue(point), tabCount + 1, pw, binaryEncoding);
                }
                break;
            default:
        }
    }

    /**
     * Mirror of the linear dump for DISCRETE maps: the same eleven values from 0.0 to 1.0, and
     * other map types print nothing.
     */
    public static void test_IDiscreteColorMap_getColorForValue(IColorMap obj, PrintWriter pw, int tabCount,
                                                               boolean binaryEncoding, Class<?>[] parameterTypes) {
        final EColorMapType colortype = obj.type();
        final String tabs = getTabs(tabCount);
        switch (colortype) {
            case DISCRETE:
                final int nbSteps = 10;
                for (int i = 0; i < 11; i++) {
                    final Double point = (double) i / nbSteps;
                    pw.println(tabs + "- " + point + ": ");
                    logFieldsToFile(IColor.class, obj.asDiscrete().getColorForValue(point), tabCount + 1, pw, binaryEncoding);
                }
                break;
            default:
        }
    }

    /**
     * Walks the map's value steps in order and logs the color above each step, with special cases
     * for the first and last step.
     */
    public static void test_IDiscreteColorMap_getColorAboveStep(IColorMap obj, PrintWriter pw, int tabCount,
                                                                boolean binaryEncoding, Class<?>[] parameterTypes) {
        final EColorMapType colortype = obj.type();
        // Steps are copied into a list so they can be read by index, which the first-step and
        // last-step checks below need.
        final List<Double> steps = new ArrayList<>(obj.getValueSteps());
        final String tabs = getTabs(tabCount);
        switch (colortype) {
            case DISCRETE:
                for (int i = 0; i < steps.size(); i++) {
                    final Double step = steps.get(i);
                    // From the second step on, a step whose above-color is null gets a bare key
                    // line with no color under it.
                    if (i > 0 && obj.asDiscrete().getColorAboveStep(step) == null) {
                        pw.println(tabs + "- " + step + ": ");
                    }
                    // The last step never has its above-color logged. Example with steps 0, 0.5
                    // and 1: colors are logged above 0 and above 0.5, and step 1 gets a key line
                    // only if its above-color is null.
                    if (i < steps.size() - 1) {
                        pw.println(tabs + "- " + step + ": ");
                        logFieldsToFile(IColor.class, obj.asDiscrete().getColorAboveStep(step), tabCount + 1, pw, binaryEncoding);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Counterpart of the above-step dump that logs the color below each step.
     */
    public static void test_IDiscreteColorMap_getColorBelowStep(IColorMap obj, PrintWriter pw, int tabCount,
                                                                boolean binaryEncoding, Class<?>[] parameterTypes) {
        final EColorMapType colortype = obj.type();
        // Indexed copy of the steps, used for the same first-step and last-step checks as in the
        // above-step dump.
        final List<Double> steps = new ArrayList<>(obj.getValueSteps());
        final String tabs = getTabs(tabCount);
        switch (colortype) {
            case DISCRETE:
                for (int i = 0; i < steps.size(); i++) {
                    final Double step = steps.get(i);
                    // The first step never has its below-color logged, and every later step logs
                    // its key and below-color. Example with steps 0, 0.5 and 1: colors are logged
                    // below 0.5 and below 1.
                    if (i > 0) {
                        pw.println(tabs + "- " + step + ": ");
                        logFieldsToFile(IColor.class, obj.asDiscrete().getColorBelowStep(step), tabCount + 1, pw, binaryEncoding);
                    }
                    // For every step except the last, a null below-color adds a bare key line; for
                    // the first step this is the only line it can get.
                    if (i < steps.size() - 1 && obj.asDiscrete().getColorBelowStep(step) == null) {
                        pw.println(tabs + "- " + step + ": ");
                    }
                }
                break;
            default:
        }
    }

    /**
     * Probes the linear map at each of its own value steps, not at fixed tenths as
     * getColorForValue does.
     */
    public static void test_ILinearColorMap_getColorForValueStep(IColorMap obj, PrintWriter pw, int tabCount,
                                                                 boolean binaryEncoding, Class<?>[] parameterTypes) {
        final EColorMapType colortype = obj.type();
        final List<Double> steps = new ArrayList<>(obj.getValueSteps());
        final String tabs = getTabs(tabCount);
        // Only LINEAR maps are handled, and with no default branch any other type produces no
        // output.
        switch (colortype) {
            case LINEAR:
                for (int i = 0; i < steps.size(); i++) {
                    final Double step = steps.get(i);
                    pw.println(tabs + "- " + step + ": ");
                    logFieldsToFile(IColor.class, obj.asLinear().getColorForValueStep(step), tabCount + 1, pw, binaryEncoding);
                }
                break;
        }
    }

    // IMaterial

    public static void test_IMaterial_getWaveSpeed(IMaterial obj, PrintWriter pw, int tabCount,
                                                   boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Speeds are printed for the two wave types LW and SW, in that order, each on its own key
        // line.
        pw.print(tabs + "- " + EWaveType.LW + ": ");
        pw.println(obj.getWaveSpeed(EWaveType.LW));
        pw.print(tabs + "- " + EWaveType.SW + ": ");
        pw.println(obj.getWaveSpeed(EWaveType.SW));
    }

    // IGateRecording

    public static void test_IGateRecording_createSignalDataAccess(IGateRecording obj, PrintWriter pw, int tabCount,
                                                                  boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Recordings without a signal print nothing; otherwise one data-access dump is written for
        // each compression factor, keyed by that factor.
        if (obj.hasSignal()) {
            for (final int factor : obj.getCompressionFactors()) {
                pw.println(tabs + "- " + factor + ": ");
                logFieldsToFile(IStandardSignalDataAccess.class, obj.createSignalDataAccess(factor), tabCount + 1, pw, binaryEncoding);
            }
        }
    }

    // IStandardPeakDataAccess

    public static void test_IStandardPeakDataAccess_getPeaks(IStandardPeakDataAccess obj, PrintWriter pw, int tabCount,
                                                             boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // One line per trigger id. getPeaks is called twice per trigger, once to size the buffer
        // and once to fill it, so both calls must return lists of the same length or putFloat
        // overflows.
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                // Two four-byte floats (value, time) per peak: 3 peaks need 3 * 2 * 4 = 24 bytes.
                final ByteBuffer buffer = ByteBuffer.allocate(obj.getPeaks(triggerId).size() * 2 * 4);
                writeSampleDataToByteBuffer(obj.getPeaks(triggerId), buffer);
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                // The checked IOException from the data access is rethrown unchecked, which ends
                // the whole dump instead of skipping the trigger.
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // ITimedScanDataAccess

    public static void test_ITimedScanDataAccess_getTimedPosition(ITimedScanDataAccess obj, PrintWriter pw,
                                                                  int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // One line per trigger, holding only the time of its timed position.
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                pw.println(obj.getTimedPosition(triggerId).getTime());
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // IEncodedScanDataAccess

    public static void test_IEncodedScanDataAccess_getEncodedPosition(IEncodedScanDataAccess obj, PrintWriter pw,
                                                                      int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            try {
                // Position is printed as [main, second, skew]; getEncodedPosition is called once
                // per coordinate, so three times per trigger.
                pw.print(tabs + "- " + triggerId + ": " + "[");
                pw.print(obj.getEncodedPosition(triggerId).getMainAxisCoord() + ", ");
                pw.print(obj.getEncodedPosition(triggerId).getSecondAxisCoord() + ", ");
                pw.print(obj.getEncodedPosition(triggerId).getSkew() + "]");
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // IStandardSignalDataAccess

    public static void test_IStandardSignalDataAccess_getSignal(IStandardSignalDataAccess obj, PrintWriter pw,
                                                                int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                // Two passes over the shots: the first sums float counts to size the buffer and
                // the second writes the floats. Both passes must see the same non-null signals
                // with the same sample counts.
                int signalSize = 0;
                for (int sequenceId = 0; sequenceId < obj.getShotCount(); sequenceId++) {
                    final ISignalData signal = obj.getSignal(triggerId, sequenceId);
                    if (signal != null) {
                        signalSize += 2 + 2 * signal.getSamples().size(); // data/step used for start/end times + samples
                    }
                }
                // Converts floats to bytes. Example: two signals of 100 and 50 samples need (2 +
                // 200) + (2 + 100) = 304 floats, so 1216 bytes.
                final ByteBuffer buffer = ByteBuffer.allocate(signalSize * 4);
                for (int sequenceId = 0; sequenceId < obj.getShotCount(); sequenceId++) {
                    final ISignalData signal = obj.getSignal(triggerId, sequenceId);
                    if (signal != null) {
                        // Signals are written in shot order, each as start time, end time and then
                        // value/time pairs; a null signal adds nothing in either pass.
                        writeSignalDataToByteBuffer(signal, buffer);
                    }
                }
                // All shots of one trigger are encoded together into a single string or hash on
                // that trigger's line.
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // ITfmFmcChannelDataAccess

    public static void test_ITfmFmcChannelDataAccess_getReceptionChannelIds(ITfmFmcChannelDataAccess obj, PrintWriter pw,
                                                                            int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // For each transmission channel, lists its reception channels one indentation level
        // deeper.
        for (final Integer emiter : obj.getTransmissionChannelIds()) {
            pw.println(tabs + "- " + emiter + ":");
            final String tabs2 = getTabs(tabCount + 1);
            for (final Integer receiver : obj.getReceptionChannelIds(emiter)) {
                pw.println(tabs2 + "- " + receiver);
            }
        }
    }

    /**
     * Dumps every FMC signal of each trigger into one encoded buffer per trigger.
     */
    public static void test_ITfmFmcChannelDataAccess_getSignal(ITfmFmcChannelDataAccess obj, PrintWriter pw, int tabCount,
                                                               boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                // Uses the same two-pass sizing as the standard signal dump, but over every
                // transmitter/receiver pair, in the order given by getTransmissionChannelIds and
                // getReceptionChannelIds.
                int signalSize = 0;
                for (final Integer emiter : obj.getTransmissionChannelIds()) {
                    for (final Integer receiver : obj.getReceptionChannelIds(emiter)) {
                        final ISignalData signal = obj.getSignal(triggerId, emiter, receiver);
                        if (signal != null) {
                            signalSize += 2 + 2 * signal.getSamples().size(); // data/step used for start/end times + samples
                        }
                    }
                }
                // Four bytes per float counted in the first pass; a pair whose signal is null is
                // skipped in both passes.
                final ByteBuffer buffer = ByteBuffer.allocate(signalSize * 4);
                for (final Integer emiter : obj.getTransmissionChannelIds()) {
                    for (final Integer receiver : obj.getReceptionChannelIds(emiter)) {
                        final ISignalData signal = obj.getSignal(triggerId, emiter, receiver);
                        if (signal != null) {
                            writeSignalDataToByteBuffer(signal, buffer);
                        }
                    }
                }
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // ITfmPwiChannelDataAccess

    public static void test_ITfmPwiChannelDataAccess_getReceptionChannelIds(ITfmPwiChannelDataAccess obj, PrintWriter pw,
                                                                            int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Shot indices come from MathUtil.count over getShotCount(); each shot lists its reception
        // channels one level deeper.
        for (final Integer shot : MathUtil.count(obj.getShotCount())) {
            pw.println(tabs + "- " + shot + ":");
            final String tabs2 = getTabs(tabCount + 1);
            for (final Integer receiver : obj.getReceptionChannelIds(shot)) {
                pw.println(tabs2 + "- " + receiver);
            }
        }
    }

    /**
     * Dumps every PWI signal of each trigger into one encoded buffer per trigger, keyed by shot
     * index instead of by transmitter.
     */
    public static void test_ITfmPwiChannelDataAccess_getSignal(ITfmPwiChannelDataAccess obj, PrintWriter pw,
                                                               int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                int signalSize = 0;
                // Two-pass sizing over every shot/receiver pair, matching the FMC dump with shots
                // in place of transmitters.
                for (final Integer shot : MathUtil.count(obj.getShotCount())) {
                    for (final Integer receiver : obj.getReceptionChannelIds(shot)) {
                        final ISignalData signal = obj.getSignal(triggerId, shot, receiver);
                        if (signal != null) {
                            signalSize += 2 + 2 * signal.getSamples().size(); // data/step used for start/end times + samples
                        }
                    }
                }
                // The buffer holds exactly the floats counted above; writing more than that throws
                // BufferOverflowException.
                final ByteBuffer buffer = ByteBuffer.allocate(signalSize * 4);
                for (final Integer shot : MathUtil.count(obj.getShotCount())) {
                    for (final Integer receiver : obj.getReceptionChannelIds(shot)) {
                        final ISignalData signal = obj.getSignal(triggerId, shot, receiver);
                        if (signal != null) {
                            writeSignalDataToByteBuffer(signal, buffer);
                        }
                    }
                }
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // ITfmHorizontalEchoDataAccess

    public static void test_ITfmHorizontalEchoDataAccess_getHorizontalEcho(ITfmHorizontalEchoDataAccess obj, PrintWriter pw,
                                                                           int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                // Three floats per pixel (value, vertical, horizontal), so 4 pixels need 4 * 3 * 4
                // = 48 bytes; the echo list is fetched once for sizing and once for writing.
                final ByteBuffer buffer = ByteBuffer.allocate(obj.getHorizontalEcho(triggerId).size() * 3 * 4);
                writePixelDatasToByteBuffer(obj.getHorizontalEcho(triggerId), buffer);
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // ITfmVerticalEchoDataAccess

    public static void test_ITfmVerticalEchoDataAccess_getVerticalEcho(ITfmVerticalEchoDataAccess obj, PrintWriter pw,
                                                                       int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                // Uses the same pixel layout and sizing as the horizontal echo dump.
                final ByteBuffer buffer = ByteBuffer.allocate(obj.getVerticalEcho(triggerId).size() * 3 * 4);
                writePixelDatasToByteBuffer(obj.getVerticalEcho(triggerId), buffer);
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // IAtfmProfileEchoDataAccess

    public static void test_IAtfmProfileEchoDataAccess_getProfileEcho(IAtfmProfileEchoDataAccess obj, PrintWriter pw,
                                                                      int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                // Two floats per entry (depth, horizontal coordinate), so 5 entries need 40 bytes.
                final ByteBuffer buffer = ByteBuffer.allocate(obj.getProfileEcho(triggerId).size() * 2 * 4);
                writeDepthDataToByteBuffer(obj.getProfileEcho(triggerId), buffer);
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // ITfmImageDataAccess

    public static void test_ITfmImageDataAccess_getImage(ITfmImageDataAccess obj, PrintWriter pw, int tabCount,
                                                         boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final int triggerId : obj.getTriggerIds()) {
            pw.print(tabs + "- " + triggerId + ": ");
            try {
                final IImageData image = obj.getImage(triggerId);
                // Two header floats plus three per pixel: an image of 10 pixels needs (2 + 30) * 4
                // = 128 bytes.
                final ByteBuffer buffer = ByteBuffer.allocate((2 + 3 * image.getPixels().size()) * 4);
                // Height is written before width and both come before the pixels, so the encoded
                // output starts with those two values.
                buffer.putFloat(image.getHeight());
                buffer.putFloat(image.getWidth());
                writePixelDatasToByteBuffer(image.getPixels(), buffer);
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // ALL

    public static void writePixelDatasToByteBuffer(Collection<IPixelData> pixelDatas, ByteBuffer data) {
        // Appends three floats per pixel at the buffer's current position: value, vertical
        // coordinate, horizontal coordinate. Callers must size the buffer at 12 bytes per pixel.
        for (final IPixelData pixel : pixelDatas) {
            data.putFloat(pixel.getValue());
            data.putFloat(pixel.getVerticalCoord());
            data.putFloat(pixel.getHorizontalCoord());
        }
    }

    /**
     * Writes the start time and end time, then the samples; the signal dumps count this 2 + 2n
     * float layout when they size their buffers.
     */
    public static void writeSignalDataToByteBuffer(ISignalData signalData, ByteBuffer data) {
        data.putFloat(signalData.getStartTime());
        data.putFloat(signalData.getEndTime());
        writeSampleDataToByteBuffer(signalData.getSamples(), data);
    }

    /**
     * Appends the depth and then the horizontal coordinate for each entry, 8 bytes per entry.
     */
    public static void writeDepthDataToByteBuffer(List<IDepthData> depthDatas, ByteBuffer data) {
        for (final IDepthData depthData : depthDatas) {
            data.putFloat(depthData.getDepth());
            data.putFloat(depthData.getHorizontalCoord());
        }
    }

    /**
     * Appends the value and then the time for each sample, 8 bytes per sample.
     */
    public static void writeSampleDataToByteBuffer(List<ISampleData> sampleData, ByteBuffer data) {
        for (final ISampleData sample : sampleData) {
            // Null samples are skipped, so fewer bytes than were sized for may be written. The
            // unwritten tail stays zero and is still encoded, because writeByteBuffer rewinds and
            // reads up to the limit.
            if (sample != null){
                data.putFloat(sample.getValue());
                data.putFloat(sample.getTime());
            }
        }
    }

    /**
     * Rewinds first so the buffer is read from position 0 no matter where the writers left the
     * position; after filling, nothing would otherwise remain to read.
     */
    public static void writeByteBuffer(ByteBuffer buffer, boolean binary, PrintWriter pw) {
        if (binary) {
            pw.print("\"");
            buffer.rewind();
            // Reads the buffer as ints in ByteBuffer's default big-endian order and emits five
            // characters per int. A final 1 to 3 bytes would be left out, but every buffer here is
            // sized in whole floats.
            while (buffer.hasRemaining() && buffer.remaining() >= 4) {
                pw.print(bitValueToASCII85(buffer.getInt()));
            }
            pw.print("\"");
        } else {
            buffer.rewind();
            // Text mode prints only ByteBuffer.hashCode(), which depends on the remaining bytes;
            // after the rewind that covers the whole content, so equal data gives the same number.
            pw.print(buffer.hashCode());
        }
    }

    /**
     * Encodes one int as five characters. The int is read as unsigned (0 to 2^32 - 1), and since
     * 85^5 = 4437053125 exceeds 2^32, five base-85 digits always suffice.
     */
    public static String bitValueToASCII85(int bitValue) {
        long l = Integer.toUnsignedLong(bitValue);
        String result = "";
        // Digits are emitted least significant first, each offset by 35, so they map to characters
        // 35 to 119. Example: bitValue 1 gives digit 1 and then four zeros, which is a $ followed
        // by four # characters.
        for (int i = 0; i < 5; i++) {
            final int d = (int) (35 + l % 85);

            result = result + Character.toString((char) d);
            l = l / 85;
        }
        // An all-zero int gives five # characters, because digit 0 maps to 35, and is shortened to
        // the single letter z.
        if (result.equals("#####")) {
            result = "z";
        }
        return result;
    }

    // IRaypath

    public static void test_IRaypath_getPoint(IRaypath obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                              Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // The step is a tenth of the span between the first and last raypath time. The times list
        // must hold at least one entry, otherwise get(-1) throws.
        final double step = (obj.getTimes().get(obj.getTimes().size() - 1) - obj.getTimes().get(0)) / 10;
        for (int i = 0; i <= 10; i++) {
            // Probe times start at 0, not at the first listed time: times from 2 to 12 give step 1
            // and probes 0, 1, ... 10, eleven in all.
            final double time = step * i;
            pw.println(tabs + "- " + time + ": ");
            logFieldsToFile(ILocalPoint.class, obj.getPoint(time), tabCount + 1, pw, binaryEncoding);
        }
    }

    // ITimedScan

    public static void test_ITimedScan_getTransducerReference(ITimedScan obj, PrintWriter pw, int tabCount,
                                                              boolean binaryEncoding, Class<?>[] parameterTypes) {
        // Writes one unkeyed dash line per transducer, followed by its scan reference logged one
        // level deeper.
        for (final ITransducer transducer : obj.getTransducers()) {
            pw.println(getTabs(tabCount) + "-");
            logFieldsToFile(IReference.class, obj.getTransducerScanReference(transducer), tabCount + 1, pw,
                    binaryEncoding);
        }
    }

    // IEncodedScan

    public static void test_IEncodedScan_getPosition(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                     boolean binaryEncoding, Class<?>[] parameterTypes) {

        double lengthM = obj.getMainAxis().getLength();
        double stepM = obj.getMainAxis().getStep();
        // At most about 11 positions are probed along an axis. If the natural step would give
        // more, the length is split into 10 equal steps. Example: length 100 and step 1 become
        // step 10, with nbStepM set to 10.
        int nbStepM = (int) (lengthM / stepM);
        // The threshold is strict, so a natural count of 11 is kept and gives 12 positions.
        // Truncation drops a partial last step, so length 10 with step 3 probes 0, 3, 6 and 9. A
        // zero step with a positive length gives an infinite quotient, which casts to
        // Integer.MAX_VALUE and is resampled to 10.
        if (nbStepM > 10 + 1) {
            stepM = lengthM / 10;
            nbStepM = 10;
        }

        // When a second axis is present, the probes form a full grid, and the second axis is
        // thinned by the same rule as the main one.
        if (obj.getSecondAxis() != null) { // 2D
            double lengthS = obj.getSecondAxis().getLength();
            double stepS = obj.getSecondAxis().getStep();
            int nbStepS = (int) (lengthS / stepS);
            if (nbStepS > 10 + 1) {
                stepS = lengthS / 10;
                nbStepS = 10;
            }

            // Grid of (nbStepM + 1) * (nbStepS + 1) probes with the main axis as the outer loop;
            // both coordinates start at 0 and are printed before the point they map to.
            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                for (int iS = 0; iS <= nbStepS; iS++) {
                    final double s = iS * stepS;
                    pw.println(getTabs(tabCount) + "- " + "[" + m + ", " + s + "]:");
                    logFieldsToFile(ILocalPoint.class, obj.getPosition(m, s), tabCount + 1, pw,
                            binaryEncoding);
                }
            }
        } else { // 1D
            // Without a second axis, the second coordinate is fixed at 0 for every probe.
            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                pw.println(getTabs(tabCount) + "- " + "[" + m + ", " + 0.0 + "]:");
                logFieldsToFile(ILocalPoint.class, obj.getPosition(m, 0), tabCount + 1, pw, binaryEncoding);
            }
        }
    }

    /**
     * Uses the same probe grid as getPosition. Each probe is first mapped to a point, and the
     * main-axis projection of that point is printed.
     */
    public static void test_IEncodedScan_getMainAxisProjection(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                               boolean binaryEncoding, Class<?>[] parameterTypes) {

        double lengthM = obj.getMainAxis().getLength();
        double stepM = obj.getMainAxis().getStep();
        int nbStepM = (int) (lengthM / stepM);
        if (nbStepM > 10 + 1) {
            stepM = lengthM / 10;
            nbStepM = 10;
        }

        if (obj.getSecondAxis() != null) { // 2D
            double lengthS = obj.getSecondAxis().getLength();
            double stepS = obj.getSecondAxis().getStep();
            int nbStepS = (int) (lengthS / stepS);
            if (nbStepS > 10 + 1) {
                stepS = lengthS / 10;
                nbStepS = 10;
            }

            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                for (int iS = 0; iS <= nbStepS; iS++) {
                    final double s = iS * stepS;
                    final ILocalPoint position = obj.getPosition(m, s);
                    // Lines are keyed by the mapped point's x, y and z rather than by m and s.
                    pw.println(getTabs(tabCount) + "- " + "[" + position.getX() + ", " + position.getY() + ", "
                            + position.getZ() + "]" + ": " + obj.getMainAxisProjection(position));
                }
            }
        } else { // 1D
            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                final ILocalPoint position = obj.getPosition(m, 0);
                pw.println(getTabs(tabCount) + "- " + "[" + position.getX() + ", " + position.getY() + ", "
                        + position.getZ() + "]" + ": " + obj.getMainAxisProjection(position));
            }
        }
    }

    /**
     * Uses the same grid as getPosition, but prints second-axis projections and lets the
     * second-axis probes follow the axis direction.
     */
    public static void test_IEncodedScan_getSecondAxisProjection(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                                 boolean binaryEncoding, Class<?>[] parameterTypes) {

        double lengthM = obj.getMainAxis().getLength();
        double stepM = obj.getMainAxis().getStep();
        int nbStepM = (int) (lengthM / stepM);
        if (nbStepM > 10 + 1) {
            stepM = lengthM / 10;
            nbStepM = 10;
        }

        if (obj.getSecondAxis() != null) { // 2D
            // Start and end are read only to detect a descending second axis.
            final double S0 = obj.getSecondAxis().getStart();
            final double S1 = obj.getSecondAxis().getEnd();
            double lengthS = obj.getSecondAxis().getLength();
            double stepS = obj.getSecondAxis().getStep();
            int nbStepS = (int) (lengthS / stepS);
            if (nbStepS > 10 + 1) {
                stepS = lengthS / 10;
                nbStepS = 10;
            }
            // For a descending axis the second-axis step is negated, so probes walk from 0 toward
            // negative values: length 50 and step 5 give s = 0, -5, ... -50. The main-axis step is
            // never negated.
            if (S1 < S0) {
                stepS = -stepS;
            }

            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                for (int iS = 0; iS <= nbStepS; iS++) {
                    final double s = iS * stepS;
                    final ILocalPoint position = obj.getPosition(m, s);
                    pw.println(getTabs(tabCount) + "- " + "[" + position.getX() + ", " + position.getY() + ", "
                            + position.getZ() + "]" + ": " + obj.getSecondAxisProjection(position));
                }
            }
        } else { // 1D
            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                final ILocalPoint position = obj.getPosition(m, 0);
                pw.println(getTabs(tabCount) + "- " + "[" + position.getX() + ", " + position.getY() + ", "
                        + position.getZ() + "]" + ": " + obj.getSecondAxisProjection(position));
            }
        }
    }

    /**
     * Uses the same probe grid as getPosition and prints the group scan reference for each [m, s];
     * the 1D case passes 0.0 as the second coordinate.
     */
    public static void test_IEncodedScan_getGroupScanReference(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                               boolean binaryEncoding, Class<?>[] parameterTypes) {

        double lengthM = obj.getMainAxis().getLength();
        double stepM = obj.getMainAxis().getStep();
        int nbStepM = (int) (lengthM / stepM);
        if (nbStepM > 10 + 1) {
            stepM = lengthM / 10;
            nbStepM = 10;
        }

        if (obj.getSecondAxis() != null) {
            double lengthS = obj.getSecondAxis().getLength();
            double stepS = obj.getSecondAxis().getStep();
            int nbStepS = (int) (lengthS / stepS);
            if (nbStepS > 10 + 1) {
                stepS = lengthS / 10;
                nbStepS = 10;
            }

            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                for (int iS = 0; iS <= nbStepS; iS++) {
                    final double s = iS * stepS;
                    pw.println(getTabs(tabCount) + "- " + "[" + m + ", " + s + "]:");
                    logFieldsToFile(IReference.class, obj.getGroupScanReference(m, s), tabCount + 1, pw,
                            binaryEncoding);
                }
            }
        } else {
            for (int iM = 0; iM <= nbStepM; iM++) {
                final double m = iM * stepM;
                pw.println(getTabs(tabCount) + "- " + "[" + m + ", " + 0.0 + "]:");
                logFieldsToFile(IReference.class, obj.getGroupScanReference(m, 0.0), tabCount + 1, pw,
                        binaryEncoding);
            }
        }
    }

    /**
     * Chooses among the one-argument, three-argument and four-argument forms of
     * getTransducerScanReference according to parameterTypes.
     */
    public static void test_IEncodedScan_getTransducerScanReference(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                                    boolean binaryEncoding, Class<?>[] parameterTypes) {

        // The shape of the scan is inferred from the length of parameterTypes. A length of 4 means a
        // theta parameter is also probed, and a length of 1 means only the single-argument
        // overload is used.
        final boolean hasAngularEncoding = parameterTypes.length == 4;
        // Any parameter count other than 1 takes the grid path; within it, a missing second axis
        // still fixes s at 0.0.
        final boolean hasSecondAxis = parameterTypes.length != 1;

        if (hasSecondAxis) {
            double lengthM = obj.getMainAxis().getLength();
            double stepM = obj.getMainAxis().getStep();
            int nbStepM = (int) (lengthM / stepM);
            if (nbStepM > 10 + 1) {
                stepM = lengthM / 10;
                nbStepM = 10;
            }

            if (obj.getSecondAxis() != null) {
                double lengthS = obj.getSecondAxis().getLength();
                double stepS = obj.getSecondAxis().getStep();
                int nbStepS = (int) (lengthS / stepS);
                if (nbStepS > 10 + 1) {
                    stepS = lengthS / 10;
                    nbStepS = 10;
                }

                // Transducers form the outermost loop, so each transducer's whole grid is printed
                // before the next one starts.
                for (final ITransducer transducer : obj.getTransducers()) {
                    for (int iM = 0; iM <= nbStepM; iM++) {
                        final double m = iM * stepM;
                        for (int iS = 0; iS <= nbStepS; iS++) {
                            final double s = iS * stepS;
                            if (hasAngularEncoding) {
                                final int stepTheta = 45;
                                final int maxTheta = 360;
                                // Theta runs from 0 to 360 inclusive in steps of 45, nine angles
                                // per grid point, so both 0 and 360 are probed.
                                for (int theta = 0; theta <= maxTheta; theta += stepTheta) {
                                    pw.println(getTabs(tabCount) + "- " + "[" + transducer.getName() + ", " + m + ", "
                                            + s + ", " + theta + "]:");
                                    logFieldsToFile(IReference.class,
                                            obj.getTransducerScanReference(transducer, m, s, theta),
                                            tabCount + 1, pw, binaryEncoding);
                                }
                            } else {
                                pw.println(
                                        getTabs(tabCount) + "- " + "[" + transducer.getName() + ", " + m + ", " + s + "]:");
                                logFieldsToFile(IReference.class, obj.getTransducerScanReference(transducer, m, s),
                                        tabCount + 1, pw, binaryEncoding);
                            }
                        }
                    }
                }
            } else {
                for (final ITransducer transducer : obj.getTransducers()) {
                    for (int iM = 0; iM <= nbStepM; iM++) {
                        final double m = iM * stepM;
                        if (hasAngularEncoding) {
                            final int stepTheta = 45;
                            final int maxTheta = 360;
                            for (int theta = 0; theta <= maxTheta; theta += stepTheta) {
                                pw.println(getTabs(tabCount) + "- " + "[" + transducer.getName() + ", " + m + ", " + 0.0
                                        + ", " + theta + "]:");
                                logFieldsToFile(IReference.class, obj.getTransducerScanReference(transducer, m, 0.0, theta),
                                        tabCount + 1, pw, binaryEncoding);
                            }
                        } else {
                            pw.println(
                                    getTabs(tabCount) + "- " + "[" + transducer.getName() + ", " + m + ", " + 0.0 + "]:");
                            logFieldsToFile(IReference.class, obj.getTransducerScanReference(transducer, m, 0.0),
                                    tabCount + 1, pw, binaryEncoding);
                        }
                    }
                }
            }
        } else {
            // One-argument form: one reference per transducer, keyed by name only, with no scan
            // coordinates.
            for (final ITransducer transducer : obj.getTransducers()) {
                pw.println(getTabs(tabCount) + "- " + "[" + transducer.getName() + "]");
                logFieldsToFile(IReference.class, obj.getTransducerScanReference(transducer), tabCount + 1, pw,
                        binaryEncoding);
            }
        }

    }

    // IScanAxis

    public static void test_IScanAxis_getAxisPosition(IScanAxis obj, PrintWriter pw, int tabCount,
                                                      boolean binaryEncoding, Class<?>[] parameterTypes) {

        final double length = obj.getLength();
        // Takes at most 11 probes by capping the natural count at 10 intervals. Length 100 with
        // step 1 gives 11 probes every 10. Length 10 with step 3 gives 4 probes every 10/3, so the
        // last probe lands on the full length.
        final int nbStep = Math.min(((int) (length / obj.getStep())), 10) + 1;
        // max(..., 1) avoids dividing by zero when only one probe is taken; the step then equals
        // the length, but only i = 0 is used.
        final double step = length / Math.max(nbStep - 1, 1);
        final String tabs = getTabs(tabCount);
        for (int i = 0; i < nbStep; i++) {
            final double point = step * i;
            pw.println(tabs + "- " + point + ": " + obj.getAxisPosition(point));
        }
    }

    public static void test_IScanAxis_getAxisProjection(IScanAxis obj, PrintWriter pw, int tabCount,
                                                        boolean binaryEncoding, Class<?>[] parameterTypes) {

        final double S0 = obj.getStart();
        final double S1 = obj.getEnd();
        // The probe count follows getAxisPosition's rule, but the probes span from getStart to
        // getEnd, so on a descending axis the step is negative and the positions decrease.
        final int nbStep = Math.min(((int) (obj.getLength() / obj.getStep())), 10) + 1;
        final double step = (S1 - S0) / Math.max(nbStep - 1, 1);
        final String tabs = getTabs(tabCount);
        for (int i = 0; i < nbStep; i++) {
            // Positions are absolute and start at S0, unlike getAxisPosition, which starts at 0.
            // Example: start 5, end 25 and 11 probes give 5, 7, ... 25.
            final double position = S0 + i * step;
            pw.println(tabs + "- " + position + ": " + obj.getAxisProjection(position));
        }
    }

    // IGate

    public static void test_IGate_getName(IGate obj, PrintWriter pw, int tabCount, boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Names are printed for French and then English, each keyed by its language code; the
        // salvo and transducer dumps below use the same layout.
        final String nameFr = obj.getName(ELang.FR);
        final String nameEn = obj.getName(ELang.EN);
        pw.println(tabs + "- " + "FR" + ": " + nameFr);
        pw.println(tabs + "- " + "EN" + ": " + nameEn);
    }

    // ITransducer

    public static void test_ITransducer_getName(ITransducer obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                                Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        final String nameFr = obj.getName(ELang.FR);
        final String nameEn = obj.getName(ELang.EN);
        pw.println(tabs + "- " + "FR" + ": " + nameFr);
        pw.println(tabs + "- " + "EN" + ": " + nameEn);
    }

    // ISalvo

    public static void test_IStandardSalvo_getName(IStandardSalvo obj, PrintWriter pw, int tabCount,
                                                   boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        final String nameFr = obj.getName(ELang.FR);
        final String nameEn = obj.getName(ELang.EN);
        pw.println(tabs + "- " + "FR" + ": " + nameFr);
        pw.println(tabs + "- " + "EN" + ": " + nameEn);
    }

    // ITfmSalvo

    public static void test_ITfmSalvo_getName(ITfmSalvo obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                              Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        final String nameFr = obj.getName(ELang.FR);
        final String nameEn = obj.getName(ELang.EN);
        pw.println(tabs + "- " + "FR" + ": " + nameFr);
        pw.println(tabs + "- " + "EN" + ": " + nameEn);
    }

    // IAtfmSalvo

    public static void test_IAtfmSalvo_getName(IAtfmSalvo obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                               Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        final String nameFr = obj.getName(ELang.FR);
        final String nameEn = obj.getName(ELang.EN);
        pw.println(tabs + "- " + "FR" + ": " + nameFr);
        pw.println(tabs + "- " + "EN" + ": " + nameEn);
    }

    // IGainDataAccess

    public static void test_IGainDataAccess_getGain(IGainDataAccess obj, PrintWriter pw, int tabCount,
                                                    boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // One line per trigger id, with the three gain components packed as floats in a fixed
        // order.
        for (final int id : obj.getTriggerIds()) {
            pw.print(tabs + "- " + id + ": ");
            try {
                // Exactly three floats (12 bytes) in the order adjustment, analogical, digital;
                // getGain is called once per component.
                final ByteBuffer buffer = ByteBuffer.allocate(3 * 4);
                buffer.putFloat(obj.getGain(id).getAdjustmentGain());
                buffer.putFloat(obj.getGain(id).getAnalogicalGain());
                buffer.putFloat(obj.getGain(id).getDigitalGain());
                writeByteBuffer(buffer, binaryEncoding, pw);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
            pw.println();
        }
    }

    // IEncodedScan

    public static void test_IEncodedScan_getGroupOffset(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                        boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // The geometry type is taken from the first transducer only. The transducer collection
        // must not be empty, or next() throws NoSuchElementException.
        final ITransducer t = obj.getTransducers().iterator().next();
        // PLANE geometry prints the X, Y and Z offsets; any other type prints Y, THETA and RADIUS.
        if (obj.getInspectedGeometry(t).type().equals(EGeometryType.PLANE)) {
            pw.println(tabs + "- " + EAxisDirection.X + ": " + obj.getGroupOffset(EAxisDirection.X));
            pw.println(tabs + "- " + EAxisDirection.Y + ": " + obj.getGroupOffset(EAxisDirection.Y));
            pw.println(tabs + "- " + EAxisDirection.Z + ": " + obj.getGroupOffset(EAxisDirection.Z));
        } else {
            pw.println(tabs + "- " + EAxisDirection.Y + ": " + obj.getGroupOffset(EAxisDirection.Y));
            pw.println(tabs + "- " + EAxisDirection.THETA + ": " + obj.getGroupOffset(EAxisDirection.THETA));
            pw.println(tabs + "- " + EAxisDirection.RADIUS + ": " + obj.getGroupOffset(EAxisDirection.RADIUS));
        }

    }

    public static void test_IEncodedScan_getTransducerOffset(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                             boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Unlike the group offset, the geometry type is checked per transducer, so transducers on
        // different geometries can print different axis sets.
        for (final ITransducer t : obj.getTransducers()) {
            pw.println(tabs + "- " + t.getName() + ": ");
            if (obj.getInspectedGeometry(t).type().equals(EGeometryType.PLANE)) {
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.X + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.X));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.Y + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.Y));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.Z + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.Z));
            } else {
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.Y + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.Y));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.THETA + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.THETA));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.RADIUS + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.RADIUS));
            }
        }

    }

    /**
     * Prints each transducer's orientation in its string form on the transducer's line.
     */
    public static void test_IEncodedScan_getTransducerOrientation(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                                  boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final ITransducer t : obj.getTransducers()) {
            pw.println(tabs + "- " + t.getName() + ": " + obj.getTransducerOrientation(t));
        }

    }

    public static void test_IEncodedScan_getInspectedGeometry(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                              boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final ITransducer t : obj.getTransducers()) {
            // The key is printed without a line break, and the geometry goes to logObjectToFile
            // rather than logFieldsToFile.
            pw.print(tabs + "- " + t.getName() + ": ");
            logObjectToFile(IGeometry.class, obj.getInspectedGeometry(t), tabCount + 1, pw, binaryEncoding);
        }

    }

    public static void test_IEncodedScan_getInspectedFace(IEncodedScan obj, PrintWriter pw, int tabCount,
                                                          boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final ITransducer t : obj.getTransducers()) {
            // The face is printed in its string form on the transducer's line.
            pw.println(tabs + "- " + t.getName() + ": " + obj.getInspectedFace(t));
        }

    }

    // ITimedScan

    public static void test_ITimedScan_getGroupOffset(ITimedScan obj, PrintWriter pw, int tabCount,
                                                      boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Same first-transducer rule as the encoded scan's group offset, so a non-empty transducer
        // collection is required.
        final ITransducer t = obj.getTransducers().iterator().next();
        if (obj.getInspectedGeometry(t).type().equals(EGeometryType.PLANE)) {
            pw.println(tabs + "- " + EAxisDirection.X + ": " + obj.getGroupOffset(EAxisDirection.X));
            pw.println(tabs + "- " + EAxisDirection.Y + ": " + obj.getGroupOffset(EAxisDirection.Y));
            pw.println(tabs + "- " + EAxisDirection.Z + ": " + obj.getGroupOffset(EAxisDirection.Z));
        } else {
            pw.println(tabs + "- " + EAxisDirection.Y + ": " + obj.getGroupOffset(EAxisDirection.Y));
            pw.println(tabs + "- " + EAxisDirection.THETA + ": " + obj.getGroupOffset(EAxisDirection.THETA));
            pw.println(tabs + "- " + EAxisDirection.RADIUS + ": " + obj.getGroupOffset(EAxisDirection.RADIUS));
        }

    }

    public static void test_ITimedScan_getTransducerOffset(ITimedScan obj, PrintWriter pw, int tabCount,
                                                           boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // The geometry type is checked per transducer, as in the encoded-scan version.
        for (final ITransducer t : obj.getTransducers()) {
            pw.println(tabs + "- " + t.getName() + ": ");
            if (obj.getInspectedGeometry(t).type().equals(EGeometryType.PLANE)) {
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.X + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.X));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.Y + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.Y));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.Z + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.Z));
            } else {
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.Y + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.Y));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.THETA + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.THETA));
                pw.println(getTabs(tabCount + 1) + "- " + EAxisDirection.RADIUS + ": "
                        + obj.getTransducerOffset(t, EAxisDirection.RADIUS));
            }
        }

    }

    public static void test_ITimedScan_getTransducerScanReference(ITimedScan obj, PrintWriter pw, int tabCount,
                                                                  boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final ITransducer t : obj.getTransducers()) {
            // Unlike test_ITimedScan_getTransducerReference, which prints bare dashes and uses
            // logFieldsToFile, this keys each entry by transducer name and uses logObjectToFile.
            pw.print(tabs + "- " + t.getName() + ": ");
            logObjectToFile(IReference.class, obj.getTransducerScanReference(t), tabCount + 1, pw, binaryEncoding);
        }
    }

    public static void test_ITimedScan_getTransducerOrientation(ITimedScan obj, PrintWriter pw, int tabCount,
                                                                boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final ITransducer t : obj.getTransducers()) {
            pw.println(tabs + "- " + t.getName() + ": " + obj.getTransducerOrientation(t));
        }
    }

    public static void test_ITimedScan_getInspectedGeometry(ITimedScan obj, PrintWriter pw, int tabCount,
                                                            boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final ITransducer t : obj.getTransducers()) {
            pw.print(tabs + "- " + t.getName() + ": ");
            logObjectToFile(IGeometry.class, obj.getInspectedGeometry(t), tabCount + 1, pw, binaryEncoding);
        }
    }

    public static void test_ITimedScan_getInspectedFace(ITimedScan obj, PrintWriter pw, int tabCount,
                                                        boolean binaryEncoding, Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final ITransducer t : obj.getTransducers()) {
            pw.println(tabs + "- " + t.getName() + ": " + obj.getInspectedFace(t));
        }
    }

    // ITfmArea

    public static void test_ITfmArea_getPoint(ITfmArea obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                              Class<?>[] parameterTypes) {
        // The native step is kept when the width holds at most 10 of them; otherwise the width is
        // split into tenths. Example: width 20 with step 1 gives 20 > 10, so stepW = 2. The
        // threshold here is 10, not the 11 used by the scan dumps.
        final double stepW = (obj.getWidth() / obj.getHorizontalStep()) <= 10 ? obj.getHorizontalStep()
                : (obj.getWidth() / 10);
        final double stepH = (obj.getHeight() / obj.getVerticalStep()) <= 10 ? obj.getVerticalStep()
                : (obj.getHeight() / 10);

        final String tabs = getTabs(tabCount);
        // Upper bounds are excluded: width 20 with stepW 2 probes x = 0, 2, ... 18. Steps are
        // summed in double, so with a fractional step the probe count near the edge depends on
        // rounding of the running total.
        for (double x = 0; x < obj.getWidth(); x += stepW) {
            for (double y = 0; y < obj.getHeight(); y += stepH) {
                // Each [x, y] key is followed by the point fields, logged one level deeper, with y
                // as the inner loop.
                pw.println(tabs + "- " + "[" + x + ", " + y + "]: ");
                logFieldsToFile(ILocalPoint.class, obj.getPoint(x, y), tabCount + 1, pw,
                        binaryEncoding);
            }
        }
    }

    // IRaypath

    public static void test_IRaypath_getDepth(IRaypath obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                              Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        // Probes at each listed raypath time, unlike getPoint, which samples eleven evenly spaced
        // times starting at 0.
        for (final double point : obj.getTimes()) {
            pw.println(tabs + "- " + point + ": " + obj.getDepth(point));
        }
    }

    /**
     * Uses the same per-time probing as getDepth, printing the distance at each listed time.
     */
    public static void test_IRaypath_getDistance(IRaypath obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                                 Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final double point : obj.getTimes()) {
            pw.println(tabs + "- " + point + ": " + obj.getDistance(point));
        }
    }

    /**
     * Uses the same per-time probing as getDepth, printing the soundpath at each listed time.
     */
    public static void test_IRaypath_getSoundpath(IRaypath obj, PrintWriter pw, int tabCount, boolean binaryEncoding,
                                                  Class<?>[] parameterTypes) {
        final String tabs = getTabs(tabCount);
        for (final double point : obj.getTimes()) {
            pw.println(tabs + "- " + point + ": " + obj.getSoundpath(point));
        }
    }

}
