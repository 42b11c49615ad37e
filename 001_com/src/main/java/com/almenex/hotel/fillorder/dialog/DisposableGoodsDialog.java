/*
 * Shows a bottom-sheet choice between two rows, need and unneed, and reports the tapped row as a
 * boolean to a SelectionListener. A caller creates it, optionally with a DisposableGoods whose
 * obj.notChooseToast becomes the title text, then calls setOptions and setListener before the body
 * is built. onBodyCreated reads those options once: it marks a preset row only when hasDefault is
 * true, and it shows or hides the title row by showTitle. Each tap restyles both rows through
 * updateSelection and notifies the listener, and the dialog stays open.
 */
package com.almenex.hotel.fillorder.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hotel.fillorder.model.DisposableGoods;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

public class DisposableGoodsDialog extends BaseBottomDialogFragment implements View.OnClickListener {
    /**
     * Set only by setOptions and read only in onBodyCreated, so they have an effect only if set
     * before the body is created.
     */
    private boolean needSelected,showTitle,hasDefault;
    /**
     * Public and also settable through setListener; it may stay null, and then taps only restyle
     * the rows.
     */
    public SelectionListener listener;
    private ImageView needImage,unNeedImage;
    private TextView needText,unNeedText;
    private  DisposableGoods goods;
    private TextView titleView;
    public DisposableGoodsDialog(){
    }
    /**
     * goods may be null; onBodyCreated then leaves the title text as the layout has it.
     */
    public DisposableGoodsDialog(DisposableGoods disposableGoods){
        this.goods = disposableGoods;

    }
    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_hz_fill_order_disposable_goods_dialog;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public void onBodyCreated(View view, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view.findViewById(R.id.llNeed).setOnClickListener(this);
        view.findViewById(R.id.llUnNeed).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        needImage = (ImageView) view.findViewById(R.id.imgNeed);
        unNeedImage = (ImageView) view.findViewById(R.id.imgUnNeed);
        needText = (TextView) view.findViewById(R.id.tvNeed);
        unNeedText = (TextView) view.findViewById(R.id.tvUnNeed);
        if(hasDefault){
            updateSelection(needSelected);
        }
        if(showTitle){
            view.findViewById(R.id.llTitle).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.llTitle).setVisibility(View.GONE);
        }
       // obj is checked as well because the title text sits one level below goods.
       if(goods!=null&&goods.obj!=null){
           titleView.setText(goods.obj.notChooseToast);
       }
        // let the base dialog lay out the body once it has been filled
        refreshBodyLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llNeed:
                updateSelection(true);
                if(listener!=null){
                    listener.onSelected(true);
                }
                break;
            case R.id.llUnNeed:
                updateSelection(false);
                if(listener!=null){
                    listener.onSelected(false);
                }
                break;
        }
    }

    /**
     * For example, setOptions(false, true, true) shows the title and preselects the unneed row;
     * with hasDefault false neither row is marked until a tap, whatever need holds.
     */
    public void setOptions(boolean need,boolean showTitle,boolean hasDefault){
        this.needSelected = need;
        this.showTitle = showTitle;
        this.hasDefault = hasDefault;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public float getMinHeightRatio() {
        return 0;
    }

    @Override
    public float getMaxHeightRatio() {
        // The only sizing hook here that returns a non-zero value; the other height hooks return
        // 0.
        return 0.7f;
    }
    /**
     * Marks exactly one row: the chosen row gets the select icon and the highlight color, and the
     * other loses its icon (resource id 0 sets no drawable) and gets the plain color. It uses
     * views found in onBodyCreated, so it can run only after that method.
     */
    private void updateSelection(boolean need){
        if(need){
            unNeedImage.setImageResource(0);
            unNeedText.setTextColor(Color.parseColor("#333333"));
            needImage.setImageResource(R.drawable.icon_search_select_rb);
            needText.setTextColor(Color.parseColor("#763E82"));
        }else{
            unNeedImage.setImageResource(R.drawable.icon_search_select_rb);
            unNeedText.setTextColor(Color.parseColor("#763E82"));
            needImage.setImageResource(0);
            needText.setTextColor(Color.parseColor("#333333"));
        }
    }
    public void setListener(SelectionListener listener){
        this.listener = listener;
    }
    public interface SelectionListener{
        void onSelected(boolean selected);
    }
}
