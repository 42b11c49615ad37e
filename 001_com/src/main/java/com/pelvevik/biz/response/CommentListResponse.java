/*
 * Reads a comment page whose obj holds a list and a record count. The same obj is read two ways,
 * so callers pick the view that fits their screen.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HoteListComment;
import java.util.List;
import com.pelvevik.entity.HotelCommentResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments: obj is {pageRecordCount, list}; as a hotel's comments (getResult) or as the member's own (getComments, getTotalCount).
 */
public class CommentListResponse extends ResponseResult {

    private List<HoteListComment> comments;
    private HotelCommentResult result;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // The list inside obj is read directly here, while the next line maps the whole obj, count
        // included, as a HotelCommentResult.
        comments = objListAs("list", HoteListComment.class);
        result = objAs(HotelCommentResult.class);
    }

    public List<HoteListComment> getComments() {
        return comments;
    }

    public HotelCommentResult getResult() {
        return result;
    }

    public int getTotalCount() {
        // This returns 0 when result is null, so callers never have to check result before asking
        // for the count.
        return result != null ? result.pageRecordCount : 0;
    }
}
