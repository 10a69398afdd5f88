package me.dm7.barcodescanner.zbar;

/**
 * Stand-in for the ZBar scan result, which no registry serves: the text that a scan read.
 */
public class Result {

    String contents;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
