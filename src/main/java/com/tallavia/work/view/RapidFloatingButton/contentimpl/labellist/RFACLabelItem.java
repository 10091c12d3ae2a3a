/*
 * Fluent value holder for one floating-menu entry: every setter returns this, so an item can be
 * built in one chain. RapidFloatingActionContentLabelList reads the getters when it builds the
 * row. Colours and label size are boxed Integers, so null means unset and the list substitutes its
 * resource defaults.
 */
package com.tallavia.work.view.RapidFloatingButton.contentimpl.labellist;

import android.graphics.drawable.Drawable;

/**
 * 浮动菜单的一项：文字标签和圆形图标。没有设置的颜色和背景用菜单的默认值。
 * T 是随项携带的数据(wrapper)。
 */
public class RFACLabelItem<T> {
	private String label;
	/**
	 * -1 means no resource; the list loads resId only when it is greater than 0 and no drawable
	 * was set.
	 */
	private int resId = -1;
	private Drawable drawable;
	/**
	 * A null value here and in the next three fields means the list uses its default colour, size
	 * or background.
	 */
	private Integer iconNormalColor;
	private Integer iconPressedColor;
	private Integer labelColor;
	private Integer labelSizeSp;
	private Drawable labelBackgroundDrawable;
	private T wrapper;

	public String getLabel() {
		return label;
	}

	public RFACLabelItem<T> setLabel(String label) {
		this.label = label;
		return this;
	}

	public int getResId() {
		return resId;
	}

	/** 图标的资源 id；setDrawable 设置过时以它为准 */
	public RFACLabelItem<T> setResId(int resId) {
		this.resId = resId;
		return this;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public RFACLabelItem<T> setDrawable(Drawable drawable) {
		this.drawable = drawable;
		return this;
	}

	public Integer getIconNormalColor() {
		return iconNormalColor;
	}

	public RFACLabelItem<T> setIconNormalColor(int iconNormalColor) {
		this.iconNormalColor = iconNormalColor;
		return this;
	}

	public Integer getIconPressedColor() {
		return iconPressedColor;
	}

	public RFACLabelItem<T> setIconPressedColor(int iconPressedColor) {
		this.iconPressedColor = iconPressedColor;
		return this;
	}

	public Integer getLabelColor() {
		return labelColor;
	}

	public RFACLabelItem<T> setLabelColor(int labelColor) {
		this.labelColor = labelColor;
		return this;
	}

	public Integer getLabelSizeSp() {
		return labelSizeSp;
	}

	public RFACLabelItem<T> setLabelSizeSp(int labelSizeSp) {
		this.labelSizeSp = labelSizeSp;
		return this;
	}

	public Drawable getLabelBackgroundDrawable() {
		return labelBackgroundDrawable;
	}

	public RFACLabelItem<T> setLabelBackgroundDrawable(Drawable labelBackgroundDrawable) {
		this.labelBackgroundDrawable = labelBackgroundDrawable;
		return this;
	}

	public RFACLabelItem<T> setWrapper(T wrapper) {
		this.wrapper = wrapper;
		return this;
	}
}
