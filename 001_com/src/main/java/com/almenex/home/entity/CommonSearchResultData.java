/*
 * Serializable search response: the search word, an insert count and index, and a list of
 * CommonSearchResult entries.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

public class CommonSearchResultData  implements Serializable {
    public String SearchWord;
    public int AutoNaviInsertCount;
    public int AutoNaviInsertIndex;
    public List<CommonSearchResult> ResultList;
}
