/*
 * Wraps a list of ad items so it can be passed around as one Serializable object; the list is
 * stored as given and may be null.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;
import java.util.List;

public class ProfileAdvsData implements Serializable {

    private List<AdInfoItemData> advs;

    public List<AdInfoItemData> getAdvs() {
        return advs;
    }

    public void setAdvs(List<AdInfoItemData> advs) {
        this.advs = advs;
    }
}
