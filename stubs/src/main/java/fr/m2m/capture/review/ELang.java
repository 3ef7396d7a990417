// Stand-in for the host's review API: the languages of names.
package fr.m2m.capture.review;

public enum ELang {
    FR, EN
}
