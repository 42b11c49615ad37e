/*
 * Exposes the registry's map of company-member levels under this class.
 */
package com.almenex.utils;

import com.almenex.profile.mycompany.model.CompanyMemEntity;
import com.almenex.util.CompanyMemEntityRegistry;

import java.util.Map;

/**
 * The company-member levels (see CompanyMemEntityRegistry).
 */
public class MemberLevelUtils {
    /**
     * The same map object as CompanyMemEntityRegistry.entityMap, not a copy, so a change made
     * through either name shows in both.
     */
    public static final Map<String, CompanyMemEntity> levelMap = CompanyMemEntityRegistry.entityMap;
}
