package com.almenex.profile.model;

import java.io.Serializable;

public class CommentShare implements Serializable{
    public boolean IsShare;
    public String CommentShareText;
    public String CommentShareUrl;
    public String NPSCommentUrl;
    public String CommentShareActivityTxt;
}
