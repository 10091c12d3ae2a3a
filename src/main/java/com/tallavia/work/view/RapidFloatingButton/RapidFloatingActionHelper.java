/*
 * Ties the three floating-menu parts together. build() must be called after construction: it pads
 * the content, inserts it into the layout and attaches one toggle listener to both the button and
 * the dim frame. toggleContent flips the layout's expanded flag and then rotates the button icon
 * to match.
 */
package com.tallavia.work.view.RapidFloatingButton;

import android.content.Context;
import android.view.View;

import com.tallavia.work.view.RapidFloatingButton.contentimpl.labellist.RapidFloatingActionContentLabelList;

/**
 * 把浮动菜单的布局、按钮和内容连在一起：点按钮展开或收起菜单，点盖住页面的底色收起菜单。
 */
public class RapidFloatingActionHelper {
	private RapidFloatingActionLayout rfaLayout;
	private RapidFloatingActionButton rfaButton;
	private RapidFloatingActionContentLabelList rfaContent;

	public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout rfaLayout,
			RapidFloatingActionButton rfaButton, RapidFloatingActionContentLabelList rfaContent) {
		this.rfaLayout = rfaLayout;
		this.rfaButton = rfaButton;
		this.rfaContent = rfaContent;
	}

	public RapidFloatingActionHelper build() {
		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleContent();
			}
		};
		// Icons are centred over the button, which is wider than they are.
		rfaContent.setPadding(0, 0, Math.max(0, (rfaButton.getRealSize() - rfaContent.getIconRealSize()) / 2), 0);
		rfaLayout.setContentView(rfaContent, rfaButton, toggle);
		rfaButton.setOnClickListener(toggle);
		return this;
	}

	/** 展开或收起菜单 */
	public void toggleContent() {
		boolean expand = !rfaLayout.isExpanded();
		if (expand) {
			rfaLayout.expandContent();
		} else {
			rfaLayout.collapseContent();
		}
		rfaButton.setExpanded(expand);
	}
}
