// Stand-in for the host's review API: a transducer.
package fr.m2m.capture.review.transducer;

import fr.m2m.capture.review.ELang;

import java.util.List;

public interface ITransducer {

    String getName();

    String getName(ELang lang);

    double getFrequency();

    ETransducerReference getReference();

    List<IProbe> getProbes();
}
