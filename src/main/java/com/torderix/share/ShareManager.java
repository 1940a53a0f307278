/*
 * Builds and shows a share board, and can also share straight to QQ, WEIXIN or WEIXIN_CIRCLE
 * through ShareUtil.shareWeb or copy text to the clipboard. The usual order is addButton (one or
 * more times) to fill mPlatformList, then a toShare overload, then open. toShare builds a new
 * ShareAction in mShareAction, adds one button per stored entry, and sets a click callback. That
 * callback picks the target by the clicked button's keyword string. The listener overloads turn
 * each library callback into a TordeRixShareListener call that carries the platform's toString()
 * text, and every share path first replaces a fixed literal in the description with
 * ShareConstants.APP_NAME.
 */
package com.torderix.share;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.torderix.metro.logger.Logger;
import com.torderix.share.entity.ShareBoardEntity;
import com.torderix.share.entity.ShareEntity;
import com.torderix.share.util.ShareUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    /**
     * Shape codes 0, 1 and 2. ShareBoardEntity carries a shape code that open passes to
     * setMenuItemBackgroundShape; this class itself only uses BG_SHAPE_NONE, in showBwtShareBoard.
     */
    public static int BG_SHAPE_NONE = 0;
    public static int BG_SHAPE_CIRCULAR = 1;
    public static int BG_SHAPE_ROUNDED_SQUARE = 2;
    /**
     * Every path uses this activity: it is the context for ShareAction, toasts, the clipboard
     * service, string resources and ShareUtil.shareWeb.
     */
    private Activity mActivity;
    /**
     * Stays null until a toShare overload runs, and each toShare call replaces it.
     * open(ShareBoardEntity) uses it without a null check, so a toShare call must come first;
     * open() shows a toast instead when it is still null.
     */
    private ShareAction mShareAction;

    /**
     * Entries are only ever appended, never removed. Every later toShare call on the same manager
     * adds all of them again as buttons, and each addButton call adds one more entry even when the
     * same keyword is already there.
     */
    private List<ShareEntity> mPlatformList = new ArrayList<>();

    /**
     * The activity is stored without a check. showBwtShareBoard tests it for null, but the other
     * methods call on it directly.
     */
    public ShareManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sets up the board with a thumbnail given as a String and no result callback; nothing is
     * shown until open is called. The title, description, URL and icon are captured by the click
     * callback and used only when a button is tapped. So a null shareDesc fails at tap time, not
     * here.
     */
    public ShareManager toShare(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon) {
        // A fresh ShareAction is created on every call, so any earlier board setup on this manager
        // is dropped rather than merged.
        mShareAction = new ShareAction(mActivity);
        // setDisplayList is given no platforms, and the buttons this board shows are the ones
        // added from mPlatformList below.
        mShareAction
                .setDisplayList()
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The callback acts only when the library reports no SHARE_MEDIA for the
                        // click. In that case the choice is made by matching the button's keyword
                        // instead.
                        if (share_media == null) {
                            // A switch on a String compares with equals, so each stored keyword
                            // must be non-null. The case labels match the four keywords that
                            // addButton(showWord, keyWord) knows.
                            switch (snsPlatform.mKeyword) {
                                case "QQ":
                                    // The replacement is done on every tap, not once. For example,
                                    // a description that holds the literal twice reaches shareWeb
                                    // with both occurrences replaced, because String.replace
                                    // replaces every match.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                                    break;
                                case "微信":
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                                    break;
                                case "微信朋友圈":
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
                                    break;
                                case "复制链接":
                                    // getSystemService returns android.content.ClipboardManager,
                                    // which extends the android.text version used here, so the
                                    // cast holds.
                                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The two strings are joined with no separator. A description
                                    // "abc" and a URL "xyz" put "abcxyz" on the clipboard.
                                    cmb.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                                    Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                                    break;
                                // Buttons added with any other keyword land here and only show a
                                // toast, so a new channel also needs a case in this switch.
                                default:
                                    Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                });

        // When there are no entries the method shows a toast but still returns this, so a chained
        // open call still runs on the new ShareAction.
        if (mPlatformList == null || mPlatformList.size() == 0) {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        } else {
            // Entries are added in the order addButton stored them. The keyword passed here is the
            // one the click callback later matches on.
            for (ShareEntity entity : mPlatformList) {
                mShareAction.addButton(entity.getShowword(), entity.getKeyword(), entity.getIcon(), entity.getGrayicon());
            }
        }

        return this;
    }

    /**
     * 分享内容到第三方，初始化方法
     *
     * @param shareTitle       分享内容的标题
     * @param shareDesc        分享内容的描述
     * @param shareUrl         分享内容跳转的URL
     * @param shareDrawableRes 分享内容的缩略图id
     */
    public ShareManager toShare(final String shareTitle, final String shareDesc, final String shareUrl, final int shareDrawableRes) {
        // Same flow as the String-icon overload, but a drawable resource id is passed to shareWeb
        // as the thumbnail.
        mShareAction = new ShareAction(mActivity);

        mShareAction
                .setDisplayList()
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Only the null-media case is handled here; clicks that come with a
                        // SHARE_MEDIA do nothing.
                        if (share_media == null) {
                            switch (snsPlatform.mKeyword) {
                                case "QQ":
                                    // No listener is given, so the outcome of the share is not
                                    // reported back to the caller.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareDrawableRes, null);
                                    break;
                                case "微信":
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareDrawableRes, null);
                                    break;
                                case "微信朋友圈":
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareDrawableRes, null);
                                    break;
                                case "复制链接":
                                    // Same clipboard path as the other overloads: the replaced
                                    // description followed directly by the URL.
                                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                                    Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                });

        // The empty case leaves the board with no added buttons, yet still returns this for
        // chaining.
        if (mPlatformList == null || mPlatformList.size() == 0) {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        } else {
            for (ShareEntity entity : mPlatformList) {
                mShareAction.addButton(entity.getShowword(), entity.getKeyword(), entity.getIcon(), entity.getGrayicon());
            }
        }

        return this;
    }

    /**
     * 分享内容到第三方，带回调的方法
     *
     * @param shareTitle 分享内容的标题
     * @param shareDesc  分享内容的描述
     * @param shareUrl   分享内容跳转的URL
     * @param shareIcon  分享内容的缩略图
     * @param listener   回调接口(结果、出错、取消)
     */
    public ShareManager toShare(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon, final TordeRixShareListener listener) {
        // Like the plain String-icon overload, but shareWeb gets a UMShareListener that forwards
        // results to the caller's listener. The listener is called without a null check, so it
        // must be non-null whenever a QQ, WEIXIN or WEIXIN_CIRCLE button can be tapped.
        mShareAction = new ShareAction(mActivity);

        mShareAction
                .setDisplayList()
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                        // The parameter is named shareMedia and shadows nothing outside; the
                        // wrapped callbacks below declare their own shareMedia.
                        if (shareMedia == null) {
                            switch (snsPlatform.mKeyword) {
                                case "QQ":
                                    // Each platform case builds its own UMShareListener. The three
                                    // differ only in the log message text.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon,
                                            new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA shareMedia) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA shareMedia) {
                                                    // The SHARE_MEDIA value the library reports is
                                                    // turned into text with toString() before it is
                                                    // handed on.
                                                    listener.onResult(shareMedia.toString());
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                                    // Logs the failure before forwarding it. A null
                                                    // throwable is logged with an empty message, and the
                                                    // same null throwable is still passed to
                                                    // listener.onError. getClass() on ShareManager.this
                                                    // gives the runtime class, so a subclass logs under
                                                    // its own name.
                                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "qq分享失败：" + (throwable == null ? "" : throwable.getMessage()));
                                                    listener.onError(shareMedia.toString(), throwable);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA shareMedia) {
                                                    listener.onCancel(shareMedia.toString());
                                                }
                                            });
                                    break;
                                case "微信":
                                    // Same wrapping as the QQ case, with SHARE_MEDIA.WEIXIN as the
                                    // target.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon,
                                            new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA shareMedia) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA shareMedia) {
                                                    listener.onResult(shareMedia.toString());
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                                    // Only this log text differs from the QQ branch.
                                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "微信分享失败：" + (throwable == null ? "" : throwable.getMessage()));
                                                    listener.onError(shareMedia.toString(), throwable);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA shareMedia) {
                                                    listener.onCancel(shareMedia.toString());
                                                }
                                            });
                                    break;
                                case "微信朋友圈":
                                    // Same wrapping, with SHARE_MEDIA.WEIXIN_CIRCLE as the target.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon,
                                            new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA shareMedia) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA shareMedia) {
                                                    listener.onResult(shareMedia.toString());
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "朋友圈分享失败：" + (throwable == null ? "" : throwable.getMessage()));
                                                    listener.onError(shareMedia.toString(), throwable);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA shareMedia) {
                                                    listener.onCancel(shareMedia.toString());
                                                }
                                            });
                                    break;
                                case "复制链接":
                                    // Copying the link never calls the listener: the caller gets
                                    // no onResult for this button, only the toast.
                                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                                    Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                                    break;
                                // An unknown keyword also skips the listener.
                                default:
                                    Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                });

        // Buttons are built the same way in all four toShare overloads.
        if (mPlatformList == null || mPlatformList.size() == 0) {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        } else {
            for (ShareEntity entity : mPlatformList) {
                mShareAction.addButton(entity.getShowword(), entity.getKeyword(), entity.getIcon(), entity.getGrayicon());
            }
        }

        return this;
    }

    /**
     * 分享内容到第三方，带回调的方法
     *
     * @param shareTitle 分享内容的标题
     * @param shareDesc  分享内容的描述
     * @param shareUrl   分享内容跳转的URL
     * @param shareIcon  分享内容的缩略图id
     * @param listener   回调接口(结果、出错、取消)
     */
    public ShareManager toShare(final String shareTitle, final String shareDesc, final String shareUrl, final int shareIcon, final TordeRixShareListener listener) {
        // Listener overload for a drawable resource id. It matches the String-icon listener
        // overload except for the thumbnail type passed to shareWeb.
        mShareAction = new ShareAction(mActivity);

        mShareAction
                .setDisplayList()
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                        if (shareMedia == null) {
                            switch (snsPlatform.mKeyword) {
                                case "QQ":
                                    // The int id goes to the int overload of shareWeb.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon,
                                            new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA shareMedia) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA shareMedia) {
                                                    listener.onResult(shareMedia.toString());
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                                    // A null throwable is logged with an empty message
                                                    // and forwarded unchanged.
                                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "qq分享失败：" + (throwable == null ? "" : throwable.getMessage()));
                                                    listener.onError(shareMedia.toString(), throwable);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA shareMedia) {
                                                    listener.onCancel(shareMedia.toString());
                                                }
                                            });
                                    break;
                                case "微信":
                                    // WEIXIN branch; same forwarding pattern as the QQ branch.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon,
                                            new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA shareMedia) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA shareMedia) {
                                                    listener.onResult(shareMedia.toString());
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "微信分享失败：" + (throwable == null ? "" : throwable.getMessage()));
                                                    listener.onError(shareMedia.toString(), throwable);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA shareMedia) {
                                                    listener.onCancel(shareMedia.toString());
                                                }
                                            });
                                    break;
                                case "微信朋友圈":
                                    // WEIXIN_CIRCLE branch; same forwarding pattern as the QQ
                                    // branch.
                                    ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon,
                                            new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA shareMedia) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA shareMedia) {
                                                    listener.onResult(shareMedia.toString());
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                                    Logger.w("w", ShareManager.this.getClass().getName(), "toShare", "朋友圈分享失败：" + (throwable == null ? "" : throwable.getMessage()));
                                                    listener.onError(shareMedia.toString(), throwable);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA shareMedia) {
                                                    listener.onCancel(shareMedia.toString());
                                                }
                                            });
                                    break;
                                case "复制链接":
                                    // No listener call, as in the other copy-link cases.
                                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
                                    Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(mActivity, "不识别分享类型", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                });

        // The empty list gives only a toast here too; the returned manager is still usable.
        if (mPlatformList == null || mPlatformList.size() == 0) {
            Toast.makeText(mActivity, "请添加分享渠道", Toast.LENGTH_SHORT).show();
        } else {
            for (ShareEntity entity : mPlatformList) {
                mShareAction.addButton(entity.getShowword(), entity.getKeyword(), entity.getIcon(), entity.getGrayicon());
            }
        }

        return this;
    }

    /**
     * 打开分享面板
     *
     * @param config:设置分享面板ui.若用默认样式则传null
     */
    public void open(ShareBoardEntity config) {
        // Starts from library defaults, and each field below is applied only when the config
        // supplies a usable value.
        ShareBoardConfig sbc = new ShareBoardConfig();
        if (config != null) {
            // Visibility flags are always copied, with no "unset" state, so a config object always
            // decides title visibility.
            sbc.setTitleVisibility(config.isTitleVisibility());//标题显隐
            // An empty title text keeps the library's default title.
            if (!ShareUtil.isEmpty(config.getTitleText())) {
                sbc.setTitleText(config.getTitleText());
            }
            // A colour of 0 counts as "not set". As a result, fully transparent black (0x00000000)
            // can never be requested through this config.
            if (config.getTitleTextColor() != 0) {
                sbc.setTitleTextColor(config.getTitleTextColor());
            }

            // Always copied, like the title flag.
            sbc.setCancelButtonVisibility(config.isCancelBtnVisibility());//取消按钮显隐
            if (!ShareUtil.isEmpty(config.getCancelBtnText())) {
                sbc.setCancelButtonText(config.getCancelBtnText());
            }
            // Cancel text colour and background follow the same zero-means-default rule.
            if (config.getCancelBtnColor() != 0) {
                sbc.setCancelButtonTextColor(config.getCancelBtnColor());
            }
            if (config.getCancelBtnBgColor() != 0) {
                sbc.setCancelButtonBackground(config.getCancelBtnBgColor());
            }

            // The board background is also skipped when it is 0.
            if (config.getShareboardBgColor() != 0) {
                sbc.setShareboardBackgroundColor(config.getShareboardBgColor());
            }

            // The shape code is applied without a check, so 0, 1 or 2 from BG_SHAPE_* or any other
            // int passes straight through.
            sbc.setMenuItemBackgroundShape(config.getMenuBgShape());
            // showBwtShareBoard sets menu colour 0 through setMenuBgColor. If the getter returns
            // that 0, this call is skipped and the default menu colour remains.
            if (config.getMenuBgColor() != 0) {
                sbc.setMenuItemBackgroundColor(config.getMenuBgColor());
            }
            if (config.getMenuTextColor() != 0) {
                sbc.setMenuItemTextColor(config.getMenuTextColor());
            }

            // The showBwtShareBoard paths set this to false, which hides the indicator.
            sbc.setIndicatorVisibility(config.isIndicatorVisibility());
            // Both colours must be non-zero. A normal colour 0xFFCCCCCC with a selected colour of
            // 0 applies neither, because the library setter takes them as a pair.
            if (config.getIndicatorNormalColor() != 0 && config.getIndicatorSelectedColor() != 0) {
                sbc.setIndicatorColor(config.getIndicatorNormalColor(), config.getIndicatorSelectedColor());
            }
            if (config.getTopMargin() != 0) {
                // The entity's top margin is passed to the library as the status bar height, again
                // only when it is non-zero.
                sbc.setStatusBarHeight(config.getTopMargin());
            }
        } else {
            // A null config discards the built object, so the library opens with its own defaults.
            sbc = null;
        }
        // Opens the board built by the most recent toShare call.
        mShareAction.open(sbc);
    }

    /**
     * Opens the board with default styling, and guards against being called before any toShare
     * overload.
     */
    public void open() {
        if (mShareAction == null) {
            Toast.makeText(mActivity, "请先设置分享内容", Toast.LENGTH_SHORT).show();
        } else {
            mShareAction.open(null);
        }
    }

    /**
     * 添加分享渠道
     *
     * @param showWord 渠道描述
     * @param keyWord  渠道标记
     * @return 此类本身
     */
    public ShareManager addButton(final String showWord, final String keyWord) {
        // Fills in icon names from the keyword. An unknown keyword keeps empty icon strings.
        // keyWord must be non-null because equals is called on it.
        String icon = "";
        String grayIcon = "";
        // The checks are separate ifs rather than else-ifs, but the four keywords are distinct, so
        // at most one of them matches.
        if (keyWord.equals("QQ")) {
            icon = "share_ic_qq";
            grayIcon = "share_ic_qq";
        }
        if (keyWord.equals("微信")) {
            icon = "share_ic_wx";
            grayIcon = "share_ic_wx";
        }
        if (keyWord.equals("微信朋友圈")) {
            icon = "share_ic_pyq";
            grayIcon = "share_ic_pyq";
        }
        // Copy link gets empty icon names here, while showBwtShareBoard passes "share_copy" for
        // the same keyword.
        if (keyWord.equals("复制链接")) {
            icon = "";
            grayIcon = "";
        }
        // Appends to the shared list; nothing reaches the board until the next toShare call.
        mPlatformList.add(createSharePlatform(showWord, keyWord, icon, grayIcon));
        return this;
    }

    /**
     * 添加分享渠道
     *
     * @param showWord 渠道描述
     * @param keyWord  渠道标记
     * @param icon     渠道图标
     * @param grayIcon 渠道灰色效果图标
     * @return 此类本身
     */
    public ShareManager addButton(final String showWord, final String keyWord, final String icon, final String grayIcon) {
        // Stores the names as given without checks. The keyword must match a case in the toShare
        // switch, or tapping it shows only the unrecognised-type toast.
        mPlatformList.add(createSharePlatform(showWord, keyWord, icon, grayIcon));
        return this;
    }

    /**
     * Copies the four strings into a new entity; toShare reads them back through the matching
     * getters.
     */
    private ShareEntity createSharePlatform(String showWord, String keyWord, String icon, String grayIcon) {
        ShareEntity entity = new ShareEntity();
        entity.setShowword(showWord);
        entity.setKeyword(keyWord);
        entity.setIcon(icon);
        entity.setGrayicon(grayIcon);
        return entity;
    }

    /**
     * 回调接口
     */
    public interface TordeRixShareListener {
        /**
         * Receives the reported SHARE_MEDIA's toString() text, not the button keyword.
         */
        public void onResult(String platform);

        /**
         * The throwable may be null; the toShare overloads log it as an empty message and still
         * pass it on.
         */
        public void onError(String platform, Throwable t);

        /**
         * Only the QQ, WEIXIN and WEIXIN_CIRCLE paths call these methods; copy link and unknown
         * keywords never do.
         */
        public void onCancel(String platform);
    }

    /**
     * 在线分享面板，跳转QQ、微信、朋友圈、复制链接
     * 功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述
     *
     * @param shareTitle       分享内容的标题
     * @param shareDesc        分享内容的描述
     * @param shareUrl         分享内容跳转的URL
     * @param shareDrawableRes 分享内容的缩略图id
     */
    public void showBwtShareBoard(final String shareTitle, final String shareDesc, final String shareUrl, final int shareDrawableRes) {
        // The else branch needs a non-null activity, because it reads string resources for three
        // button labels.
        if (mActivity == null) {
            Toast.makeText(mActivity, "Activity NullPointerException", Toast.LENGTH_SHORT).show();
        } else {
            //初始化界面配置
            ShareBoardEntity sbe = new ShareBoardEntity();
            // BG_SHAPE_NONE is 0 and goes to the menu colour setter, so open treats it as "no
            // colour" and keeps the default.
            sbe.setMenuBgColor(BG_SHAPE_NONE);
            // The chain that follows appends four entries to mPlatformList on each call. Calling
            // this method twice on one manager therefore gives the board eight buttons. The
            // description is replaced once here and again on tap, which makes no difference unless
            // APP_NAME itself contains the literal.
            sbe.setIndicatorVisibility(false);

            //设置分享内容，[addButton方法可多次调用，目前显式写有四种可选渠道，想添加新渠道的参考此四种写法] toShare方法需要传入以下参数
            addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_qq_key),
                    "QQ", "share_ic_qq", "share_ic_qq")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_key),
                            "微信", "share_ic_wx", "share_ic_wx")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_circle_key),
                            "微信朋友圈", "share_ic_pyq", "share_ic_pyq")
                    .addButton("复制链接", "复制链接", "share_copy", "share_copy")
                    .toShare(shareTitle, //分享内容的标题
                            shareDesc.replace("码上行", ShareConstants.APP_NAME), //分享内容的描述
                            shareUrl, //分享内容跳转的URL
                            shareDrawableRes) //分享内容的缩略图id
                    .open(sbe);
        }
    }

    /**
     * 在线分享面板，跳转QQ、微信、朋友圈、复制链接
     * 功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述，并提供分享回调
     *
     * @param shareTitle       分享内容的标题
     * @param shareDesc        分享内容的描述
     * @param shareUrl         分享内容跳转的URL
     * @param shareDrawableRes 分享内容的缩略图id
     * @param listener         回调接口(结果、出错、取消)
     */
    public void showBwtShareBoard(final String shareTitle, final String shareDesc, final String shareUrl, final int shareDrawableRes, final TordeRixShareListener listener) {
        // Same as the overload above, but it routes results through the listener, which must be
        // non-null before a platform button is tapped.
        if (mActivity == null) {
            Toast.makeText(mActivity, "Activity NullPointerException", Toast.LENGTH_SHORT).show();
        } else {
            //初始化界面配置
            ShareBoardEntity sbe = new ShareBoardEntity();
            // The same menu colour of 0 is skipped in open, so the default menu colour stays.
            sbe.setMenuBgColor(BG_SHAPE_NONE);
            // Hides the indicator; the four entries are appended again on every call, as in the
            // other overload.
            sbe.setIndicatorVisibility(false);

            //设置分享内容，[addButton方法可多次调用，目前显式写有四种可选渠道，想添加新渠道的参考此四种写法] toShare方法需要传入以下参数
            addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_qq_key),
                    "QQ", "share_ic_qq", "share_ic_qq")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_key),
                            "微信", "share_ic_wx", "share_ic_wx")
                    .addButton(mActivity.getResources().getString(R.string.umeng_socialize_text_weixin_circle_key),
                            "微信朋友圈", "share_ic_pyq", "share_ic_pyq")
                    .addButton("复制链接", "复制链接", "share_copy", "share_copy")

                    .toShare(shareTitle, //分享内容的标题
                            shareDesc.replace("码上行", ShareConstants.APP_NAME), //分享内容的描述
                            shareUrl, //分享内容跳转的URL
                            shareDrawableRes, //分享内容的缩略图id
                            listener) //回调接口(结果、出错、取消)
                    .open(sbe);
        }
    }

    /**
     * 跳转微信
     * 功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述、缩略图
     *
     * @param shareTitle       分享内容的标题
     * @param shareDesc        分享内容的描述
     * @param shareUrl         分享内容跳转的URL
     * @param shareDrawableRes 分享内容的缩略图id
     */
    public void shareToWeiXin(final String shareTitle, final String shareDesc, final String shareUrl, final int shareDrawableRes) {
        // Shares straight to WEIXIN without the board. It does not touch mShareAction or
        // mPlatformList, so it needs no earlier addButton or toShare call.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareDrawableRes, null);
    }

    /**
     * 跳转微信
     * 图标为URL图标，功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述、缩略图
     *
     * @param shareTitle 分享内容的标题
     * @param shareDesc  分享内容的描述
     * @param shareUrl   分享内容跳转的URL
     * @param shareIcon  分享内容的缩略图
     */
    public void shareToWeiXin(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon) {
        // String-thumbnail form of the direct WEIXIN share; there is no callback, so the outcome
        // is not reported.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * Direct WEIXIN share with a drawable id that reports through the listener. Unlike toShare,
     * errors are forwarded without being logged.
     */
    public void shareToWeiXin(final String shareTitle, final String shareDesc, final String shareUrl, final int shareIcon, final TordeRixShareListener listener) {
        // The listener is used without a null check, so it must be non-null.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }
        });
    }

    /**
     * String-thumbnail version of the listener overload above, with the same forwarding and no
     * logging.
     */
    public void shareToWeiXin(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon, final TordeRixShareListener listener) {
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }
        });
    }

    /**
     * 跳转朋友圈
     * 功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述、缩略图
     *
     * @param shareTitle       分享内容的标题
     * @param shareDesc        分享内容的描述
     * @param shareUrl         分享内容跳转的URL
     * @param shareDrawableRes 分享内容的缩略图id
     */
    public void shareToWeiXinCircle(final String shareTitle, final String shareDesc, final String shareUrl, final int shareDrawableRes) {
        // Shares straight to WEIXIN_CIRCLE with a drawable id and no callback; the board state is
        // not used.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareDrawableRes, null);
    }

    /**
     * 跳转朋友圈
     * 图标为URL图标，功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述、缩略图
     *
     * @param shareTitle 分享内容的标题
     * @param shareDesc  分享内容的描述
     * @param shareUrl   分享内容跳转的URL
     * @param shareIcon  分享内容的缩略图
     */
    public void shareToWeiXinCircle(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon) {
        // String-thumbnail direct share to WEIXIN_CIRCLE, with no callback.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * Direct WEIXIN_CIRCLE share that forwards start-free results to a non-null listener, with no
     * logging.
     */
    public void shareToWeiXinCircle(final String shareTitle, final String shareDesc, final String shareUrl, final int shareIcon, final TordeRixShareListener listener) {
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }
        });
    }

    /**
     * String-thumbnail form of the listener overload above.
     */
    public void shareToWeiXinCircle(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon, final TordeRixShareListener listener) {
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }
        });
    }

    /**
     * 跳转QQ好友
     * 功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述、缩略图
     *
     * @param shareTitle       分享内容的标题
     * @param shareDesc        分享内容的描述
     * @param shareUrl         分享内容跳转的URL
     * @param shareDrawableRes 分享内容的缩略图id
     */
    public void shareToQQ(final String shareTitle, final String shareDesc, final String shareUrl, final int shareDrawableRes) {
        // Shares straight to QQ with a drawable id; the board state is not used.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareDrawableRes, null);
    }

    /**
     * 跳转QQ好友
     * 图标为URL图标，功能为分享逻辑固定、业务方必传参数是分享的地址、标题、描述、缩略图
     *
     * @param shareTitle 分享内容的标题
     * @param shareDesc  分享内容的描述
     * @param shareUrl   分享内容跳转的URL
     * @param shareIcon  分享内容的缩略图
     */
    public void shareToQQ(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon) {
        // String-thumbnail direct share to QQ, with no callback.
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, null);
    }

    /**
     * Direct QQ share that forwards result, error and cancel to the listener, turning the
     * SHARE_MEDIA into its toString() text.
     */
    public void shareToQQ(final String shareTitle, final String shareDesc, final String shareUrl, final int shareIcon, final TordeRixShareListener listener) {
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }
        });
    }

    /**
     * String-thumbnail form of the QQ listener overload; errors are not logged here.
     */
    public void shareToQQ(final String shareTitle, final String shareDesc, final String shareUrl, final String shareIcon, final TordeRixShareListener listener) {
        ShareUtil.shareWeb(mActivity, SHARE_MEDIA.QQ, shareTitle, shareDesc.replace("码上行", ShareConstants.APP_NAME), shareUrl, shareIcon, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onError(share_media.toString(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onCancel(share_media.toString());
            }
        });
    }

    /**
     * 复制链接功能
     *
     * @param shareDesc 要复制的描述
     * @param shareUrl  要复制的URL
     */
    public void shareToCopyLink(final String shareDesc, final String shareUrl) {
        // Copies text to the clipboard without going through the board. shareDesc must be non-null
        // because replace is called on it. A null shareUrl is joined as the text "null", so a
        // description "a" becomes "anull".
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareDesc.replace("码上行", ShareConstants.APP_NAME) + shareUrl);
        // The toast is the only feedback; no listener is involved.
        Toast.makeText(mActivity, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
    }

}
