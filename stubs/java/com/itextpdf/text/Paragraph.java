package com.itextpdf.text;

/**
 * Stand-in for iText's Paragraph (iText is AGPL and not used here), handing the work on to
 * OpenPDF.
 */
public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph() {
    }

    public Paragraph(String string) {
        super(string);
    }
}
