/*
 * Hosts the ordinary member centre as a child fragment and carries results and logout events
 * between it and the rest of the app. onCreateView puts the child into fragment_content, and
 * onHiddenChanged reloads its data when the container is shown again. onActivityResult maps four
 * request codes to the child's login, register, password and dynamic-password refreshes, and
 * OnLogOutSuccess forwards the child's logout to the listener given at creation.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.Boking_MemberCenterFragment;
import com.pelvevik.UI.fragment.My.OrdinaryMemberCenterFragment;
import com.pelvevik.memberCenter.LogOutListener;

public class MemberCenterFragment extends BaseFragment implements LogOutListener {
	/**
	 * Handed to the child on creation; stays -1 if the fragment is not made through newInstance.
	 */
	private int fromType = -1;
	private BaseFragment contentFragment = null;
	private LogOutListener listener;
	
	public static MemberCenterFragment newInstance(int fromType, LogOutListener logoutListener) {
		MemberCenterFragment fragment = new MemberCenterFragment();
		fragment.listener = logoutListener;
		fragment.fromType = fromType;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.main_activity, container, false);
		
		// Always shows the ordinary member centre. A child already held by the child manager is
		// reused; otherwise a new one is created.
		if (getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof BaseFragment) {
			// After recreation the child manager restores the child itself, so reusing it avoids
			// adding a second copy on top.
			contentFragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_content);
		} else {
			contentFragment = OrdinaryMemberCenterFragment.newInstance(fromType, MemberCenterFragment.this);
			AppUtils.addFragment(getChildFragmentManager(), contentFragment, R.id.fragment_content);
		}
		
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (contentFragment instanceof OrdinaryMemberCenterFragment) {
			// Only when the container becomes visible, and only for the ordinary member centre, is
			// data reloaded, with initData(false).
			if (!hidden) {
				((OrdinaryMemberCenterFragment)contentFragment).initData(false);
			}
		} else if (contentFragment instanceof Boking_MemberCenterFragment) {
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With null data no code is handled and only super runs.
		if (data != null) {
			//注册成功
			if(requestCode == 234){
				boolean RegisterStatus = data.getExtras().getBoolean("RegisterStatus");
				// The login flag is checked first: if it is set, the child reloads and the method
				// returns, skipping the register check and super.
				if(data.getExtras().getBoolean("loginStatus") && contentFragment instanceof OrdinaryMemberCenterFragment){
					((OrdinaryMemberCenterFragment)contentFragment).reloadAfterLogin();	
					return;
				}
				// After registration the global login handling runs first, then the child reloads
				// with initData(true).
				if(RegisterStatus){
					AppUtils.onLoginFinished();
					if (contentFragment instanceof OrdinaryMemberCenterFragment)
					((OrdinaryMemberCenterFragment)contentFragment).initData(true);
				}
			}
			//第三方平台登录 成功
			else if(requestCode == 232){
				boolean ThirdPlatfromStatus = data.getExtras().getBoolean("ThirdPlatfromStatus");
				// A third-party login flag works like the login flag above: refresh the guest view
				// and return early.
				if(data.getExtras().getBoolean("ThirdPlatLoginfromStatus") && contentFragment instanceof OrdinaryMemberCenterFragment){
					((OrdinaryMemberCenterFragment)contentFragment).refreshGuestView(true,true);	
					return;
				}
				if(ThirdPlatfromStatus){
					AppUtils.onLoginFinished();
					if (contentFragment instanceof OrdinaryMemberCenterFragment)
					((OrdinaryMemberCenterFragment)contentFragment).initData(true);
				}
			}
			//修改密码
			else if(requestCode == 198){
				boolean ChangePSW = data.getExtras().getBoolean("ChangePassword");
				// After a password change the child reloads as after a login, and the method
				// returns.
				if(ChangePSW && contentFragment instanceof OrdinaryMemberCenterFragment){
					((OrdinaryMemberCenterFragment)contentFragment).reloadAfterLogin();	
					return;
					}
			}
			//动态密码登录
			else if(requestCode == 233){
				boolean dynamisPassword = data.getExtras().getBoolean("dynamisPassword");
				// A dynamic-password login finishes the login the same way as a registration.
				if(dynamisPassword){
					AppUtils.onLoginFinished();
					if (contentFragment instanceof OrdinaryMemberCenterFragment)
					((OrdinaryMemberCenterFragment)contentFragment).initData(true);
				}
			}
		}
		
		// Reached for every result except the three early returns above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnLogOutSuccess(int fromType) {
		// The logout is passed on only when a listener was supplied.
		if (listener != null)
			listener.OnLogOutSuccess(fromType);
	}
}
