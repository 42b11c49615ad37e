/*
 * Orders company rights for display by passing the list straight to ListUtils.arrangeList and
 * returning whatever it gives back.
 */
package com.almenex.utils;

import com.almenex.profile.mycompany.model.UserCompanyRightModel;

import java.util.List;

/**
 * Company rights in display order.
 */
public class RightsUtil {

    public static List<UserCompanyRightModel> sortRights(List<UserCompanyRightModel> rights) {
        return ListUtils.arrangeList(rights);
    }
}
