/*
 * Holds one static level map shared under three names, and a per-instance list of known company
 * mail domains read from the preferences. load must run before getDomains returns anything. clear
 * empties only the domains and never touches the level map.
 */
package com.almenex.util;

import android.text.TextUtils;

import com.almenex.profile.mycompany.model.CompanyMemEntity;
import com.pelvevik.Common.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The company-member levels (level code -> name and colour) and the mail domains that are already
 * known as company mail, kept for the company sign-up screens. levels, memberLevels and entityMap
 * are one map.
 */
public class CompanyMemEntityRegistry {
    static final String PREF_DOMAINS = "companyMailDomains";

    public static final Map<String, CompanyMemEntity> entityMap = new HashMap<>();
    /**
     * levels and memberLevels are the same object as entityMap, so a put through any one of them
     * is seen through all three.
     */
    public static final Map<String, CompanyMemEntity> levels = entityMap;
    public static final Map<String, CompanyMemEntity> memberLevels = entityMap;

    private final List<String> domains = new ArrayList<>();

    /** Reads the known company mail domains (kept comma-separated in the preferences). */
    public void load() {
        domains.clear();
        String kept = PreferenceUtils.getString(PREF_DOMAINS, "");
        if (!TextUtils.isEmpty(kept)) {
            // The stored text is split on commas with no trimming, e.g. "a.com,b.com" gives the
            // two entries a.com and b.com.
            domains.addAll(Arrays.asList(kept.split(",")));
        }
    }

    public List<String> getDomains() {
        return domains;
    }

    public void clear() {
        domains.clear();
    }
}
