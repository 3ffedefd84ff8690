/*
 * A panel with a top bar, a two-page pager below it and a yellow indicator strip along the bottom
 * that follows the pager's scroll. The top bar is split into six equal tabs. In mode 0 it draws an
 * image slot in the sixth tab and an icon in the fifth, and every mode draws an anonymity icon at
 * the left. A touch-down records the tab, and the release acts on it unless a drag began: tabs 5
 * and 4 report indices 0 and 1 to the callback, and tab 0 flips the anonymous flag.
 */
package com.cydaria.client.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.widget.RelativeLayout;

import com.cydaria.client.android.R;

import dodo.scroll.Dimens;
import dodo.scroll.ImageUtil;
import dodo.controls.DViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerView extends GestureRelativeLayout implements ViewPager.OnPageChangeListener {
    Activity activity;
    /**
     * icon is scratch reused while drawing; image, when set, replaces the placeholder in the sixth
     * tab.
     */
    Bitmap icon, image;
    Rect buttonRect;
    DViewPager pager;
    PagerCallback callback;
    List<String> imageUrls;
    Navigator controller;
    boolean loading,anonymous,busy;
    String currentUrl;
    /**
     * indicatorLeft and indicatorRight bound the strip, and pageWidth is its width, one equal
     * share of the view width per page.
     */
    int topOffset,pagerHeight,indicatorHeight,indicatorLeft,indicatorRight,pageWidth;
    /**
     * pressedZone is the tab index under the last touch-down in the top bar, or -1 when there is
     * none.
     */
    int tabWidth,pressedZone,halfTab;
    int mode;

    public ImagePagerView(Activity activity,Navigator controller,PagerCallback callback,
                          int w, int h, int topOffset,int mode) {
        super(activity,w,h);
        setBackgroundColor(0xfffafafa);
        this.activity=activity;
        this.controller=controller;
        this.callback=callback;
        this.mode=mode;
        // The strip takes a 32nd of the height and the pager fills the rest below the top bar;
        // h=640 and topOffset=100 give a strip of 20 and a pager of 520.
        indicatorHeight = h / 32;
        this.topOffset=topOffset;
        this.pagerHeight=h-topOffset-indicatorHeight;
        this.tabWidth = w / 6;
        this.halfTab = (tabWidth / 2);
        this.pressedZone = -1; // no top-bar press yet
        // The sixth tab, across the full top-bar height; w=720 gives tabWidth 120, halfTab 60 and
        // a rect from x 600 to 720.
        this.buttonRect=new Rect(tabWidth*5,0,w,topOffset);
        setup();
    }

    public void setup() {
        // Makes onDraw run, then builds the pager at full width and pagerHeight with two coloured
        // pages.
        setWillNotDraw(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, pagerHeight);
        pager = new DViewPager(activity, new PagerPageListener(this),new ArrayList(3), params.width, params.height);
        pager.addOnPageChangeListener(this);
        addView(pager, params);
        WhoAmIView whoAmIView=new WhoAmIView(activity,null,params.width,params.height);
        whoAmIView.setBgColor(0xffff0000);
        pager.addPage(whoAmIView);

        whoAmIView=new WhoAmIView(activity,null,params.width,params.height);
        whoAmIView.setBgColor(0xff00ff00);
        pager.addPage(whoAmIView);
        // Guards the division for an empty pager; with two pages each indicator span is half the
        // width, 360 for w=720.
        int count=pager.getPages().size();
        if(count<=0){
            count=1;
        }
        this.pageWidth = width/count;
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        if(pager!=null) {
            // Places the pager below the top bar, ending above the strip that onDraw fills.
            pager.layout(0, topOffset, width, topOffset + pagerHeight);
        }
    }

    public void clear() {
        // Touch handling checks callback for null, so taps after clear report nothing.
        this.callback = null;
        if (this.pager != null) {
            this.pager = null;
        }
        if (this.imageUrls != null) {
            this.imageUrls.clear();
            this.imageUrls = null;
        }
        this.icon = null;
        this.image = null;
    }

    public interface PagerCallback {
        void onTextChanged(SpannableString spannableString);

        void onIndexChanged(int i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(0,0,width,0,paint);
        paint.setTextSize(Dimens.textSize);
        paint.setColor(0xff768082);
        if(mode==0) {
            if (image != null) {
                canvas.drawBitmap(image, null, buttonRect, null);
            } else {
                icon = imageLoader.loadBitmap(R.drawable.img);
                // halfTab*11 is the centre of the sixth tab, 660 for tabWidth 120, and each icon
                // is centred vertically in the top bar.
                canvas.drawBitmap(icon, halfTab * 11 - icon.getWidth() / 2, (topOffset - icon.getHeight()) / 2, null);
                if (loading) {
                    // The loading label is centred on the first tab at halfTab.
                    canvas.drawText("加载中", halfTab - (paint.measureText("加载中") / 2),
                        (topOffset / 2 + Dimens.textOffset), paint);
                }
            }
            icon = imageLoader.loadBitmap(R.drawable.at);
            // halfTab*9 centres this icon in the fifth tab.
            canvas.drawBitmap(icon, halfTab * 9 - icon.getWidth() / 2, (topOffset - icon.getHeight()) / 2, null);
        }
        icon=null;
        // The name icon shows the anonymous flag, which a release on tab 0 flips.
        if(anonymous){
            icon = imageLoader.loadBitmap(R.drawable.name_0);
        }else{
            icon = imageLoader.loadBitmap(R.drawable.name_1);
        }
        if(icon!=null){
            canvas.drawBitmap(icon,Navigator.unitSize,(topOffset-icon.getHeight())/2,null);
        }
        paint.setColor(Color.YELLOW);
        // Strip position comes from onPageOffset.
        canvas.drawRect(indicatorLeft, height - indicatorHeight, indicatorRight, height, paint);
    }

    @Override
    protected void onTouchDown(float x, float y) {
        // Touches below the top bar leave pressedZone unchanged.
        if(y<topOffset) {
            if(mode == 0) {
                // Maps x to a tab index, so x=650 with tabWidth 120 gives 5; outside mode 0 any
                // top-bar press counts as tab 0.
                pressedZone = (int) (x / tabWidth);
            }else{
                pressedZone=0;
            }
            invalidateView();
        }
    }

    @Override
    protected void onDragStart() {
        // A drag cancels the pending top-bar tap.
        pressedZone=-1;
        invalidateView();
    }

    @Override
    protected void onTouchUp(boolean isDragging, float dx, float dy) {
        if(!isDragging){
            // A drag or any zone other than 5, 4 and 0 does nothing.
            switch(pressedZone){
                case 5:
                    if(callback!=null){
                        callback.onIndexChanged(0);
                    }
                    break;
                case 4:
                    if(callback!=null){
                        callback.onIndexChanged(1);
                    }
                    break;
                case 0:
                    anonymous=!anonymous;
            }
        }
        // Reset after every release, so a later release without a new press does nothing.
        pressedZone=-1;
        invalidateView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageOffset(position, (float) positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        onTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onPageOffset(int position, float positionOffset, int positionOffsetPixels) {
        // The strip follows the scroll fraction: pageWidth 360, position 0 and offset 0.5 give
        // left 180 and right 540.
        this.indicatorLeft = ((int) ((((float) this.pageWidth) * ((float) position)) + (((float) this.pageWidth) * positionOffset)));
        this.indicatorRight = this.indicatorLeft + this.pageWidth;
        invalidateView();
    }

    public void onTabSelected(int position) {

    }

    public synchronized void loadImage(String imageUrl) {
        // image is cleared first, so the placeholder shows until a new image is set.
        image=null;
        currentUrl=imageUrl;
        // A url that ImageUtil cannot find clears currentUrl and just redraws; otherwise
        // ImageSaveThread is started with this view and the url.
        if (ImageUtil.find(imageUrl) == null) {
            currentUrl=null;
            invalidateView();
        } else {
            new ImageSaveThread(ImagePagerView.this, imageUrl).start();
        }
    }

    public String getCurrentUrl(){
        return currentUrl;
    }
}
