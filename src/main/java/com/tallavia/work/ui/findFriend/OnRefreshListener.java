/*
 * Callback a page uses to tell its host that its refresh finished.
 */
package com.tallavia.work.ui.findFriend;

/**
 * Fragment刷新完成时通知所在的Activity
 */
public interface OnRefreshListener {

    void onRefresh(int i);
}
