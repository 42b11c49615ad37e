/*
 * Groups a version string with eleven lists of GeneralSearch entries, one list per field, as a
 * serializable holder with no logic.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;
import java.util.List;

public class DefaultRecommendSearchData implements Serializable {

    public String DataVersion;
    /**
     * Any list stays null until assigned, and serializing succeeds only if the list implementation
     * put here is itself Serializable.
     */
    public List<GeneralSearch> CSList;
    public List<GeneralSearch> CZList;
    public List<GeneralSearch> GEOList;
    public List<GeneralSearch> HCSList;
    public List<GeneralSearch> HPPList;
    public List<GeneralSearch> HZHOTELList;
    public List<GeneralSearch> JDList;
    public List<GeneralSearch> PPList;
    public List<GeneralSearch> YGHOTELList;
    public List<GeneralSearch> H5List;
    public List<GeneralSearch> DBList;

}
