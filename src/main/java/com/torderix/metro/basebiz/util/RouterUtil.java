/*
 * Opens the page for a configurable module entry, gating it on the entry's flags and the user's
 * account state. navigateByModuleInfo decides whether to navigate, send the user to login, or show
 * a dialog. Both routing helpers hand the target to the shared Router: by URL when the target
 * contains a scheme separator, and by registered name otherwise. Login and verification state come
 * from UserManager, and the class keeps no state of its own.
 */
package com.torderix.metro.basebiz.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.torderix.metro.basebiz.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

public class RouterUtil {

    /**
     * Convenience overload that navigates without passing extras.
     */
    public static void navigateByModuleInfo(Context context, ModuleInfo moduleInfo) {
        navigateByModuleInfo(context, moduleInfo, null);
    }

    /**
     * moduleInfo is read at once, so it must not be null. Checks run in a fixed order: enabled,
     * then the trigger flag, then login, then the auth, open and check requirements. The first
     * unmet one shows a dialog or redirects instead of navigating.
     */
    public static void navigateByModuleInfo(Context context, ModuleInfo moduleInfo, Bundle bundle) {
        if (moduleInfo.is_enable()) {
            // Entries with the trigger flag set skip the login and verification checks and
            // navigate straight away.
            if (moduleInfo.is_trigger()) {
                String moduleUrl = moduleInfo.getModule_url();
                Logger.d("RouterUtil", "moduleUrl-->" + moduleUrl);
                // An empty module_url does nothing and shows no dialog. A value containing "://"
                // is routed as a URL, and anything else is treated as a registered route name.
                if (!TextUtils.isEmpty(moduleUrl)) {
                    if (moduleUrl.contains("://")) {
                        routeByUrlToIntentPage(context, moduleUrl, bundle);
                    } else {
                        routeByNameToIntentPage(context, moduleUrl, bundle);
                    }
                }
            } else {
                // All remaining checks need a logged-in user; a guest is sent to the login route
                // instead (see the else branch).
                if (UserManager.getInstance(context).isLogin()) {
                    BwtUserInfo userInfo = UserManager.getInstance(context).getUserInfo();
                    // is_auth equal to 1 demands real-name authentication; any other value skips
                    // this check.
                    if (moduleInfo.getIs_auth() == 1 && !userInfo.isRealNameAuth()) {
                        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.router_realname_verify_dialog_title))
                                .setMessage(context.getResources().getString(R.string.router_realname_verify_dialog_content))
                                .setButtons(context.getResources().getStringArray(R.array.router_dialog_realname), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the button at index 1 opens the real-name route;
                                        // any other button just closes the dialog.
                                        if (which == 1) {
                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(context);
                                        }

                                    }
                                });
                        builder.create().show();
                    } else {
                        // Reached only when the is_auth requirement is met or not asked for. An
                        // is_open of 1 requires an opened balance account, and the button at index
                        // 1 routes to the account-opening page.
                        if (moduleInfo.getIs_open() == 1 && !userInfo.isRealNameOpen()) {
                            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context)
                                    .setTitle("提醒")
                                    .setMessage("我们即将为您开通余额账户，请设置支付密码")
                                    .setButtons(new CharSequence[]{"取消","立即开通"}, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 1) {
                                                Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(context);
                                            }
                                        }
                                    });
                            builder.create().show();
                            // Stops here so the is_check test and the navigation below do not run
                            // while this dialog is showing.
                            return;
                        }

                        // Shows the same real-name dialog as the is_auth case, but driven by the
                        // is_check flag and the user's check status.
                        if (moduleInfo.getIs_check() == 1 && !userInfo.isRealNameChk()) {
                            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context)
                                    .setTitle(context.getResources().getString(R.string.router_realname_verify_dialog_title))
                                    .setMessage(context.getResources().getString(R.string.router_realname_verify_dialog_content))
                                    .setButtons(context.getResources().getStringArray(R.array.router_dialog_realname), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 1) {
                                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(context);
                                            }

                                        }
                                    });
                            builder.create().show();
                        } else {
                            // All requirements pass, so the target is routed the same way as on
                            // the trigger path.
                            String moduleUrl = moduleInfo.getModule_url();
                            Logger.d("RouterUtil", "moduleUrl-->" + moduleUrl);
                            if (!TextUtils.isEmpty(moduleUrl)) {
                                if (moduleUrl.contains("://")) {
                                    routeByUrlToIntentPage(context, moduleUrl, bundle);
                                } else {
                                    routeByNameToIntentPage(context, moduleUrl, bundle);
                                }
                            }
                        }
                    }
                } else {
                    Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(context);
                }
            }
        } else {
            // A disabled entry shows its reason in a one-button dialog whose tap only dismisses
            // it; with an empty reason nothing happens at all.
            if (!TextUtils.isEmpty(moduleInfo.getDisable_reason())) {
                BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context)
                        .setMessage(moduleInfo.getDisable_reason())
                        .setTitle("抱歉")
                        .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * A non-null bundle is attached under the key "moduleBundle", which the target page must read
     * with that key; a null bundle sends no extras.
     */
    private static void routeByUrlToIntentPage(Context context, String moduleUrl, Bundle bundle) {
        if (bundle == null) {
            Router.getInstance().buildWithUrl(moduleUrl).navigation(context);
        } else {
            Router.getInstance().buildWithUrl(moduleUrl).withBundle("moduleBundle", bundle).navigation(context);
        }
    }

    /**
     * Same as the URL variant, but resolves the target by its registered route name.
     */
    private static void routeByNameToIntentPage(Context context, String moduleName, Bundle bundle) {
        if (bundle == null) {
            Router.getInstance().buildWithName(moduleName).navigation(context);
        } else {
            Router.getInstance().buildWithName(moduleName).withBundle("moduleBundle", bundle).navigation(context);
        }
    }
}
