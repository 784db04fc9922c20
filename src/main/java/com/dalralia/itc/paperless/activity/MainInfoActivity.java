/*
 * Builds a tabbed information screen: a ViewPager of info fragments (meeting, person and
 * configuration, plus fingerprint when the device supports it) under a MagicIndicator tab strip.
 * onCreate fills the fragments list and the titles array before the pager adapter and navigator
 * read them, so the two must keep the same length and order. Tablet detection picks the layout,
 * the back icon and the title text size, and the back button finishes the activity.
 */
package com.dalralia.itc.paperless.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.content.Context;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.fragment.maininfo.ConfigInfoFragment;
import com.dalralia.itc.paperless.fragment.maininfo.FingerprintInfoFragment;
import com.dalralia.itc.paperless.fragment.maininfo.MeetingInfoFragment;
import com.dalralia.itc.paperless.fragment.maininfo.PersonInfoFragment;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainInfoActivity extends AppCompatActivity {


    /**
     * Set from DeviceUtils.isTablet in onCreate and read later by getTitleView to size the tab
     * text.
     */
    boolean isPad = false;
    private List<Fragment> fragments;
    private MainInfoPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Three default titles matching the three fragments added unconditionally; title at index i
     * labels pager position i.
     */
    String[] titles={"会议信息","人员信息","配置信息"};
    private ImageView backButton;
    private MagicIndicator magicIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(MainInfoActivity.this,
                    R.color.main_color));
        }
        // Both layouts must contain the maininfo_viewPager, magic_indicator and main_info_back
        // ids, or the lookups below return null.
        if (DeviceUtils.isTablet(this)){
            setContentView(R.layout.activity_main_info);
        }else {
            setContentView(R.layout.activity_main_info_mobile);
        }


        ActivityTracker.addActivity( "MainInfoActivity",this);
        isPad=DeviceUtils.isTablet(this);

        viewPager=(ViewPager)findViewById(R.id.maininfo_viewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        backButton=(ImageView)findViewById(R.id.main_info_back);
        // Only phones swap the back icon; tablets keep the one from their layout.
        if (!isPad){
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_fanhui_n_m));
        }
        // Insertion order fixes page positions: meeting 0, person 1, config 2, fingerprint 3 when
        // present.
        fragments=new ArrayList<>();
        fragments.add(new MeetingInfoFragment());
        fragments.add(new PersonInfoFragment());
        fragments.add(new ConfigInfoFragment());

        // Fragment and title are added in the same branch so the pager count and tab count both
        // become four; changing only one would misalign tabs or index past the end of text.
        if (DeviceUtils.isFingerprintSupported()) {
            fragments.add(new FingerprintInfoFragment());
            titles = new String[]{"会议信息", "人员信息", "配置信息", "指纹信息"};
        }
        // The adapter reads the fragments field directly, so the list must be complete before
        // setAdapter triggers getCount.
        pagerAdapter = new MainInfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Final copy so the anonymous adapter can capture it; it holds the array chosen after the
        // fingerprint branch.
        final String[] text = titles;
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            indicator.setElevation(9);
        CommonNavigator commonNavigator = new CommonNavigator(this);

        // Adjust mode lets the titles share the navigator width instead of scrolling.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return text == null ? 0 : text.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setXOffset(18);
                indicator.setColors(ContextCompat.getColor(context, R.color.colot_meetingList_itembg));
                indicator.setLineHeight(3);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.text_gray_deep));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.black));
                simplePagerTitleView.setText(text[i]);
                // 18 on tablets, 19 on phones.
                simplePagerTitleView.setTextSize(isPad?18: 19);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // forwards page scroll, selection and state changes to the indicator
        ViewPagerHelper.bind(indicator, viewPager);

    }

    /**
     * Serves pages from the activity's shared fragments list; position 3 exists only when the
     * fingerprint fragment was added.
     */
    private final class MainInfoPagerAdapter extends FragmentPagerAdapter {

        public MainInfoPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
