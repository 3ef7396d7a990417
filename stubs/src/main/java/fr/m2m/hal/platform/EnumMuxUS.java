// Stand-in for the host's multiplexer layouts.
package fr.m2m.hal.platform;

public enum EnumMuxUS {
    MUX_64x128
}
