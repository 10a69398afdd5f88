package com.itextpdf.text;

import java.awt.Color;

/**
 * Stand-in for iText's BaseColor (iText is AGPL and not used here): an RGB colour handed on to
 * OpenPDF.
 */
public class BaseColor {

    final Color color;

    public BaseColor(int red, int green, int blue) {
        color = new Color(red, green, blue);
    }
}
