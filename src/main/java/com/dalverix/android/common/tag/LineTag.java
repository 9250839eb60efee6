package com.dalverix.android.common.tag;

/**
 * Tells chart observers which minute data arrived.
 */
public class LineTag {
    public static final int BASE_MINUTE = 103;
    public static final int UPDATE_MINUTE = 104;
    public static final int UPDATE_BASE_MINUTE = 105;

    public int mType;
    /** exchange + contract [+ pan type] */
    public String key;

    public LineTag(int mType, String key) {
        this.mType = mType;
        this.key = key;
    }
}
