/*
 * Serializable auto check-in summary holding recommendation texts, a finished flag, an int pattern
 * and a check-in URL.
 */
package com.almenex.htrip.model;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义选择入住登记摘要模型
 */
public class AutoCheckInSummary implements Serializable
{
    public List<String> RecommendComments;
    public boolean IsFinished;
    public int AutoRecommendPattern;
    public String  CheckInURL;
}
