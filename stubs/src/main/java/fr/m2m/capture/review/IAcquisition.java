// Stand-in for the host's review API: an opened acquisition.
package fr.m2m.capture.review;

import fr.m2m.capture.review.salvo.IAtfmSalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.salvo.ITfmSalvo;
import fr.m2m.capture.review.scan.IEncodedScan;
import fr.m2m.capture.review.scan.ITimedScan;
import fr.m2m.capture.review.specimen.ISpecimen;
import fr.m2m.capture.review.transducer.ITransducer;

import java.io.Closeable;
import java.util.List;

public interface IAcquisition extends Closeable {

    ISpecimen getSpecimen();

    List<ITransducer> getTransducers();

    ICaptureReport getReport();

    ITimedScan getTimedScan();

    IEncodedScan getEncodedScan();

    List<IStandardSalvo> getStandardSalvos();

    List<ITfmSalvo> getTfmSalvos();

    List<IAtfmSalvo> getAtfmSalvos();
}
