/*
 * Holds fixed dp sizes for the rapid floating action button, its mini form, its menu items and
 * their icons.
 */
package com.tallavia.work.view.RapidFloatingButton.constants;

public class RFABConstants {


    public static class SIZE {
        public static final int RFAB_NORMAL_SIZE_DP = 56;
        public static final int RFAB_DRAWABLE_SIZE_DP = 24;
        public static final int RFAC_ITEM_SIZE_DP = 40;
        public static final int RFAC_ITEM_DRAWABLE_SIZE_DP = 24;
        public static final int RFAB_MINI_SIZE_DP = 40;
    }


}
