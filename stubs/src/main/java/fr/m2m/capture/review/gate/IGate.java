// Stand-in for the host's review API: a gate.
package fr.m2m.capture.review.gate;

import fr.m2m.capture.review.ELang;

public interface IGate {

    String getName(ELang lang);
}
