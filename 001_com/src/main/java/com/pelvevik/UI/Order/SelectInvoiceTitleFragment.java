/*
 * Shows a selectable list of invoice titles, or in private mode a list of private invoice
 * entities, and reports the user's choice to a listener before popping itself off the back stack.
 * A factory method fills the fields before the fragment is shown. onCreateView binds the views,
 * then setupListMode builds one of the two lists from those fields, so privateMode must be set
 * before the view is created. Rows are built only for entries with a non-empty name, so a row's
 * position can differ from its entry's index; titleIndexOfRow and entityIndexOfRow map it back. In
 * title mode the add button sends the typed title to the server, and the listener gets it with
 * isnew true only after a successful response; in private mode add reports null with isnew true.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectInvoiceTitleFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout paywayList;
	private LayoutInflater inflater;
	private List<InvoiceTitle> titles;
	private InvoiceTitleListener listener;
	private List<PrivateInvoiceEntity> privateArray;
	private PrivateInvoiceListener privateInListener;
	private TitleSelector titleSelector;
	private PrivateEntitySelector privateSelector;
	/**
	 * Rows actually added to the list, filled by whichever of buildTitleList or buildPrivateList
	 * runs; the selector gets them as an array.
	 */
	private ArrayList<LinearLayout> itemLayouts;
	/**
	 * Index in titles or privateArray of the last clicked row, found through the row-to-index
	 * mapping; -1 until a row is clicked.
	 */
	private int selectedIndex = -1;
	private InvoiceTitle selectedTitle;
	private EditText titleInput;
	/**
	 * Title built by addInvoiceTitle and held until the server answers, when onResponseSuccess
	 * passes it to listener; it stays null otherwise, so other successful responses report
	 * nothing.
	 */
	private InvoiceTitle newTitle;
	private HomeItemBar tagsBar; 
	private LinearLayout idNumLayout,defaultPayWayList;
	private boolean privateMode;
	private PrivateInvoiceEntity selectedPrivateEntity;
	
	/**
	 * Title-mode factory. titles must be non-null, and selectedItem must be non-null whenever
	 * titles holds a non-empty title, because buildTitleList reads selectedItem.Title while
	 * marking the current row.
	 */
	public static SelectInvoiceTitleFragment createWithTitles(List<InvoiceTitle> titles, InvoiceTitleListener listener,
			InvoiceTitle selectedItem){
		SelectInvoiceTitleFragment fragment = new SelectInvoiceTitleFragment();
		fragment.titles = titles;

		fragment.selectedTitle = selectedItem;
		
		fragment.listener = listener;
		return fragment;
	}

	/**
	 * Private-mode factory; selectedPrivateEntity may be null, and then no row starts checked.
	 * When privateMode is false the title list is built from inTitles and selectedItem instead,
	 * and no InvoiceTitleListener is set, so title row clicks report nothing.
	 */
	public static SelectInvoiceTitleFragment createWithPrivateEntities(List<PrivateInvoiceEntity> privateArray,
			PrivateInvoiceListener pListener, InvoiceTitle selectedItem,List<InvoiceTitle> inTitles,boolean privateMode,PrivateInvoiceEntity selectedPrivateEntity){
		SelectInvoiceTitleFragment fragment = new SelectInvoiceTitleFragment();
		fragment.privateArray = privateArray;
	
		fragment.selectedTitle = selectedItem;
		
		fragment.privateInListener = pListener;
		
		fragment.titles = inTitles;
		fragment.privateMode = privateMode;
		fragment.selectedPrivateEntity = selectedPrivateEntity;
		return fragment;
	}
	
	/**
	 * Sets the same fields as createWithTitles; privateMode keeps its default false, so the title
	 * list is built.
	 */
	public static SelectInvoiceTitleFragment createWithTitlesAndFlag(List<InvoiceTitle> titles, InvoiceTitleListener listener,
			InvoiceTitle selectedItem,boolean Pmode) {
		SelectInvoiceTitleFragment fragment = new SelectInvoiceTitleFragment();
		fragment.titles = titles;
		fragment.selectedTitle = selectedItem;
		fragment.listener = listener;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.select_invoicetitle_fragment, null);
								
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);			
		paywayList = (LinearLayout) view.findViewById(R.id.payway_list);
		defaultPayWayList = (LinearLayout) view.findViewById(R.id.defaultPayWay_list);
		// Tapping the default row, shown only when the source list is empty, just closes the
		// fragment without calling any listener.
		defaultPayWayList.setOnClickListener(this);
		titleInput = (EditText) view.findViewById(R.id.txtinput_invoice);
		view.findViewById(R.id.txt_add).setOnClickListener(this);
		idNumLayout = (LinearLayout) view.findViewById(R.id.lay_idNum);
		tagsBar = (HomeItemBar) view.findViewById(R.id.edit_text_tags);
	
		
		// Runs after every view lookup above, since the list builders and the private-mode setup
		// use paywayList, defaultPayWayList, idNumLayout, tagsBar and actionBar.
		setupListMode();
		return view;
	}
	
	private void addInvoiceTitle() {

		// Empty input only shows a hint and a title already in titles only shows an exists
		// message; a request is sent only when both checks pass.
		if (TextUtils.isEmpty(titleInput.getText().toString())){
			NetworkUtil.show(getActivity(), R.string.invoice_hint);
		}else{
		    if(hasDuplicateTitle()){
				NetworkUtil.show(getActivity(), R.string.invoice_exist); 
				
		    	return ; 
		    }
			// The new title is marked current and stored before the request so onResponseSuccess
			// can report it.
			this.newTitle = new InvoiceTitle();
			newTitle.Title = titleInput.getText().toString();
			newTitle.Type = 1;
			newTitle.ResultType = String.valueOf(1);
			newTitle.IsCurrentInvoice = true;
			
			try{
				
			JSONObject obj = new JSONObject();
			obj.put("title", titleInput.getText().toString());
			obj.put("InvoiceType", String.valueOf(1));
			obj.put("invoiceTypeNew", 0);
			obj.put("content", "");
			// A JSONException while building the body is only printed, and no request is sent.
			RequestInfo request = new RequestInfo(2, 
					"/local/guest/AddMemberInvoiceInfo/", obj, new ResponseResult(), this, true);
			RequestSender.send(activity, request);
			}catch(JSONException ex){
				ex.printStackTrace();
			}
		}
	
	}

	@Override
	public void onClick(View v) {	
		// Tapping the default row closes the fragment. The other view wired here, txt_add, adds a
		// title in title mode; in private mode it reports a null entity with isnew true and
		// closes, but only when a private listener is set.
		if (R.id.defaultPayWay_list == v.getId()) {
			getFragmentManager().popBackStack();
		}else if (privateMode){
			if(privateInListener != null){
				privateInListener.SelectPrivateInvoiceEntityTitle(null, true);
				getFragmentManager().popBackStack();
			}
		}else {
			addInvoiceTitle();
		}
	}
	
	private boolean hasDuplicateTitle() {
		// Compares the trimmed input with each non-empty title by exact, case-sensitive equality;
		// titles must be non-null.
		for(InvoiceTitle item : titles) {
			if (!TextUtils.isEmpty(item.Title)){
				if ( item.Title.equals(titleInput.getText().toString().trim()))
					return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onBeforeRequest(int reqType) {
		
		dialog = NetworkUtil.createLoadingDialog(activity, "");
		dialog.show();
		return super.onBeforeRequest(reqType);
	}
	
	@Override
	public boolean onFinishRequest(int reqType) {
		dialog.dismiss();
		return super.onFinishRequest(reqType);
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult result, int reqType) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if(result.isSuccess()){
			// newTitle is set only by addInvoiceTitle, so a success for any other request leaves
			// the fragment open.
			if (newTitle != null){
				if(listener != null){
				listener.onSelectInvoiceTitle(newTitle,true);}
				getFragmentManager().popBackStack();
			}
		}else{
			// On failure the server message is shown and the fragment stays open, so the user can
			// change the input and add again.
			NetworkUtil.show(activity, result.getMessage());
		}
		
		
		return super.onResponseSuccess(result, reqType);
	}
	
	private void setupListMode() {
		inflater = activity.getLayoutInflater();
		
		// Private mode hides the ID number and tag inputs and shows an add icon in the action bar,
		// whose click reports a null entity with isnew true, as the add button does.
		if (privateMode) {
			idNumLayout.setVisibility(View.GONE);
			tagsBar.setVisibility(View.GONE);
			actionBar.setShowAction(true);
			actionBar.setActionDrawable(R.drawable.icon_title_bar_add);
			actionBar.setOnClickActionListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(privateMode){
						if (privateInListener != null){
							privateInListener.SelectPrivateInvoiceEntityTitle(null, true);
							getFragmentManager().popBackStack();
						}
					}
					
				}
				
			});
			
			buildPrivateList(paywayList);
		} else {
			buildTitleList(paywayList);
		}
	}
		
	/*****************title list**********************************/
	
	private class TitleSelector implements View.OnClickListener {
		/**
		 * buildTitleList passes only false, so the tag comparison branch below is the one that
		 * runs.
		 */
		private boolean radioMode;
		LinearLayout[] layouts;
		
		public TitleSelector(LinearLayout[] layouts, boolean radioMode) {
			this.layouts = layouts;
			this.radioMode = radioMode;
			
			// set up click listener
			for (int i = 0; i < layouts.length; i++) {
				layouts[i].setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			LinearLayout clicked = (LinearLayout) v;
			for (int i = 0; i < layouts.length; i++) {
				LinearLayout item = layouts[i];
				ImageView img = (ImageView) item.findViewById(R.id.isselected_img);
				if (this.radioMode) {
					if (clicked.getId() == item.getId()) {
						selectedIndex = i;
						img.setVisibility(View.VISIBLE);
					}else
						img.setVisibility(View.INVISIBLE);
				}else {
					// Rows are matched by tag, which holds the title text. The clicked row is
					// mapped back to its index in titles, marked current, reported with isnew
					// false, and the fragment closes; every other row is unmarked.
					if (clicked.getTag().toString().equals(item.getTag().toString())) {
						selectedIndex = titleIndexOfRow(i);
						img.setVisibility(View.VISIBLE);
						if(listener != null){
						 titles.get(selectedIndex).IsCurrentInvoice = true;
							listener.onSelectInvoiceTitle(titles.get(selectedIndex), false);
							getFragmentManager().popBackStack();
						}
					}else {
						titles.get(titleIndexOfRow(i)).IsCurrentInvoice = false;
						img.setVisibility(View.INVISIBLE);
					}
				}
			}
		}	
	}
	
	private void buildTitleList(LinearLayout listView) {
		itemLayouts = new ArrayList<LinearLayout>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1.0f;

		if (titles.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			int i = 0;
			for (InvoiceTitle title : titles) {
				LinearLayout item = (LinearLayout) inflater.inflate(R.layout.select_invoice_list_item, null);
				TextView cardTitle = (TextView)item.findViewById(R.id.invoice_title);
				ImageView img = (ImageView)item.findViewById(R.id.isselected_img);
				// The tag is the title text, which TitleSelector compares to find the clicked row.
				item.setTag(title.Title);
				cardTitle.setText(title.Title);
				img.setVisibility(View.INVISIBLE);
				// Checks the row whose text equals selectedTitle.Title; empty titles never match.
				if (!StringUtil.isEmpty(title.Title) && title.Title.equals(selectedTitle.Title)) {
					img.setVisibility(View.VISIBLE);
				}else
					img.setVisibility(View.INVISIBLE);
				// An entry with an empty title gets a row built but not added, so it neither
				// appears nor enters itemLayouts.
				if (!TextUtils.isEmpty(title.Title)){
					itemLayouts.add(item);
					listView.addView(item, params);
				}
				
				// i counts every entry of titles, empty ones included, so the divider is hidden on
				// the row built for the last entry.
				i += 1;
				if (i == titles.size()) {
					item.findViewById(R.id.downline).setVisibility(View.GONE);
				}
			}
			if(defaultPayWayList!=null){
				defaultPayWayList.setVisibility(View.GONE);
			}
		}else{
			// With no titles the list is hidden and the fixed default row, labelled 个人
			// ('personal'), is shown checked; itemLayouts stays empty, so the selector below wires
			// no rows.
			listView.setVisibility(View.GONE);
			if(defaultPayWayList!=null){
				TextView cardTitle = (TextView)defaultPayWayList.findViewById(R.id.invoice_title);
				cardTitle.setText("个人");
				ImageView img = (ImageView)defaultPayWayList.findViewById(R.id.isselected_img);
				img.setVisibility(View.VISIBLE);
				defaultPayWayList.setVisibility(View.VISIBLE);
			}
		}
		
		// Creating the selector attaches its click listener to every added row.
		LinearLayout[] layouts = new LinearLayout[itemLayouts.size()];
		itemLayouts.toArray(layouts);
		this.titleSelector = new TitleSelector(layouts, false);
	}
	
	/**************private entity list **************************/
	
	private class PrivateEntitySelector implements View.OnClickListener {
		private boolean radioMode;
		LinearLayout[] layouts;
		
		public PrivateEntitySelector(LinearLayout[] layouts, boolean radioMode) {
			this.layouts = layouts;
			this.radioMode = radioMode;
			
			// set up click listener
			for (int i = 0; i < layouts.length; i++) {
				layouts[i].setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			LinearLayout clicked = (LinearLayout) v;
			for (int i = 0; i < layouts.length; i++) {
				LinearLayout item = layouts[i];
				ImageView img = (ImageView) item.findViewById(R.id.isselected_img);
				if (this.radioMode) {
					if (clicked.getId() == item.getId()) {
						selectedIndex = i;
						img.setVisibility(View.VISIBLE);
					}
					else
					{
						img.setVisibility(View.INVISIBLE);
					}
			
				}
				else {
					// Rows are matched by their Tid tag as a string; with no private listener set,
					// the clicked row is only checked.
					if (clicked.getTag().toString().equals(item.getTag().toString())) {
						selectedIndex = entityIndexOfRow(i);
						img.setVisibility(View.VISIBLE);
						if (privateInListener != null){
							// Here selectedIndex is the clicked row's position in privateArray,
							// counted past entities skipped for an empty TaxpayerName.
							privateInListener.SelectPrivateInvoiceEntityTitle(privateArray.get(selectedIndex), false);
							getFragmentManager().popBackStack();
						}
					}else {
						img.setVisibility(View.INVISIBLE);
					}
				}
			}
		}	
	}
	
	private void buildPrivateList(LinearLayout listView) {
		itemLayouts = new ArrayList<LinearLayout>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1.0f;

		if (privateArray.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			for (PrivateInvoiceEntity item : privateArray) {
				// create list item	
				if (item.TaxpayerName!=null && !item.TaxpayerName.equals("")) {
					LinearLayout rowItem = (LinearLayout) inflater.inflate(R.layout.select_invoice_list_item, null);
					TextView cardTitle = (TextView)rowItem.findViewById(R.id.invoice_title);
					ImageView img = (ImageView)rowItem.findViewById(R.id.isselected_img);
					// The tag is Tid; the check mark goes to the row whose Tid equals
					// selectedPrivateEntity.Tid, so Tid must be non-null whenever
					// selectedPrivateEntity is set.
					rowItem.setTag(item.Tid);
					cardTitle.setText(item.TaxpayerName);
					img.setVisibility(View.INVISIBLE);
					if (!StringUtil.isEmpty(item.TaxpayerName) && selectedPrivateEntity != null
							&& item.Tid.equals(selectedPrivateEntity.Tid)) {
						img.setVisibility(View.VISIBLE);
					}else
						img.setVisibility(View.INVISIBLE);

					if (!TextUtils.isEmpty(item.TaxpayerName)) {
						itemLayouts.add(rowItem);
						listView.addView(rowItem, params);
					}
					
				}
		
			}
			if(defaultPayWayList!=null){
				defaultPayWayList.setVisibility(View.GONE);
			}
		}else{
			listView.setVisibility(View.GONE);
			if(defaultPayWayList!=null){
				TextView cardTitle = (TextView)defaultPayWayList.findViewById(R.id.invoice_title);
				cardTitle.setText("个人");
				ImageView img = (ImageView)defaultPayWayList.findViewById(R.id.isselected_img);
				img.setVisibility(View.VISIBLE);
				defaultPayWayList.setVisibility(View.VISIBLE);
			}
		}
		
		LinearLayout[] layouts = new LinearLayout[itemLayouts.size()];
		itemLayouts.toArray(layouts);
		this.privateSelector = new PrivateEntitySelector(layouts, false);
	}
	
	/**
	 * Maps a row position to its index in titles by counting only non-empty titles; row is
	 * decremented only for those, because && short-circuits. Example: titles A, empty, B with row
	 * 1: j=0 lowers row to 0, j=1 is skipped, j=2 matches and returns 2. Returns -1 when row is
	 * past the last non-empty title.
	 */
	private int titleIndexOfRow(int row) {
		for (int j = 0; j < titles.size(); j++) {
			if (!TextUtils.isEmpty(titles.get(j).Title) && row-- == 0)
				return j;
		}
		return -1;
	}

	/**
	 * Same mapping for privateArray, counting entities with a non-empty TaxpayerName, which are
	 * exactly the ones buildPrivateList adds rows for.
	 */
	private int entityIndexOfRow(int row) {
		for (int j = 0; j < privateArray.size(); j++) {
			if (!TextUtils.isEmpty(privateArray.get(j).TaxpayerName) && row-- == 0)
				return j;
		}
		return -1;
	}

	/*******************interface************************/

	public interface InvoiceTitleListener {
		/**
		 * isnew is true for a title just added on the server and false for an existing row picked
		 * from the list.
		 */
		void onSelectInvoiceTitle(InvoiceTitle item,boolean isnew);
	}
	
	public interface PrivateInvoiceListener {
		/**
		 * Receives the chosen entity with isnew false, or null with isnew true when the add button
		 * or add action is tapped.
		 */
		void SelectPrivateInvoiceEntityTitle(PrivateInvoiceEntity item,boolean isnew);
	}
}
