/*
 * The contract between the travel section's view and its presenter. The presenter receives the
 * module list, then tells the view which adapter, which column count and whether the title row is
 * shown.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import android.support.v7.widget.GridLayoutManager;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface TravelContract {
    interface View extends BaseHomePageView{

        void setTravelListAdapter(RecyclerViewAdapter recyclerViewAdapter);
        void setTravelListHorizontalAdapter(HorizontalRecyclerViewAdapter horizontalRecyclerViewAdapter);
        /**
         * The column count arrives as a whole GridLayoutManager, built by the presenter to match
         * the list size.
         */
        void setLayoutManager(GridLayoutManager gridLayoutManager);
        void displayTravelTitle();
        void dismissTravelTitle();

    }
    abstract class Presenter extends AbstractHomePagePresenter<View>{
        /**
         * May be called again with a new list. Each call builds fresh adapters and layout
         * managers.
         */
        public abstract void setTravelDatas(List<ModuleInfo> moduleInfos);


    }

}
