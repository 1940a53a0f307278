// Stand-in for the csii bank keyboard (not served): the settings of one secure input field.
package com.csii.powerenter;

public class PEEditTextAttrSet {
    public String name;
    public boolean clearWhenOpenKbd;
    public int softkbdType;
    public int softkbdMode;
    public boolean kbdRandom;
    public boolean kbdVibrator;
    public boolean whenMaxCloseKbd = true;
    public int minLength;
    public int maxLength = 16;
    public int encryptType;
    public boolean immersiveStyle;
    /** A regular expression each typed character must match. */
    public String accept = "[0-9]";
}
