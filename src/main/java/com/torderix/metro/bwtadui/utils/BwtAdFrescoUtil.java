package com.torderix.metro.bwtadui.utils;

import com.torderix.metro.scene.SceneUtil;

/**
 * Fresco加载Bitmap：与SceneUtil.loadBitmap / OnBitmapLoadListener为同一实现
 */
public class BwtAdFrescoUtil extends SceneUtil {
}
