package com.tallavia.help.adapter;

/**
 * 列表项的 holder：控件由 BaseAdapterInject 通过 ViewHelp 注入，每次显示时调用 loadData。
 */
public abstract class ViewHolderInject<T> {

	public abstract void loadData(T data, int position);
}
