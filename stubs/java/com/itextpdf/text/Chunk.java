package com.itextpdf.text;

/**
 * Stand-in for iText's Chunk (iText is AGPL and not used here), handing the work on to OpenPDF.
 */
public class Chunk extends com.lowagie.text.Chunk {

    public Chunk(String content, Font font) {
        super(content, font);
    }
}
