package com.torderix.metro.tabindicator.util;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.Comparator;

/**
 * 比较器 升序
 */
public class ModuleComparator implements Comparator<ModuleInfo> {
    @Override
    public int compare(ModuleInfo lh, ModuleInfo rh) {
        // Sorts ascending by module_template parsed as an int, then by module_sort. A template
        // that is not a number sorts after numeric templates; for example "a" comes after "2".
        try {
            int lhTemp = templateKey(lh);
            int rhTemp = templateKey(rh);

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
            // 其他异常时视为相等
        }
        return 0;
    }

    private static int templateKey(ModuleInfo info) {
        try {
            return Integer.parseInt(info.getModule_template());
        } catch (NumberFormatException ex) {
            return Integer.MAX_VALUE;
        }
    }
}
