// Stand-in for the host's review API: an encoded scan.
package fr.m2m.capture.review.scan;

import fr.m2m.capture.review.dataAccess.IEncodedScanDataAccess;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.transducer.ITransducer;

import java.util.List;

public interface IEncodedScan {

    List<ITransducer> getTransducers();

    IReference getTransducerScanReference(ITransducer transducer);

    double getGroupOffset(EAxisDirection direction);

    double getTransducerOffset(ITransducer transducer, EAxisDirection direction);

    double getTransducerOrientation(ITransducer transducer);

    IGeometry getInspectedGeometry(ITransducer transducer);

    String getInspectedFace(ITransducer transducer);

    IEncodedScanDataAccess createDataAccess();

    IScanAxis getMainAxis();

    IScanAxis getSecondAxis();

    ILocalPoint getPosition(double mainCoord, double secondCoord);

    double getMainAxisProjection(ILocalPoint point);

    double getSecondAxisProjection(ILocalPoint point);

    IReference getGroupScanReference(double mainCoord, double secondCoord);

    IReference getTransducerScanReference(ITransducer transducer, double mainCoord, double secondCoord);

    IReference getTransducerScanReference(ITransducer transducer, double mainCoord, double secondCoord, double theta);
}
