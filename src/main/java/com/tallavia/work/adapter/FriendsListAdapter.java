/*
 * Binds friend rows sorted by first letter and lets a fast-scroll index jump between letter
 * groups. The constructor's type picks the title shown above the first row. loadData asks
 * getSectionForPosition for the row's first-letter code and getPositionForSection for where that
 * group starts. Only the starting row shows its letter, so each group gets one header. Each row
 * also shows a circle avatar, a sex-styled age badge, the signature and the name.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.UserObject;

/**
 * 好友列表
 *
 */
public class FriendsListAdapter extends BaseAdapterInject<UserObject> implements
        SectionIndexer {
    /**
     * Selects the first-row title: 1 and 2 use the current user's circle or home province and
     * town, 3 and 4 fixed titles, 5 hides it, and other values leave the text unchanged.
     */
    private int type;
    private Context context;

    public FriendsListAdapter(Context ctx, int type) {
        super(ctx);
        this.type = type;
        this.context = ctx;
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.friend_info_item;
    }

    @Override
    public ViewHolderInject<UserObject> getNewHolder(int position) {
        return new FriendHolder();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // First pass returns the first row whose uppercased first sort letter equals the section
        // code exactly; every row needs a non-empty sort string or charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getDataList().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        // Without an exact match, the row whose letter code is nearest wins, and the strict
        // comparison keeps the earlier row on ties: rows starting B (66) and D (68) with section C
        // (67) are both 1 away, so the B row is returned. An empty list returns 0.
        int minDistance = Integer.MAX_VALUE;
        int res = 0;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getDataList().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (Math.abs(firstChar - sectionIndex) < minDistance) {
                minDistance = Math.abs(firstChar - sectionIndex);
                res = i;
            }
        }

        return res;

    }

    @Override
    public int getSectionForPosition(int position) {

        // The section is the raw char code of the first sort letter, not uppercased here; 'A'
        // gives 65.
        return getDataList().get(position).getSortLetters().charAt(0);

    }

    /**
     * Trims the string, then uppercases its first character; A to Z stay as they are and anything
     * else, such as a digit, becomes "#". An empty trimmed string throws from substring.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            // 返回通讯录顶部专用的部分
            return "#";
        }
    }

    private class FriendHolder extends ViewHolderInject<UserObject> {

        /**
         * Model and position from the last loadData call.
         */
        private UserObject data = null;
        private int position = 0;

        @ViewInject(R.id.txt_title)
        private TextView txt_title;

        @ViewInject(R.id.letter)
        private TextView letter;

        @ViewInject(R.id.friend_head)
        private ImageView friend_head;

        @ViewInject(R.id.username)
        private TextView username;
        @ViewInject(R.id.txt_sex)
        private TextView txt_sex;
        @ViewInject(R.id.txt_signature)
        private TextView txt_signature;

        @Override
        public void loadData(UserObject userObject, int pos) {
            data = userObject;

            position = pos;
            // Only the first row shows the title; type 5 then hides it even there.
            if (position == 0) {
                txt_title.setVisibility(View.VISIBLE);
            } else {
                txt_title.setVisibility(View.GONE);
            }
            switch (type) {
                case 1:// 同圈
                    txt_title.setText("我们都来自 "
                            + WorkApp.getUserMe().getCircleName());
                    break;
                case 2:// 同城
                    txt_title.setText("我们都来自 "
                            + WorkApp.getUserMe().getHomeProvinceName()
                            + WorkApp.getUserMe().getHometownName());

                    break;
                case 3://我关注的
                    txt_title.setText("我关注的 ");
                    break;
                case 4:
                    txt_title.setText("我的粉丝 ");
                    break;
                case 5:
                    txt_title.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            letter.setVisibility(View.VISIBLE);
            // For sort letters A, A, B, rows 0 and 2 start their groups and show their letters,
            // while row 1 hides it.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                letter.setVisibility(View.VISIBLE);
                letter.setText(data.getSortLetters());
            } else {
                letter.setVisibility(View.GONE);
            }
            WorkApp.finalBitmap.displayCircle(friend_head, data.getHeadUrl());

            // "1" gets male styling and "2" female styling. Any other value clears the background
            // and icon.
            String sex=userObject.getSex()+"";
            /**1 男**/
            if("1".equals(sex)){
                //图片和背景的处理
                txt_sex.setBackgroundResource(R.drawable.square_male);
                txt_sex.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.male), null, null, null);

            }else if("2".equals(sex)){
                txt_sex.setBackgroundResource(R.drawable.square_bg_female);
                txt_sex.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.female), null, null, null);
            }else{
                // A resource id of 0 removes the background; a null sex becomes the string "null"
                // through concatenation and lands here too.
                txt_sex.setBackgroundResource(0);
                txt_sex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Age is turned into a string so setText treats it as text, not as a resource id.
            txt_sex.setText(userObject.getAge()+"");
            txt_signature.setText(userObject.getUserDesc());

            // A null or empty name clears the field so a recycled row does not keep the previous
            // name.
            if (data.getName() != null && !data.getName().equals("")) {
                username.setText(data.getName() + "");
            } else {
                username.setText("");
            }

        }
    }

}
