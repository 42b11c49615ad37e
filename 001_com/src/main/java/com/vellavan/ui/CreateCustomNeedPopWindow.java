/*
 * Full-screen popup that builds a custom need in two steps. updatePopTop fills a product list and
 * shows the list panel below an anchor view. Tapping a row stores that product and reports it to
 * the listener, which can then open the second panel with updatePopBottom. That panel shows a
 * title, an optional quantity counter bounded by the product's Min and Max, and a free-text note.
 * Confirm builds a YKFCustomerNeed from the selected product, the counter and the note and passes
 * it to the listener; cancel, the close icon or a tap on the root view dismiss the popup.
 */
package com.vellavan.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.R;
import com.vellavan.model.YKFCustomerNeed;
import com.netease.nim.uikit.model.YKFproduct;

import java.util.ArrayList;
import java.util.List;

public class CreateCustomNeedPopWindow extends PopupWindow {
    /**
     * onProductSelected fires on a list tap with the tapped product and the count flag given to
     * updatePopTop; onCustomNeedConfirmed fires on confirm with the assembled need.
     */
    public interface SelectedCustomNeedListener{
        void  onProductSelected(YKFproduct product,boolean isSelectCount);
        void onCustomNeedConfirmed(YKFCustomerNeed need);
    }
    private SelectedCustomNeedListener selectedCustomNeedListener;
    /**
     * Set to true by updatePopTop and to false by updatePopBottom; nothing in this class reads it.
     */
    private boolean isListMode=false;  //是否在列表状态
    private LayoutInflater inflater;
    private Context ctx;
    private View rootView;
    private LinearLayout selectListItemLL;
    private ListView selectItemLV;
    private ImageView customNeedCloseListIV;
    private ActionBar actionBar;
    private LinearLayout selectItemNumLL;
    /**
     * Holds -1 when the counter is hidden; otherwise the add and reduce buttons keep it within
     * minCount and maxCount.
     */
    private int selectedNum =1;
    private YKFproduct selectedYKF=null;
    private boolean isSelectCount;
    private TextView customNeedNumTip,customNeedTitle;
    private ImageView customNeedAddIV,customNeedReduceIV;
    private TextView customNeedCountTV;
    private TextView cancelBtnTV,confirmBtnTV;
    private EditText otherET;
    private RelativeLayout selectNumRL;
    private int maxCount=1;
    private int minCount=5;
    private List<YKFproduct> ykFproducts=new ArrayList<>();
    private ProductListAdapter adapter;
    public CreateCustomNeedPopWindow(Context context,SelectedCustomNeedListener listener) {
        super(context);
        this.ctx=context;
        this.inflater= LayoutInflater.from(ctx);
        this.selectedCustomNeedListener=listener;
        initView();
    }

    public void initView(){
        rootView = LayoutInflater.from(ctx).inflate(R.layout.customneed_popwindow, null);
        // Taps that reach the root view rather than a clickable child close the popup; at
        // MATCH_PARENT size this covers the area around the panels.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        selectListItemLL= (LinearLayout) rootView.findViewById(R.id.selectListItemLL);
        selectItemLV= (ListView) rootView.findViewById(R.id.selectItemLV);
        customNeedCloseListIV= (ImageView) rootView.findViewById(R.id.customNeedCloseListIV);
        selectItemNumLL= (LinearLayout) rootView.findViewById(R.id.selectItemNumLL);
        customNeedTitle= (TextView) rootView.findViewById(R.id.customNeedTitle);
        selectNumRL= (RelativeLayout) rootView.findViewById(R.id.selectNumRL);
        customNeedNumTip= (TextView) rootView.findViewById(R.id.customNeedNumTip);
        customNeedAddIV= (ImageView) rootView.findViewById(R.id.customNeedAddIV);
        customNeedCountTV= (TextView) rootView.findViewById(R.id.customNeedCountTV);
        customNeedReduceIV= (ImageView) rootView.findViewById(R.id.customNeedReduceIV);
        otherET= (EditText) rootView.findViewById(R.id.otherET);
        cancelBtnTV= (TextView) rootView.findViewById(R.id.cancelBtnTV);
        confirmBtnTV= (TextView) rootView.findViewById(R.id.confirmBtnTV);

        customNeedAddIV.setOnClickListener(clickListener);
        customNeedReduceIV.setOnClickListener(clickListener);
        cancelBtnTV.setOnClickListener(clickListener);
        confirmBtnTV.setOnClickListener(clickListener);
        customNeedCloseListIV.setOnClickListener(clickListener);
        selectItemNumLL.setOnClickListener(clickListener);
        adapter=new ProductListAdapter(ctx);
        selectItemLV.setAdapter(adapter);
        selectItemLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The product is read from the row's tag, which getView sets under the cnTitleTV
                // key, not looked up by position; it is stored before the listener is called.
                selectedYKF= (YKFproduct) view.getTag(R.id.cnTitleTV);
                selectedCustomNeedListener.onProductSelected(selectedYKF,isSelectCount);
            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set together with outside-touchable and focusable so that
        // touches outside the popup and the back key can dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            super.showAsDropDown(anchor);
        }
    }

    //在锚点视图下方显示品类列表
    public void updatePopTop(List<YKFproduct> productsList,View parent,boolean isSelCount){
       // When ListUtils.isEmpty reports the list empty, no state changes and nothing is shown.
       if(ListUtils.isEmpty(productsList)){
           return;
       }
       isSelectCount=isSelCount;
       isListMode=true;
       otherET.setText("");
       selectedYKF=null;
       // The list is refilled in place because the adapter reads ykFproducts directly;
       // notifyDataSetChanged then redraws the rows.
       ykFproducts.clear();
       ykFproducts.addAll(productsList);
       adapter.notifyDataSetChanged();
       selectItemNumLL.setVisibility(View.GONE);
       selectListItemLL.setVisibility(View.VISIBLE);
        // Above M the popup's top goes at the anchor's screen Y plus its height: an anchor at
        // 300px that is 120px tall puts the popup at 420px.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            int[] location=new int[2];
            parent.getLocationOnScreen(location);
            int top = location[1];
            this.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, top+ parent.getHeight());
        } else {
            this.showAsDropDown(parent);
        }
    }
    //显示所选品类的数量与备注面板
    public void updatePopBottom(YKFproduct ykFproduct,View parent,boolean isSelCount){
        if(ykFproduct==null){
            return;
        }
        selectItemNumLL.setVisibility(View.VISIBLE);
        // With counting on, the range defaults to 1 to 5, and the product's bounds replace it only
        // when Min is at least 0 and below Max. For example, Min 3 and Max 10 give the range 3 to
        // 10, and the count starts at max(1, 3) = 3. Min 4 and Max 4 fail the check, so the range
        // stays 1 to 5 and the count starts at 1.
        if(isSelCount){
            selectNumRL.setVisibility(View.VISIBLE);
            // The counter restarts at 1, or at the product's Min when that is larger, so it
            // always starts inside the range.
            selectedNum=1;
            minCount=1;
            maxCount=5;
            if(ykFproduct.Min>-1&&ykFproduct.Min<ykFproduct.Max){
                minCount=ykFproduct.Min;
                maxCount=ykFproduct.Max;
            }
            selectedNum=Math.max(selectedNum,minCount);
            customNeedCountTV.setText(selectedNum+"");
        } else{
            selectNumRL.setVisibility(View.GONE);
            // -1 marks the need as having no quantity; confirm copies it unchanged into need.num.
            selectedNum=-1;
        }
        selectListItemLL.setVisibility(View.GONE);
        // Overwrites any product chosen earlier, so confirm always uses the product passed to this
        // call.
        selectedYKF=ykFproduct;
        isListMode=false;
        otherET.setText("");
        customNeedTitle.setText(ykFproduct.CataName);
        customNeedNumTip.setText(ctx.getString(R.string.str_331)+":");
        // This panel is shown at the window origin, unlike the list panel, which is placed below
        // its anchor.
        this.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }


    public void close() {
        dismiss();
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on selectItemNumLL match no case, so they do nothing here; because the
            // listener handles them, they also do not reach the root view's dismiss.
            switch (v.getId()){
                case R.id.customNeedAddIV:
                   // The counter stops at its bounds instead of wrapping: add does nothing at
                   // maxCount, and reduce does nothing at minCount.
                   if(selectedNum<maxCount){
                       selectedNum++;
                       customNeedCountTV.setText(selectedNum+"");
                   }
                    break;
                case R.id.customNeedReduceIV:
                    if(selectedNum>minCount){
                        selectedNum--;
                        customNeedCountTV.setText(selectedNum+"");
                    }
                    break;
                case R.id.confirmBtnTV:
                    // Does nothing without a listener or a selected product, and confirm never
                    // dismisses the popup itself.
                    if(selectedCustomNeedListener!=null&&selectedYKF!=null){
                        YKFCustomerNeed need=new YKFCustomerNeed();
                        need.categoryId=selectedYKF.CataId;
                        need.CateName=selectedYKF.CataName;
                        need.CataUnit=selectedYKF.CataUnit;
                        need.contentStr=otherET.getText().toString();
                        need.num=selectedNum;
                        selectedCustomNeedListener.onCustomNeedConfirmed(need);
                    }
                    break;
                case R.id.cancelBtnTV:
                case R.id.customNeedCloseListIV:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Reads the outer ykFproducts list directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class ProductListAdapter extends BaseAdapter{
        public LayoutInflater inflater;
        ProductListAdapter(Context context){
            this.inflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return ykFproducts.size();
        }

        @Override
        public Object getItem(int i) {
            return ykFproducts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder myholder=null;
            if(convertView==null){
                myholder=new ViewHolder();
                convertView=inflater.inflate(R.layout.customneed_selectitem,null);
                myholder.title=convertView.findViewById(R.id.cnTitleTV);
                myholder.bottomLine=convertView.findViewById(R.id.bottomLine);
                myholder.bottomLinePadding=convertView.findViewById(R.id.bottomLinePadding);
                convertView.setTag(myholder);
            }else{
                myholder = (ViewHolder) convertView.getTag();
            }
            myholder.title.setText(ykFproducts.get(i).CataName);
            // The product is stored under a second tag key, so the ViewHolder tag stays in place
            // and the item click handler can read the product back.
            convertView.setTag(R.id.cnTitleTV,ykFproducts.get(i));
            // Only the final row shows bottomLine, and every other row shows bottomLinePadding;
            // both views are set in both branches because recycled rows keep their old visibility.
            if(i==ykFproducts.size()-1){
                myholder.bottomLine.setVisibility(View.VISIBLE);
                myholder.bottomLinePadding.setVisibility(View.GONE);
            }else{
                myholder.bottomLinePadding.setVisibility(View.VISIBLE);
                myholder.bottomLine.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder{
            TextView title;
            View bottomLine;
            View bottomLinePadding;

        }
    }
}
