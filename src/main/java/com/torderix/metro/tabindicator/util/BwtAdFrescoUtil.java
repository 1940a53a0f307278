package com.torderix.metro.tabindicator.util;

import com.torderix.metro.scene.SceneUtil;

/**
 * Fresco 取图：loadBitmap 与 OnBitmapLoadListener 即 SceneUtil 中的同一实现
 */
public class BwtAdFrescoUtil extends SceneUtil {
}
