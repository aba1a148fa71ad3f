/*
 * A two-tab detail screen that hosts an intro fragment and a subscription-rights fragment, both
 * built from the "stockId" extra, in a NoScrollViewPager. Pages change only when a header is
 * clicked. Each click swaps the underline visibility and the text colours, then sets the pager
 * item. initData needs viewPager, which initView looks up.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class DealPurchaseDetailActivity extends ITBaseActivity{

    private RelativeLayout rlIntro;
    private RelativeLayout rlRight;
    private TextView tvIntro;
    private TextView tvRight;
    private TextView tvSubscribe;
    private View vIntroLine;
    private View vRightLine;
    private NoScrollViewPager viewPager;

    /*****fragment******/
    private  DealPurchaseIntroFragment dealPurchaseIntroFragment;

    /**
     * Index 0 is the intro and index 1 is the rights page. onWidgetClick relies on this order in
     * its setCurrentItem calls.
     */
    private List<ITBaseFragment> fragments = new ArrayList<>();

    private String stockId;
    private final int DELAY = 350;


    @Override
    protected void startRequest() {
    }

    @Override
    protected void initData() {
        stockId=getIntent().getStringExtra("stockId");
        fragments.add(dealPurchaseIntroFragment=new DealPurchaseIntroFragment(stockId));
        fragments.add(new DealSubscribeRightFragment(stockId));

        // getItem returns the pre-built instances rather than creating new fragments.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        });

        // A limit of 2 covers both pages, so neither one is torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);


    }

    @Override
    protected void initView() {
        findViewById(R.id.v_line).setVisibility(View.GONE);
        rlIntro = (RelativeLayout) findViewById(R.id.rl_intro);//介绍
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvRight = (TextView) findViewById(R.id.tv_right_deal);
        vIntroLine = findViewById(R.id.v_intro_line);
        vRightLine = findViewById(R.id.v_right_line);
        viewPager = (NoScrollViewPager)findViewById(R.id.vp_subscribe_detail);

        // The intro tab starts highlighted. Both underlines are coloured once here, and clicks
        // only toggle their visibility.
        tvIntro.setTextColor(getColorById(R.color.yellowDDC58B));
        vIntroLine.setBackgroundColor(getColorById(R.color.yellowDDC58B));
        vRightLine.setBackgroundColor(getColorById(R.color.yellowDDC58B));


        rlIntro.setOnClickListener(this);
        rlRight.setOnClickListener(this);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_deal_subscribe_detail;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()){
            case R.id.rl_intro://介绍
                vIntroLine.setVisibility(View.VISIBLE);
                vRightLine.setVisibility(View.INVISIBLE);
                tvRight.setTextColor(getColorById(R.color.black333333));
                tvIntro.setTextColor(getColorById(R.color.yellowDDC58B));
                viewPager.setCurrentItem(0);
                break;

            case R.id.rl_right:
                vIntroLine.setVisibility(View.INVISIBLE);
                vRightLine.setVisibility(View.VISIBLE);
                tvRight.setTextColor(getColorById(R.color.yellowDDC58B));
                tvIntro.setTextColor(getColorById(R.color.black333333));
                viewPager.setCurrentItem(1);
                break;

        }
    }


}
