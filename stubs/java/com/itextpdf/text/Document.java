package com.itextpdf.text;

/**
 * Stand-in for iText's Document (iText is AGPL and not used here), handing the work on to OpenPDF.
 */
public class Document extends com.lowagie.text.Document {
}
