/*
 * Serializable top-level bean pairing a member code with a list of FoundCategory groups.
 */
package com.almenex.found.model;

import java.io.Serializable;
import java.util.List;

public class FoundData implements Serializable {

    private String MemberCode;
    /**
     * Public and also exposed through a getter and setter; both reach the same list reference,
     * which is null until set.
     */
    public List<FoundCategory> FoundCategorys;

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String MemberCode) {
        this.MemberCode = MemberCode;
    }

    public List<FoundCategory> getFoundCategorys() {
        return FoundCategorys;
    }

    public void setFoundCategorys(List<FoundCategory> FoundCategorys) {
        this.FoundCategorys = FoundCategorys;
    }
}
