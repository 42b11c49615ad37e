/*
 * Text view showing a hotel name followed by tag images. Each tag is an inflated layout rendered
 * to a bitmap and drawn as an ImageSpan over a placeholder token. setContent estimates widths from
 * the text size and chooses one of three layouts: cut the name with an ellipsis, break the line
 * before the tags, or keep the tags on the same line. getViewBitmap performs the measure, layout
 * and drawing-cache steps that turn a detached view into a bitmap.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.list.model.HotelDesTagInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description :  带Tag标签的酒店名
 */
public class CVHotelNameWithTag extends AppCompatTextView {
    private Context mContext;

    public CVHotelNameWithTag(Context context) {
        super(context);
        init(context);
    }

    public CVHotelNameWithTag(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelNameWithTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Default style is 16sp text in a fixed color, vertically centered.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    //Bitmap图片做成ImageSpan，Tag标签的文本使用 & 分析拼接，最多显示两个标签
    public void setContent(int maxWidth, String hotelName,
                           List<HotelDesTagInfo> desTagInfoList) {
        //模拟2个标签
        int maxTagCount = 2;
        // A fixed list of maxTagCount (2) entries. Each entry yields one inflated tag bitmap
        // below.
        List<HotelDesTagInfo> currentTagList = new ArrayList<>();
        for (int index = 0; index < maxTagCount; index++)
            currentTagList.add(new HotelDesTagInfo());

        //1.计算标签宽度
        float textSize = getPaint().getTextSize();
        List<Bitmap> bitmapList = new ArrayList<>();
        int canbeDrawPx = 0;
        if (!StringUtils.isEmpty(currentTagList)) {
            int tagPxSum = 0;
            for (int index = 0; index < currentTagList.size(); index++) {
                //设置Tag布局
                View tagView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_item_tag_item, null);
                Bitmap bitmap = getViewBitmap(tagView);
                tagPxSum += bitmap.getWidth();
                bitmapList.add(bitmap);
            }

            // Adds half the text size per tag as spacing; the compound assignment truncates the
            // float. Example: two 100px tags at textSize 40 give 200 + 40 = 240.
            tagPxSum += (textSize / 2) * currentTagList.size();//每个标签之间有间隔
            canbeDrawPx = tagPxSum;
        }

        //2.计算标签是否需要换行
        int hotelNameStringWidth = (int) (maxWidth / textSize);
        boolean needChangeLine = false;
        // Example: a 20-character name becomes its first 14 characters plus "...". The tags then
        // follow on the same line, and no break check is made.
        if (hotelName.length() > hotelNameStringWidth) {//放不下标签以及一行完整的酒店名
            hotelName = hotelName.substring(0, hotelNameStringWidth - 1);
            hotelName += "...";
        } else if (canbeDrawPx > 0 && (hotelName.length() * textSize + canbeDrawPx) > maxWidth) {//需要换行
            needChangeLine = true;
            hotelName += "\n";//需要换行了
        }

        //3.拼接Text并且用ImageSpan填充即可[& & Or & & &两种方式]
        if (!StringUtils.isEmpty(bitmapList)) {
            // Placeholders are "&&0", "&&1", and so on. After a break each token comes before two
            // spaces; otherwise two spaces come before each token, as in "Name  &&0  &&1".
            String showTagTextStr = "&&";
            for (int index = 0; index < bitmapList.size(); index++) {
                String tagStr = showTagTextStr + index;
                if (needChangeLine) {
                    hotelName = hotelName + tagStr + "  ";
                } else {
                    hotelName = hotelName + "  " + tagStr;
                }
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(hotelName);
            // '&' has no special meaning in a regex, so each token matches literally. Its first
            // occurrence is drawn as the matching bitmap.
            for (int index = 0; index < bitmapList.size(); index++) {
                String drawWidthStr = "&&" + index;
                Pattern pattern = Pattern.compile(drawWidthStr);
                Matcher matcher = pattern.matcher(hotelName);
                if (matcher.find()) {
                    ImageSpan imageSpan = new ImageSpan(mContext, bitmapList.get(index));
                    builder.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            setText(builder);
        } else {
            setText(hotelName);
        }
    }

    //View生成Bitmap
    public Bitmap getViewBitmap(View addViewContent) {
        // UNSPECIFIED specs let the tag layout take its natural size.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout gives the detached view bounds, without which the drawing cache would be empty.
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache, not a separate copy.
        Bitmap bitmap = addViewContent.getDrawingCache();
        return bitmap;
    }
}
