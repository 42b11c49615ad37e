/*
 * Shows ReleaseCommentFragment full screen for the HoteListComment passed under EXTRA_COMMENT; a
 * missing extra gives the fragment null.
 */
package com.pelvevik.main;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.My.ReleaseCommentFragment;
import com.pelvevik.entity.HoteListComment;

public class CommentActivity extends AbstractBaseActivity {

	public static String EXTRA_COMMENT = "commentEntity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		HoteListComment commentEntity = (HoteListComment) intent
				.getSerializableExtra(EXTRA_COMMENT);
		// Only added on first launch; after recreation the restored fragment is kept instead of
		// stacking a second one.
		if (savedInstanceState == null) {
			ReleaseCommentFragment fragment = ReleaseCommentFragment.newInstance(
					commentEntity, null);
			fm.beginTransaction().replace(android.R.id.content, fragment)
					.commit();
		}

	}
}
