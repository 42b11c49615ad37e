package com.almenex.home.model;

import java.io.Serializable;

/**
 * One recommended search of the home search page (no caller reads its members).
 */
public class SearchRecommendItem implements Serializable {
}
