/*
 * Header bar of six fixed icon slots, shown without names. A module list goes through
 * ToolbarModulePresenter, which keeps at most six entries and calls back showTopModule. That
 * method hides every slot, then reveals the first N in order. The icons start fully transparent,
 * and setViewAlpha fades in only the slots that are currently shown.
 */
package com.torderix.metro.homepage.common.homepage.toolbarmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ModuleView;

import java.util.List;

public class ToolbarModuleView extends LinearLayout implements ToolbarModuleContract.View {

    private ModuleView mIvOne, mIvTwo, mIvThree, mIvFour, mIvFive, mIvSix;

    private Context mContext;

    private ToolbarModuleContract.Presenter mPresenter;

    public ToolbarModuleView(Context context) {
        this(context, null);
    }

    public ToolbarModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.hp_toolbar_module_view, this);
        mIvOne = (ModuleView) findViewById(R.id.hp_toolbar_iv_one);
        mIvTwo = (ModuleView) findViewById(R.id.hp_toolbar_iv_two);
        mIvThree = (ModuleView) findViewById(R.id.hp_toolbar_iv_three);
        mIvFour = (ModuleView) findViewById(R.id.hp_toolbar_iv_four);
        mIvFive = (ModuleView) findViewById(R.id.hp_toolbar_iv_five);
        mIvSix = (ModuleView) findViewById(R.id.hp_toolbar_iv_six);
        // Icons start at alpha 0 and stay invisible until setViewAlpha raises them.
        mIvOne.setIconAlpha(0);
        mIvTwo.setIconAlpha(0);
        mIvThree.setIconAlpha(0);
        mIvFour.setIconAlpha(0);
        mIvFive.setIconAlpha(0);
        mIvSix.setIconAlpha(0);
        // The presenter is created and attached during construction, so setModuleInfos can be
        // called as soon as the view exists.
        mPresenter = new ToolbarModulePresenter(mContext);
        mPresenter.attachView(this);

    }

    public void setModuleInfos(List<ModuleInfo> datas) {
        mPresenter.setTopModuleDatas(datas);
    }

    @Override
    public void showTopModule(List<ModuleInfo> data) {

        // Every slot is hidden first, so slots from a longer earlier list do not stay on screen.
        // For example, going from 6 modules to 3 leaves slots four to six hidden.
        mIvOne.setVisibility(GONE);
        mIvTwo.setVisibility(GONE);
        mIvThree.setVisibility(GONE);
        mIvFour.setVisibility(GONE);
        mIvFive.setVisibility(GONE);
        mIvSix.setVisibility(GONE);

        // Slots are filled in list order with no gaps: the module at index i goes to slot i+1.
        if (data.size() > 0) {
            setViewData(mIvOne, data.get(0));
        }

        if (data.size() > 1) {
            setViewData(mIvTwo, data.get(1));
        }

        if (data.size() > 2) {
            setViewData(mIvThree, data.get(2));
        }

        if (data.size() > 3) {
            setViewData(mIvFour, data.get(3));
        }

        if (data.size() > 4) {
            setViewData(mIvFive, data.get(4));
        }

        if (data.size() > 5) {
            setViewData(mIvSix, data.get(5));
        }
    }

    /**
     * Hidden slots are skipped, and setViewData does not reset alpha. A slot that becomes visible
     * later keeps the alpha it last had, starting at 0.
     */
    public void setViewAlpha(int alpha) {
        if (mIvOne.getVisibility() == VISIBLE) {
            mIvOne.setIconAlpha(alpha);
        }

        if (mIvTwo.getVisibility() == VISIBLE) {
            mIvTwo.setIconAlpha(alpha);
        }

        if (mIvThree.getVisibility() == VISIBLE) {
            mIvThree.setIconAlpha(alpha);
        }

        if (mIvFour.getVisibility() == VISIBLE) {
            mIvFour.setIconAlpha(alpha);
        }

        if (mIvFive.getVisibility() == VISIBLE) {
            mIvFive.setIconAlpha(alpha);
        }

        if (mIvSix.getVisibility() == VISIBLE) {
            mIvSix.setIconAlpha(alpha);
        }
    }

    /**
     * Shows the slot with the module's icon and hides its name label.
     */
    public void setViewData(ModuleView moduleView, ModuleInfo item) {

        moduleView.setVisibility(VISIBLE);
        moduleView.displayModuleInfo(item);
        moduleView.hideName();

    }

}
