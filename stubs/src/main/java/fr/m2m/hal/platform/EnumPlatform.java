// Stand-in for the host's device platforms.
package fr.m2m.hal.platform;

public enum EnumPlatform {
    SALAMANDER_EMU
}
