package cn.peldarel.adk.core.imageloader;

/**
 * A picture size the image server serves: its size type and the suffixes appended to a picture's
 * address to ask for it (the second one is the sharper variant).
 */
public class SuffixData {

    public final int type;
    public final String suffix;
    public final String sharpSuffix;

    public SuffixData(int type, String suffix, String sharpSuffix) {
        this.type = type;
        this.suffix = suffix;
        this.sharpSuffix = sharpSuffix;
    }
}
