/*
 * Shows the member's system notices as a letter list, either fetched from the server or restored
 * from saved state after recreation. The shown list is kept in one field that is shared by the
 * adapter, the item click handler and onSaveInstanceState. An empty or missing list hides the list
 * view and shows the empty view. Tapping a letter opens its detail screen and marks it read in
 * place.
 */
package com.pelvevik.UI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionDetailActivity;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.NoticeListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.Letter;

import java.io.Serializable;
import java.util.List;

@SuppressLint("DefaultLocale")
public class LetterFragment extends BaseFragment
{
	private ListView listView;
	private LetterAdapter adapter;
	private View emptyView;
	private List<Letter> letters;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.account_letter, container, false);
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);

		listView = (ListView) view.findViewById(R.id.list_letter);
		emptyView = view.findViewById(R.id.emptyView);
		adapter = new LetterAdapter(activity, null);
		listView.setAdapter(adapter);
		// Installed once for the view, so it also serves a list restored after recreation.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Letter letter = letters.get(position);
				if (letter != null)
				{
					PromotionDetailActivity.start(activity, letter);
					// Marking the letter read and giving the same list back to the adapter redraws
					// the row without its new marker.
					letter.IsRead = true;
					letters.set(position, letter);
					adapter.setData(letters);
				}
			}
		});

		// Restored state reuses the saved list with no network request; a fresh start fetches it
		// under request code 1.
		if (savedInstanceState != null)
		{
			showLetters((List<Letter>) savedInstanceState.get("DATA"));
		} else
		{
			requestLetters();
		}

		return view;
	}

	private void showLetters(List<Letter> list)
	{
		// A null or empty list leaves the shared field unchanged and only switches visibility to
		// the empty view.
		if (list == null || list.size() == 0)
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}

		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		letters = list;
		adapter.setData(letters);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The current list, or null if none was shown, is saved under DATA for onCreateView to
		// restore.
		outState.putSerializable("DATA", (Serializable) letters);
		super.onSaveInstanceState(outState);
	}

	private void requestLetters()
	{
		try
		{
			RequestSender.send(activity, new RequestInfo(1, "/local/guest/GetMemberSystemNotice/", null, new NoticeListResponse(), this, true));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBeforeRequest(int requestCode)
	{
		// A loading dialog is created and shown before each request and stored in the base class's
		// dialog field.
		dialog = NetworkUtil.createLoadingDialog(activity, "");
		dialog.show();
		return super.onBeforeRequest(requestCode);
	}

	@Override
	@SuppressLint("DefaultLocale")
	public boolean onResponseSuccess(ResponseResult result, int requestCode)
	{
		if (result.isSuccess())
		{
			if (requestCode == 1)
			{
				NoticeListResponse response = (NoticeListResponse) result;
				// A successful response with a null letter list changes nothing on screen; a
				// message is shown only when the parsed response reports failure.
				if (response.isSuccess() && response.getLetters() != null)
				{
					showLetters(response.getLetters());
				} else
				{
					if (!response.isSuccess())
					{
						NetworkUtil.show(activity, response.getMessage());
					}
				}

			} else
			{

				NetworkUtil.show(activity, result.getMessage());
			}
		}

		return super.onResponseSuccess(result, requestCode);
	}

	@Override
	public boolean onResponseError(Throwable e, String errorMsg, int requestCode)
	{
		return super.onResponseError(e, errorMsg, requestCode);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
