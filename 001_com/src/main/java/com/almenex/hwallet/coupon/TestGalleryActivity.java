/*
 * Shows the coupon types in a GalleryFlow that seems endless. onCreate loads the six types, hands
 * them to a CouponTypeAdapter and centers the selection. A click on any item past the second moves
 * the selection one step back.
 */
package com.almenex.hwallet.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;
import com.almenex.hwallet.coupon.adapter.CouponTypeAdapter;
import com.almenex.hwallet.coupon.entity.CouponTypeEntity;

import java.util.List;

public class TestGalleryActivity extends AbstractBaseActivity {

    /** 当前选中的优惠券 */
    private CouponTypeEntity selectedCoupon;
    /** 优惠券种类集合 */
    private List<CouponTypeEntity>           couponTypes;

    private GalleryFlow                      gallery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_gallery);

        // This must run before setData below, because it fills couponTypes; it also sets
        // selectedCoupon to type index 2.
        loadCouponData();

        gallery = (GalleryFlow)findViewById(R.id.gallery);
        CouponTypeAdapter adapter = new CouponTypeAdapter(this);
        gallery.setAdapter(adapter);
        adapter.setData(couponTypes);
        // getCount is Integer.MAX_VALUE, so the middle is 1073741823; with six types, 1073741823 %
        // 6 = 3, so the gallery opens on the fourth type with room to scroll both ways.
        gallery.setSelection(adapter.getCount()/2);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                float left = view.getX();
                // Clicks at positions 0 and 1 change nothing; a click at position 10 selects
                // position 9.
                if(position > 1) {
                    gallery.setSelection(position - 1);
                }
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadCouponData() {
        // 默认选中的是酒店券
        selectedCoupon = CouponTypeEntity.creatDefaultCouponTypeEntity(2);
        // 可以使用的优惠券类型
        couponTypes = CouponTypeEntity.createCouponTypeList();
    }

}
