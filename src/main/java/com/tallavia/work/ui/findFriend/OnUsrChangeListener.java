package com.tallavia.work.ui.findFriend;

import com.tallavia.work.model.BlogModel;

import java.util.List;

/**
 * One callback passes a BlogModel list with a total; the other passes an int publish type.
 */
public interface OnUsrChangeListener {
    
    void onRefresh(List<BlogModel> blogModels, int total);
    
    void canPublish(int publicType);
}
