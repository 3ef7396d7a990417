// Stand-in for the host's review API: the horizontal echoes of a TFM salvo.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.tfm.IPixelData;

import java.io.IOException;
import java.util.List;

public interface ITfmHorizontalEchoDataAccess {

    List<Integer> getTriggerIds();

    List<IPixelData> getHorizontalEcho(int triggerId) throws IOException;
}
