/*
 * Binds one Passenger per row of the detail_item layout and caches its five text views in a
 * PassengerItemHolder on the view's tag. Passenger-type codes, insurance and id-type codes are
 * turned into display labels here, not in the model. Every label is recomputed on each call, so
 * recycled rows carry nothing over.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.na517.model.Passenger;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;

public class PassengerAdapter extends ArrayListAdapter<Passenger> {
    /**
     * Built once from the activity in the constructor and reused for every inflate.
     */
    private LayoutInflater mPopupInfalter;
    private Context mContext;

    public PassengerAdapter(Activity activity) {
        super(activity);
        mContext = activity;
        mPopupInfalter = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Passenger passenger = mList.get(position);

        PassengerItemHolder holder;

        if (convertView == null) {
            holder = new PassengerItemHolder();
            convertView = mPopupInfalter.inflate(ResourceUtil.getResId(mContext, "layout", "detail_item"), null);

            holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "detail_passenger_name"));
            holder.idNumberText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "detail_id"));
            holder.idTypeText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "detail_id_type"));
            holder.pTypeText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "detail_passenger_insuance"));
            holder.insuranceText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "detail_passenger_insuance_num"));

            convertView.setTag(holder);

        } else {
            holder = (PassengerItemHolder) convertView.getTag();
        }

        holder.nameText.setText(passenger.name);

        // 乘客类型
        String pReason = "";
        // pType values "0", "1" and "2" map to the adult, child and infant labels. Any other
        // value, including null, leaves the label empty.
        if ("0".equalsIgnoreCase(passenger.pType)) {
            pReason = "成人票";
        } else if ("1".equalsIgnoreCase(passenger.pType)) {
            pReason = "儿童票";
        } else if ("2".equalsIgnoreCase(passenger.pType)){
            pReason = "婴儿票";
        }

        holder.pTypeText.setText(pReason);

        // 保险
        String insurance = "";
        // A null Insurance object or a KeyID of "0" both show zero copies; otherwise RealPrice is
        // passed to PriceFormatter as a string. KeyID must be non-null whenever Insurance is set.
        if (passenger.Insurance == null) {
            insurance = "(保险0份)";
        } else if (passenger.Insurance.KeyID.equals("0")) {
            insurance = "(保险0份)";
        } else {
            insurance = "(保险" + PriceFormatter.format(passenger.Insurance.RealPrice + "") + "元)";
        }
        holder.insuranceText.setText(insurance);

        // 证件类型及证件号码
        String typeString = "";
        // Id type codes 1 to 7 each pick a label; any other code leaves typeString empty.
        switch (passenger.idType) {
        case 1:
            typeString = "身份证";
            break;

        case 2:
            typeString = "护照";
            break;

        case 3:
            typeString = "军官证";
            break;

        case 4:
            typeString = "士兵证";
            break;

        case 5:
            typeString = "台胞证";
            break;

        case 6:
            typeString = "其他";
            break;

        case 7:
            typeString = "出生日期 ";
            break;
        }

        // For child passengers (pType "1"), the id-type label is chosen from the idNumber length
        // instead. A value of 15 or more characters gets the identity-card label, and anything
        // shorter gets the birth-date label, so a 10-character value shows the birth-date label.
        // idNumber must not be null on this path.
        if ("1".equalsIgnoreCase(passenger.pType)) {
            if (passenger.idNumber.length() >= 15) {
                typeString = "身份证";
            } else{
                typeString = "出生日期 ";
            }
        }

        holder.idTypeText.setText(typeString);
        holder.idNumberText.setText(passenger.idNumber);
        return convertView;
    }

	/** Views of one row, looked up once. */
	static final class PassengerItemHolder {
		TextView idNumberText;
		TextView idTypeText;
		TextView insuranceText;
		TextView nameText;
		TextView pTypeText;
	}
}
