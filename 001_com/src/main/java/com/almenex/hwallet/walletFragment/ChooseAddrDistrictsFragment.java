/*
 * Dialog fragment that lists the districts of a given City. Tapping a row reports that district
 * and its city to a ChooseListener, then closes the dialog. The city travels in the arguments
 * bundle so it survives recreation, while the listener is a plain field. onCreate reads the city,
 * onCreateView builds the list, and the adapter tags each row with its DistrictDetailInfo so that
 * onItemClick can read it back.
 */
package com.almenex.hwallet.walletFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.almenex.hwallet.model.DistrictDetailInfo;

import java.util.List;

/**
 * 选择下辖区县
 */
public class ChooseAddrDistrictsFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * 选择回调接口
     */
    public interface ChooseListener {
        /**
         * Receives the chosen district together with the city it belongs to.
         */
        public void onChooseDistrict(DistrictDetailInfo district, City city);
    }

    /**
     * Stays null until onCreate reads the arguments, and remains null if no city was passed.
     */
    City selectedCity = null;

    /**
     * Saved in onCreateView so that the adapter can inflate rows. The adapter is only created
     * after this assignment.
     */
    LayoutInflater inflater;

    private ChooseListener chooseListener; //选择回调接口

    /**
     * The city goes into the arguments bundle, but the listener is stored only in the instance
     * field.
     */
    public static ChooseAddrDistrictsFragment GetInstance(City selectedCity, ChooseListener chooseListener) {
        ChooseAddrDistrictsFragment chooseAddrDistrictsFragment = new ChooseAddrDistrictsFragment();
        chooseAddrDistrictsFragment.chooseListener = chooseListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedCity", selectedCity);
        chooseAddrDistrictsFragment.setArguments(bundle);
        return chooseAddrDistrictsFragment;
    }

    private ListView listView = null;
    private TextView choosedistrictTV= null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            selectedCity = (City) args.getSerializable("selectedCity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from a container are not applied.
        View rootView = inflater.inflate(R.layout.chooseaddrdistrict, null);

        this.inflater = inflater;

        ActionBar actionBar = (ActionBar) rootView.findViewById(R.id.actionBarDistrict);
        actionBar.setFragment(this);
        // The home button only dismisses the dialog, and no choice is reported.
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.choosedistrictLV);
        choosedistrictTV = (TextView) rootView.findViewById(R.id.choosedistrictTV);

        // With no city or a null district list, no adapter or click listener is set. The list
        // stays empty and the header keeps its layout text.
        if(selectedCity != null && selectedCity.districts != null){
            choosedistrictTV.setText(selectedCity.cityName + "（下属区县）");
            listView.setAdapter(new DistrictAdapter(selectedCity.districts));
            listView.setOnItemClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tag that getView stored under the querycity_list_item resource id, which is
        // separate from the ViewHolder tag.
        DistrictDetailInfo info = (DistrictDetailInfo) view.getTag(R.layout.querycity_list_item);
        // chooseListener is set only through GetInstance and is not in the arguments bundle, so
        // after the fragment is recreated it is taken from the host activity.
        if (chooseListener == null && getActivity() instanceof ChooseListener) {
            chooseListener = (ChooseListener) getActivity();
        }
        if (chooseListener != null) {
            chooseListener.onChooseDistrict(info, selectedCity);
        }
        // Dismisses the dialog even when no listener could be found.
        dismiss();
    }

    /**
     * An inner, non-static class, so that it can use the fragment's saved inflater.
     */
    private class DistrictAdapter extends BaseAdapter {

        public DistrictAdapter(List<DistrictDetailInfo> districts) {
            super();
            this.districts = districts;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is never asked for a row.
            return districts == null ? 0 : districts.size();
        }

        @Override
        public Object getItem(int position) {
            return districts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row stores its ViewHolder as the default tag. A recycled row reuses the holder
            // found there.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.choosedistrict_list_item, null);
                holder.cityNameText = (TextView) convertView.findViewById(R.id.city_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cityNameText.setText(districts.get(position).districtName);
            // The district tag is rewritten on every bind, so a recycled row always reports its
            // current district rather than the one it showed before.
            convertView.setTag(R.layout.querycity_list_item, districts.get(position));
            convertView.setBackgroundResource(R.drawable.selectorbg_gray);
            return convertView;
        }

        List<DistrictDetailInfo> districts;

        class ViewHolder {
            TextView cityNameText;
        }
    }
}
