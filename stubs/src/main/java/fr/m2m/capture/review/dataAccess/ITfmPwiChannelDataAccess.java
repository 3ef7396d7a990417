// Stand-in for the host's review API: the PWI channels of a TFM salvo.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.standard.ISignalData;

import java.io.IOException;
import java.util.List;

public interface ITfmPwiChannelDataAccess {

    List<Integer> getTriggerIds();

    int getShotCount();

    List<Integer> getReceptionChannelIds(int shot);

    ISignalData getSignal(int triggerId, int shot, int receptionChannelId) throws IOException;
}
