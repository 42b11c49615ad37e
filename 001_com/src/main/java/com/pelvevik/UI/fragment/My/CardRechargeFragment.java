package com.pelvevik.UI.fragment.My;

import com.pelvevik.Common.BaseFragment;

/**
 * 储值卡充值
 */
@Deprecated
public class CardRechargeFragment  extends BaseFragment{
}
