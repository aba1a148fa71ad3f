/*
 * Runs a three-page introduction, where a ViewPager over three pre-inflated pages drives three
 * fading background scenes, a dot indicator and three text scenes entered with a shared
 * bounds/explode transition. initView builds the animations, scenes and pager, schedules the first
 * page's fade and text scene, and then calls setListener. setListener wires the page-change
 * listener that swaps the visible scene by position and trades the skip and start buttons between
 * pages 1 and 2. Either button stores KEY_FIRST_ENTER as false and opens MainActivity. On destroy,
 * each page view's background is released through ImageUtils.
 */
package com.peldaro.ifensitoken.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.transition.ChangeBounds;
import android.transition.Explode;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.utils.ImageUtils;
import com.peldaro.ifensitoken.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述：开屏页
 */

public class SplashActivity extends ITBaseActivity {

    private ImageView ivDirectLine;
    private ImageView ivSkip, ivGo;
    private ViewPager vPager;
    private ViewGroup mTextSceneRoot;
    /**
     * One background scene per page, each in its own root; the page listener keeps only the
     * selected page's root VISIBLE.
     */
    private Scene pageScene0_1, pageScene1_2, pageScene2_3;
    private AlphaAnimation mShowAnimation, mHideAnimation, mTextHideAnimation;
    /**
     * Durations in milliseconds used by the scene fades, the button animations and the transition
     * set.
     */
    private int time300 = 300;
    private int time400 = 400;
    private int time700 = 700;
    private int time1200 = 1200;

    private List<View> viewArray = new ArrayList<>();
    /**
     * Previously selected page; page 1 uses it to tell a step back from page 2 apart from a step
     * forward from page 0.
     */
    private int lastPosition = 0;
    /**
     * All three text scenes share mTextSceneRoot, so entering one replaces the content of the
     * other.
     */
    private Scene textScene1, textScene2, textScene3;
    /**
     * Always contains ChangeBounds; Explode and the 700 ms duration are added only on API 21 and
     * later.
     */
    private TransitionSet bomb;

    /**
     * Created together with the activity on the main thread, so the delayed runnables posted
     * through it run on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.a_splash;
    }

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.iv_skip:
            case R.id.iv_start:
                // Skip and start behave the same: the flag is stored before MainActivity is opened
                // and this screen finishes.
                SharedPreferenceUtils.getInstanceConfig().put("KEY_FIRST_ENTER", false);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

        }
    }

    /**
     * Drops the scene root's alpha to 0 at once, then after delay fades it to 1 over 1200 ms. With
     * delay 300 the scene stays invisible for 300 ms and is fully opaque at about 1500 ms.
     */
    private void setPageScene(long delay, final Scene scene) {
        scene.getSceneRoot().animate().alpha(0f).setDuration(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scene.getSceneRoot().animate().alpha(1f).setDuration(time1200).start();
            }
        }, delay);
    }

    /**
     * Runs as textScene1's enter action, after its layout is in the root, and makes the six head
     * images visible each time that scene is entered.
     */
    private void setTextSceneShow() {
        ViewGroup root = textScene1.getSceneRoot();
        View iv_splash_first_2_head = root.findViewById(R.id.iv_splash_first_2_head);
        iv_splash_first_2_head.setVisibility(View.VISIBLE);
        View iv_splash_first_1_head = root.findViewById(R.id.iv_splash_first_1_head);
        iv_splash_first_1_head.setVisibility(View.VISIBLE);
        View iv_splash_first_3_head = root.findViewById(R.id.iv_splash_first_3_head);
        iv_splash_first_3_head.setVisibility(View.VISIBLE);
        View iv_splash_first_4_head = root.findViewById(R.id.iv_splash_first_4_head);
        iv_splash_first_4_head.setVisibility(View.VISIBLE);
        View iv_splash_first_5_head = root.findViewById(R.id.iv_splash_first_5_head);
        iv_splash_first_5_head.setVisibility(View.VISIBLE);
        View iv_splash_first_6_head = root.findViewById(R.id.iv_splash_first_6_head);
        iv_splash_first_6_head.setVisibility(View.VISIBLE);
    }

    public void setListener() {
        ivGo.setOnClickListener(this);
        ivSkip.setOnClickListener(this);

        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        setPageScene(time300, pageScene0_1);
                        pageScene0_1.getSceneRoot().setVisibility(View.VISIBLE);
                        pageScene1_2.getSceneRoot().setVisibility(View.INVISIBLE);
                        pageScene2_3.getSceneRoot().setVisibility(View.INVISIBLE);
                        ivDirectLine.setImageResource(R.drawable.splash_dot_1);
                        TransitionManager.go(textScene1, bomb);
                        break;
                    case 1:
                        // Fades page 0's scene out in 10 ms before hiding it, so it does not keep
                        // an alpha of 1 when it is shown again.
                        pageScene0_1.getSceneRoot().animate().alpha(0).setDuration(10);

                        setPageScene(time300, pageScene1_2);
                        pageScene0_1.getSceneRoot().setVisibility(View.INVISIBLE);
                        pageScene1_2.getSceneRoot().setVisibility(View.VISIBLE);
                        pageScene2_3.getSceneRoot().setVisibility(View.INVISIBLE);
                        ivDirectLine.setImageResource(R.drawable.splash_dot_2);
                        TransitionManager.go(textScene2, bomb);

                        // Only a step back from page 2 brings skip back and hides start; arriving
                        // from page 0 leaves the buttons as they were. mShowAnimation is reset to
                        // 400 ms here because page 2 sets it to 500.
                        if (lastPosition == 2) {
                            ivGo.startAnimation(mHideAnimation);
                            mShowAnimation.setDuration(time400);
                            ivSkip.startAnimation(mShowAnimation);
                            ivSkip.setClickable(true);
                        }
                        break;
                    case 2:
                        setPageScene(time300, pageScene2_3);

                        pageScene1_2.getSceneRoot().setVisibility(View.INVISIBLE);
                        pageScene0_1.getSceneRoot().setVisibility(View.INVISIBLE);
                        pageScene2_3.getSceneRoot().setVisibility(View.VISIBLE);
                        ivDirectLine.setImageResource(R.drawable.splash_dot_3);
                        TransitionManager.go(textScene3, bomb);
                        ivSkip.startAnimation(mHideAnimation);
                        // On page 2, skip fades out and start fades in over 500 ms, made
                        // clickable, as the last page's way into the app.
                        mShowAnimation.setDuration(500);
                        ivGo.startAnimation(mShowAnimation);
                        ivGo.setClickable(true);
                        break;
                }
                // Stored after the switch so the next selection compares against this page.
                lastPosition = position;
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces ViewPager's private mScroller through reflection with a Scroller that eases out and
     * runs twice as long. The curve is 1 + (t−1)^5: t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives
     * 1, so most of the distance is covered early.
     */
    private void initSmoothScrollToViewPager(ViewPager viewPager) {
        try {
            Interpolator sInterpolator = new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            };
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Scroller scroller = new Scroller(this, sInterpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, duration * 2);
                }
            };
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseRes() {
        if (viewArray != null && viewArray.size() > 0) {
            for (View view : viewArray) {
                if (view != null) {
                    ImageUtils.releaseBackground(view);
                }
            }
        }
    }

    @Override
    public void initView() {
        bomb = new TransitionSet();
        bomb.addTransition(new ChangeBounds());
        // Explode exists only from API 21 (LOLLIPOP), so older devices get the bounds change with
        // its default duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bomb.addTransition(new Explode());
            bomb.setDuration(time700);
        }

        mShowAnimation = new AlphaAnimation(0, 1);
        mHideAnimation = new AlphaAnimation(1, 0);
        mTextHideAnimation = new AlphaAnimation(1, 0);
        mShowAnimation.setDuration(time400);
        mHideAnimation.setDuration(time400);
        mTextHideAnimation.setDuration(time400);
        // fillAfter keeps the final alpha once an animation ends, so a faded-out button stays
        // invisible.
        mShowAnimation.setFillAfter(true);
        mHideAnimation.setFillAfter(true);
        mTextHideAnimation.setFillAfter(true);


        View view1 = View.inflate(this, R.layout.splash_transition_page_base, null);
        ImageView imageView1 = (ImageView) view1.findViewById(R.id.title);
        imageView1.setImageResource(R.drawable.splash_tv1);
        viewArray.add(view1);

        View view2 = View.inflate(this, R.layout.splash_transition_page_base, null);
        ImageView imageView2 = (ImageView) view2.findViewById(R.id.title);
        imageView2.setImageResource(R.drawable.splash_tv2);
        viewArray.add(view2);

        View view3 = View.inflate(this, R.layout.splash_transition_page_base, null);
        ImageView imageView3 = (ImageView) view3.findViewById(R.id.title);
        imageView3.setImageResource(R.drawable.splash_tv3);
        viewArray.add(view3);

        mTextSceneRoot = (ViewGroup) findViewById(R.id.text_root_view);
        pageScene0_1 = Scene.getSceneForLayout((ViewGroup) findViewById(R.id.root_view_0_to_1), R.layout.splash_tra_scene1, this);
        pageScene1_2 = Scene.getSceneForLayout((ViewGroup) findViewById(R.id.root_view_1_to_2), R.layout.splash_tra_scene2, this);
        pageScene2_3 = Scene.getSceneForLayout((ViewGroup) findViewById(R.id.root_view_2_to_3), R.layout.splash_tra_scene3, this);
        textScene1 = Scene.getSceneForLayout(mTextSceneRoot, R.layout.splash_transition_scene1, this);
        textScene2 = Scene.getSceneForLayout(mTextSceneRoot, R.layout.splash_transition_scene2, this);
        textScene3 = Scene.getSceneForLayout(mTextSceneRoot, R.layout.splash_transition_scene3, this);
        vPager = (ViewPager) findViewById(R.id.vp_view);

        initSmoothScrollToViewPager(vPager);

        ivDirectLine = (ImageView) findViewById(R.id.iv_line);
        ivSkip = (ImageView) findViewById(R.id.iv_skip);
        ivGo = (ImageView) findViewById(R.id.iv_start);

        // With three pages and a limit of 1, the middle page keeps both neighbours attached.
        vPager.setOffscreenPageLimit(1);
        SplashPagerAdapter pagerAdapter = new SplashPagerAdapter();
        vPager.setAdapter(pagerAdapter);
        vPager.setCurrentItem(0);

        // Set before the first TransitionManager.go call so the head images also appear on the
        // initial entry, not only when page 0 is chosen later.
        textScene1.setEnterAction(new Runnable() {
            @Override
            public void run() {
                setTextSceneShow();
            }
        });
        // Page 0's background starts fading in at 300 ms, and its text scene enters at 700 ms.
        setPageScene(time300, pageScene0_1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TransitionManager.go(textScene1, bomb);
            }
        }, time700);
        // Called last because the listener and the click handlers use the buttons, scenes and
        // pager assigned above.
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseRes();
    }

    /**
     * Serves the pre-inflated views directly, so each page's key object is its own View and
     * isViewFromObject is an identity check.
     */
    class SplashPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewArray.get(position));
            return viewArray.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager only; it stays in viewArray for reuse and for
            // releaseRes.
            container.removeView(viewArray.get(position));
        }
    }
}
