/*
 * Renders the settings list. Each ModuleInfo row shows its name, its icon, an optional masked
 * phone number, and a divider sized from the next row's template. No header is added to this
 * adapter, so the holder's adapter position serves directly as the data index; SettingActivity's
 * footer sits after the data and is not passed to convert. Login state and the mobile number are
 * read from UserManager when a row is bound, so a rebind is needed to show changed values.
 */
package com.torderix.metro.mine.common.business.views;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MineSettingMenuAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {

    public MineSettingMenuAdapter(List<ModuleInfo> data) {
        super(R.layout.mine_item_mine_setting_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleInfo item) {
        // No offset is subtracted, unlike MineModuleMenuAdapter, because SettingActivity only adds
        // a footer and never a header.
        int position = helper.getAdapterPosition();
        // An out-of-range index clears only the title.
        if (getData() == null || position >= getData().size()) {
            helper.setText(R.id.tv_mine_setting_title, "");
        } else {
            helper.setText(R.id.tv_mine_setting_title, item.getModule_name());
            helper.getView(R.id.view_setting_divider).setVisibility(position < getData().size() ? View.VISIBLE : View.INVISIBLE);
            // The masked mobile number is written only for this module code when logged in. Every
            // other row clears this text.
            if (item.getModule_code().equals("30000000610") && UserManager.getInstance(mContext).isLogin()) {
                helper.setText(R.id.iv_mine_setting_content, StringUtil.hideMobileWithStar(UserManager.getInstance(mContext).getUserInfo().getMobile()));
            } else {
                helper.setText(R.id.iv_mine_setting_content, "");
            }
            ((SimpleDraweeView) helper.getView(R.id.iv_mine_setting_icon)).setImageURI(TextUtils.isEmpty(item.getModule_icon()) ? null : Uri.parse(item.getModule_icon()));

            // The last row gets a 10dp full-width divider, which also sets it apart from the
            // logout footer when that footer is shown.
            if (position == getData().size() - 1) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 10));
                params.leftMargin = 0;
                params.rightMargin = 0;
                helper.getView(R.id.view_setting_divider).setLayoutParams(params);
            } else if (getData().get(position).getModule_template().equals(getData().get(position + 1).getModule_template())) {

                // Example with templates X, X, Y: row 0 gets 1dp inset 15dp on each side, row 1
                // gets 5dp full width, and row 2 gets 10dp. Margins are set on every branch
                // because recycled rows keep their old params. getModule_template must be non-null
                // for each row that is not last.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                params.leftMargin = DensityUtil.dp2px(mContext, 15);
                params.rightMargin = DensityUtil.dp2px(mContext, 15);
                helper.getView(R.id.view_setting_divider).setLayoutParams(params);
            } else {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                params.leftMargin = 0;
                params.rightMargin = 0;
                helper.getView(R.id.view_setting_divider).setLayoutParams(params);
            }
        }
    }
}
