/*
 * Parses the answer to a posted review: after the base parse, "obj" is read as a CommentShare and
 * kept for getCommentShare.
 */
package com.almenex.profile.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.model.CommentShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a posted review (/local/guest/NewTopic/): what the success page offers to share
 * ("obj").
 */
public class PostCommentResponse extends ResponseResult {

    private CommentShare commentShare;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // commentShare stays null until parseData has run.
        commentShare = objAs(CommentShare.class);
    }

    public CommentShare getCommentShare() {
        return commentShare;
    }
}
