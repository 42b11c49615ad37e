/*
 * Parses the quick comment tag list answer: after the base parse, the "list" is read as
 * QuickCommentTag items and kept for getTags.
 */
package com.almenex.profile.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.model.QuickCommentTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The quick tags a review can pick (/local/hotel/CommentTags/): the answer's "list".
 */
public class CommentTagsResponse extends ResponseResult {

    private List<QuickCommentTag> tags;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // tags stays null until parseData has run, so getTags before parsing returns null.
        tags = listAs(QuickCommentTag.class);
    }

    public List<QuickCommentTag> getTags() {
        return tags;
    }
}
