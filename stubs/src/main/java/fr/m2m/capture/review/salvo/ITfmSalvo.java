// Stand-in for the host's review API: a TFM salvo.
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmHorizontalEchoDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmImageDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmPwiChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmVerticalEchoDataAccess;

public interface ITfmSalvo {

    String getName(ELang lang);

    ITfmArea getArea();

    ITfmFmcChannelDataAccess createFmcChannelDataAccess();

    ITfmPwiChannelDataAccess createPwiChannelDataAccess();

    ITfmImageDataAccess createImageDataAccess();

    ITfmHorizontalEchoDataAccess createHorizontalEchoDataAccess();

    ITfmVerticalEchoDataAccess createVerticalEchoDataAccess();
}
