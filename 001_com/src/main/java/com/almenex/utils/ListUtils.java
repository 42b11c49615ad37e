/*
 * Orders a company's rights by their sequence number for display.
 */
package com.almenex.utils;

import com.almenex.profile.mycompany.model.UserCompanyRightModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List helpers of the company pages.
 */
public class ListUtils {

    /** The rights ordered by their sequence number (a new list). */
    public static List<UserCompanyRightModel> arrangeList(List<UserCompanyRightModel> rights) {
        // Always returns a new list, so the caller's list keeps its order. A null input gives an
        // empty list.
        List<UserCompanyRightModel> sorted = new ArrayList<>();
        if (rights == null) {
            return sorted;
        }
        sorted.addAll(rights);
        // Collections.sort is stable, so rights with equal sequence numbers keep their input
        // order.
        Collections.sort(sorted, new Comparator<UserCompanyRightModel>() {
            @Override
            public int compare(UserCompanyRightModel a, UserCompanyRightModel b) {
                return a.getSequence() - b.getSequence();
            }
        });
        return sorted;
    }
}
