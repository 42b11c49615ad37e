/*
 * Serializable wrapper around a list of identification cards, with isSame for checking an earlier
 * copy.
 */
package com.almenex.profile.profilemain.model;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;
import java.util.List;

public class MemberIdentificationInfo implements Serializable {

	private List<MemberIdentificationDetail> cardInfos;

	public List<MemberIdentificationDetail> getCardInfos() {
		return cardInfos;
	}

	public void setCardInfos(List<MemberIdentificationDetail> cardInfos) {
		this.cardInfos = cardInfos;
	}

	/**
	 * Returns false for a null old copy. Otherwise two copies count as the same when both lists
	 * are empty per StringUtil.isEmpty, or when both are non-empty with equal sizes. Card contents
	 * are never compared, so two lists of three different cards still give true.
	 */
	public boolean isSame(MemberIdentificationInfo oldData) {
		if (oldData == null) {
			return false;
		}
		if (StringUtil.isEmpty(cardInfos)) {
			if (StringUtil.isEmpty(oldData.cardInfos)) {
				return true;
			} else {
				return false;
			}
		}
		if (StringUtil.isEmpty(oldData.cardInfos)) {
			return false;
		}
		if (cardInfos.size() != oldData.cardInfos.size()) {
			return false;
		}
		return true;
	}
}
