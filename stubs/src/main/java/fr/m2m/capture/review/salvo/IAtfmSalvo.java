// Stand-in for the host's review API: an ATFM salvo.
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.dataAccess.IAtfmProfileEchoDataAccess;

public interface IAtfmSalvo {

    String getName(ELang lang);

    IAtfmProfileEchoDataAccess createProfileEchoDataAccess();
}
