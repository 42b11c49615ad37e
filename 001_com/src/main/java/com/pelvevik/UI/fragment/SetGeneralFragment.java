/*
 * Binds two switches to stored booleans and clears image caches on request. initView loads each
 * switch's stored value while holding the lock, and onCheckedChanged writes a change back only
 * when the lock is not held, so the initial setChecked calls are not saved as user changes.
 */
package com.pelvevik.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CacheHelper;
import com.pelvevik.R;
import com.pelvevik.widget.SwitchButton;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.locks.ReentrantLock;

/**
 * @des 通用设置
 */
@NBSInstrumented
public class SetGeneralFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
{
	private SwitchButton btnWifiShowImg;
	private SwitchButton btnYaoYiYao;
	/**
	 * Held only during initView, so the setChecked calls made there are not persisted by
	 * onCheckedChanged.
	 */
	private ReentrantLock lock = new ReentrantLock();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.set_general, container, false);
		initView();
		return view;
	}

	private void initView()
	{
		view.findViewById(R.id.clearCacheLay).setOnClickListener(this);
		
		btnWifiShowImg = (SwitchButton)view.findViewById(R.id.btnWifiShowImg);
		btnWifiShowImg.setOnCheckedChangeListener(this);
		
		btnYaoYiYao = (SwitchButton)view.findViewById(R.id.btnYaoYiYao);
		btnYaoYiYao.setOnCheckedChangeListener(this);
		
		lock.lock();
		// SHOW_IMAGE defaults to true when nothing is stored.
		btnWifiShowImg.setChecked(CacheHelper.getBoolean("SHOW_IMAGE", true));
		btnYaoYiYao.setChecked(CacheHelper.getBoolean("", true));
		lock.unlock();
	}
	
	@Override
	@Instrumented
	public void onClick(View v)
	{
		NBSEventTraceEngine.onClickEventEnter(v, this);
		VdsAgent.onClick(this, v);
		switch (v.getId())
		{
			case R.id.clearCacheLay:// 清理缓存
			{
				// 清理UIL缓存
				ImageLoader imageLoader = ImageLoader.getInstance();
				// Clears the image loader's disc and memory caches and Glide's memory cache, then
				// shows a short toast.
				imageLoader.clearDiscCache();
				imageLoader.clearMemoryCache();
				
				Glide.get(activity).clearMemory();
										
				VdsAgent.showToast(Toast.makeText(activity, "", Toast.LENGTH_SHORT));
			}	break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		VdsAgent.onCheckedChanged(this, buttonView, isChecked);
		// isLocked is true while initView holds the lock, so values just loaded are not written
		// straight back.
		if (!lock.isLocked())
		{
			if (buttonView == btnWifiShowImg)
			{
				CacheHelper.putBoolean("SHOW_IMAGE", isChecked);
			}
			else if(buttonView == btnYaoYiYao)
			{
				CacheHelper.putBoolean("", isChecked);
			}
		}
	}
	
}
