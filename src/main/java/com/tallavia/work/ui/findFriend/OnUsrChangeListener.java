package com.tallavia.work.ui.findFriend;

import com.tallavia.work.model.BlogModel;

import java.util.List;

/**
 * One callback passes a BlogModel list with an index; the other passes an int publish type.
 */
public interface OnUsrChangeListener {
    
    void OnRefresh(List<BlogModel> blogModels, int index);
    
    void canPublish(int publicType);
}
