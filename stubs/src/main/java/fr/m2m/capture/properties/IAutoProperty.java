// Stand-in for the host's setting that may follow an automatic mode.
package fr.m2m.capture.properties;

public interface IAutoProperty<T> {

    boolean isAutoMode();

    T getValue();
}
