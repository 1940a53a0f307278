package com.torderix.metro.tabindicator.util;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.Comparator;

/**
 * 比较器 升序
 */
public class ModuleComparator implements Comparator<ModuleInfo> {
    @Override
    public int compare(ModuleInfo lh, ModuleInfo rh) {
        // Sorts ascending by module_template parsed as an int, then by module_sort. If either
        // template is not a number, the pair compares equal; for example "a" against "2" gives 0.
        try {
            int lhTemp = Integer.parseInt(lh.getModule_template());
            int rhTemp = Integer.parseInt(rh.getModule_template());

            if (lhTemp < rhTemp) {
                return -1;
            } else if (lhTemp > rhTemp) {
                return 1;
            }

            int lhSort = lh.getModule_sort();
            int rhSort = rh.getModule_sort();

            if (lhSort < rhSort) {
                return -1;
            } else if (lhSort > rhSort) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception ex) {
            // 无法解析时视为相等
        }
        return 0;
    }
}
