package com.almenex.profile.model;

import java.io.Serializable;
import java.util.List;

public class GradeInfo implements Serializable{

    public int gradeNum;
    public int gradeLevel;
    public float leverPercent;
    public String gradeInfoUrl;
    public List<MemberRight> gradeContent;
}
