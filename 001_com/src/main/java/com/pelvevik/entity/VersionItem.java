/*
 * Host name and address entry shown in a ListViewCompat row, which reads the row's SlideView
 * through getSlideView.
 */
package com.pelvevik.entity;

import com.pelvevik.widget.ListViewCompat;
import com.pelvevik.widget.SlideView;

import java.io.Serializable;

public class VersionItem implements ListViewCompat.SlideItem , Serializable {

	private static final long serialVersionUID = 8045733698151836256L;
	public String hostName;
	public String hostAddr;

	/**
	 * Transient: the view is never serialized and is null after deserializing.
	 */
	public transient SlideView slideView;


	@Override
	public SlideView getSlideView() {
		return slideView;
	}
}
