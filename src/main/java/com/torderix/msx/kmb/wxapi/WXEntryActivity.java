/*
 * Subclasses WXCallbackActivity without changes, so the library's callback handling runs under
 * this package's wxapi class.
 */
package com.torderix.msx.kmb.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
