/*
 * Builds its tabs from the ViewPager's adapter and keeps them in step with the pager through an
 * inner page listener. setViewPager registers that listener and rebuilds the tabs. Swipe callbacks
 * move currentPosition and currentPositionOffset, which onDraw turns into an indicator sliding
 * between tabs. Selection and the centring scroll change only when a page is selected or the pager
 * comes to rest. A tab click first moves the pager and then calls the click listener.
 */
package com.braletro.vidoctopus.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page, with a line under the current one. A tab shows
 * the page's icon when the pager's adapter is an IconTabProvider, else the page title. Tapping a
 * tab opens its page and tells the OnTabClickListerner; the current tab is selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * When the pager's adapter implements this, every tab is an icon tab. The check is made on the
     * adapter at each rebuild.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    public interface OnTabClickListerner {
        void onTabClicked(int position, View tab);

        void onTabLongClicked(int position, View tab);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Three density-independent pixels, rounded and at least one pixel. At density 2 this gives 6
     * pixels; at density 0.1 the rounded 0 is raised to 1.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Gets each pager callback after the strip has handled it. The pager itself holds only the
     * strip's PageListener.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListerner tabClickListener;
    private int tabBackgroundResId = 0;
    private int currentPosition = 0;
    /**
     * How far, from 0 to just under 1, the pager has moved from the page at currentPosition toward
     * the next page during a swipe.
     */
    private float currentPositionOffset = 0f;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this flag is cleared, and onDraw is what paints the
        // indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = Math.max(1, Math.round(3 * getResources().getDisplayMetrics().density));
        indicatorPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds one tab per page; the pager must already have its adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call registers one more PageListener. notifyDataSetChanged then reads the adapter,
        // which must not be null.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListerner listener) {
        this.tabClickListener = listener;
    }

    /**
     * Background resource of every tab (e.g. a selector with a selected state).
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setBackgroundResource(resId);
        }
    }

    /**
     * Shows resId on the icon tab at position instead of the adapter's icon.
     */
    public void setTabIcon(int position, int resId) {
        View tab = tabsContainer.getChildAt(position);
        // Text tabs are left unchanged. A position with no tab gives null and is ignored.
        if (tab instanceof ImageButton)
            ((ImageButton) tab).setImageResource(resId);
    }

    /**
     * Gives the icon tab at position the adapter's icon back.
     */
    public void resetTabIconAt(int position) {
        if (pager != null && pager.getAdapter() instanceof IconTabProvider)
            setTabIcon(position, ((IconTabProvider) pager.getAdapter()).getPageIconResId(position));
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // One tab per adapter item. The icon-or-text test depends only on the adapter's type, so
        // all tabs of one rebuild are the same kind.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageButton iconTab = new ImageButton(getContext());
                iconTab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconTab.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                tab = iconTab;
            } else {
                TextView textTab = new TextView(getContext());
                textTab.setText(adapter.getPageTitle(i));
                textTab.setGravity(Gravity.CENTER);
                textTab.setSingleLine();
                tab = textTab;
            }
            addTab(i, tab);
        }
        // Starts the selection and the indicator under the page the pager already shows.
        currentPosition = pager.getCurrentItem();
        updateSelection();
    }

    private void addTab(final int position, View tab) {
        if (tabBackgroundResId != 0)
            tab.setBackgroundResource(tabBackgroundResId);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
                if (tabClickListener != null)
                    tabClickListener.onTabClicked(position, v);
            }
        });
        tab.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tabClickListener != null)
                    tabClickListener.onTabLongClicked(position, v);
                // Returning true consumes the long press, so no click (and no page change) follows
                // it.
                return true;
            }
        });
        // Width 0 with weight 1 splits the container evenly: four tabs in a 400-pixel strip get
        // 100 pixels each.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == currentPosition);
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab. With a strip 300 wide and a tab at left 400 that is 100 wide, the
        // target is 400 - 100 = 300, so the tab shows from 100 to 200.
        if (tab != null)
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        // Nothing is drawn when there are no tabs or the position is past the last tab.
        if (current == null)
            return;
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Mid-swipe both edges are interpolated. With the current tab at 0 to 100, the next at 100
        // to 250 and offset 0.5, the bar runs from 50 to 175.
        if (currentPositionOffset > 0f && next != null) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the left page of the pair on screen. Swiping back from page 2
            // therefore gives position 1, with an offset falling from near 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null)
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            updateSelection();
            scrollToTab(position);
            invalidate();
            if (delegatePageListener != null)
                delegatePageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // At rest the pager's current item decides, so the indicator snaps under it with
                // no offset left over from the last scroll callback.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                updateSelection();
                invalidate();
            }
            if (delegatePageListener != null)
                delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
