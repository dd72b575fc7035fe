/*
 * Builds an auto-playing image carousel. loadAdvertisement substitutes four bundled asset images
 * when given no list, then initBanner wraps the list in an infinitely looping ImagePagerAdapter,
 * attaches the indicator, sets position and interval, and starts the timer. The title and link
 * lists stay empty here and are passed to the adapter as they are.
 */
package BannerView;

import android.content.Context;

import java.util.ArrayList;

public class IAdvertiseView {

    private Context context;
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<String> linkUrlArray = new ArrayList<>();

    public IAdvertiseView(Context context) {
        this.context = context;
    }
    /**
     * @param mViewFlow       轮播实体
     * @param mFlowIndicator  指示器实体
     * @param imageUrlArray   地址列表
     */
    public void loadAdvertisement(ViewFlow mViewFlow, CircleFlowIndicator mFlowIndicator, ArrayList<String> imageUrlArray) {
        // Only null triggers the defaults; an empty list is passed on unchanged.
        if(imageUrlArray==null) {
            imageUrlArray = new ArrayList<>();
            imageUrlArray.add("assets://" + "img/virtual.png");
            imageUrlArray.add("assets://" + "img/selectCoach.png");
            imageUrlArray.add("assets://" + "img/study_online.png");

            imageUrlArray.add("assets://" + "img/swun.jpg");

        }
        initBanner(imageUrlArray,mViewFlow,mFlowIndicator);
    }

    public void initBanner(ArrayList<String> imageUrlArray, ViewFlow mViewFlow, CircleFlowIndicator mFlowIndicator){
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(context,imageUrlArray,linkUrlArray,titleList).
                setInfiniteLoop(true);
        //初始化viewFlow
        mViewFlow.setAdapter(pagerAdapter);
        mViewFlow.setmSideBuffer(imageUrlArray.size()); // 实际图片张数
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(1800);
        // With the four default images the start position is 4000, a multiple of the image count.
        mViewFlow.setSelection(imageUrlArray.size() * 1000); // 设置初始位置
        // Runs last, after the adapter, indicator and selection are set.
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
    }
}
