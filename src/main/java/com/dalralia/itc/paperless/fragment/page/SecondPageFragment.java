/*
 * Reuses the home-page tile grid with a second tile set: the constructor swaps in its own type
 * codes and title array before any view is created.
 */
package com.dalralia.itc.paperless.fragment.page;

import com.Meeting.itc.paperless.R;

/**
 * 主页第二页 (主席, 秘书): 会议管理的功能
 */
public class SecondPageFragment extends FirstPageFragment {

    public SecondPageFragment() {
        // Index i pairs with the i-th entry of ui_second_page_titles.
        types = new int[]{-1, 13, 16, 17, 18};
        titlesId = R.array.ui_second_page_titles;
    }
}
