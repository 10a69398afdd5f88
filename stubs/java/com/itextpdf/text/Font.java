package com.itextpdf.text;

/**
 * Stand-in for iText's Font (iText is AGPL and not used here), handing the work on to OpenPDF.
 */
public class Font extends com.lowagie.text.Font {

    public enum FontFamily {
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size) {
        super(family.family, size);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color.color);
    }
}
