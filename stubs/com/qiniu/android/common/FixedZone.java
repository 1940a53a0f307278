// Stand-in for the Qiniu upload SDK (its cloud can't be had): the upload zone the code fixes; uploads go to the stand-in server instead.
package com.qiniu.android.common;

public class FixedZone {

    public static final FixedZone zone0 = new FixedZone();

    private FixedZone() {
    }
}
