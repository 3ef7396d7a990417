// Stand-in for the host's review API: a standard salvo.
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.dataAccess.IGainDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.gain.IDacCurve;
import fr.m2m.capture.review.gain.ITcgCurve;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.gate.IGateRecording;
import fr.m2m.capture.review.sweep.IRaypath;

import java.util.List;

public interface IStandardSalvo {

    String getName(ELang lang);

    List<IGate> getGates();

    List<IGateRecording> getGateRecordings();

    ITcgCurve getTcgCurve();

    IDacCurve getDacCurve();

    List<IRaypath> getRaypaths();

    IStandardPeakDataAccess createPeakDataAccess();

    IGainDataAccess createGainDataAccess();
}
