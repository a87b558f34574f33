/*
 * Draws one tab view per ViewPager page, inflated from the layout set with setCustomTabView.
 * Whenever the page changes, it swaps each tab's icon between the adapter's selected and faded
 * icon. A tab click moves the pager to its page. onDraw paints a bar along the bottom edge under
 * the current page's tab, in the colorizer's colour. setCustomTabView has to be called before
 * setViewPager, since the tabs are inflated there.
 */
package com.solvino.jakeandamir;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icon tabs over a ViewPager, one per page. The current page's tab shows its selected
 * icon over an indicator in the colorizer's colour; the others show their faded icon.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Gives the indicator colour for a tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private int tabViewLayoutId;
    private int tabViewIconId;
    private boolean distributeEvenly;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout, as a ViewGroup, skips onDraw unless this flag is cleared, and the
        // indicator is drawn there.
        setWillNotDraw(false);
        // Three density-independent pixels in pixels. At xhdpi, density 2, the bar is 6 pixels
        // tall.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setCustomTabView(int layoutResId, int iconViewId) {
        tabViewLayoutId = layoutResId;
        tabViewIconId = iconViewId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
        for (int i = 0; i < getChildCount(); i++) {
            // Tabs already added get the new sizing here; tabs added later get it in setViewPager.
            getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    private LayoutParams tabLayoutParams() {
        if (distributeEvenly) {
            // Zero width with weight 1 gives each tab an equal share of the row.
            return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Drops the tabs of any earlier pager, so the row holds one tab per page of this one.
        removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIcons();
            }
        });
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, this, false);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, tabLayoutParams());
        }
        updateIcons();
    }

    private void updateIcons() {
        // The adapter must be MainActivity's SectionsPagerAdapter, which supplies both icons for
        // each page.
        MainActivity.SectionsPagerAdapter adapter = (MainActivity.SectionsPagerAdapter) viewPager.getAdapter();
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView icon = (ImageView) getChildAt(i).findViewById(tabViewIconId);
            icon.setImageResource(i == current ? adapter.getPageIconSelected(i) : adapter.getPageIcon(i));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || tabColorizer == null || getChildCount() == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        View tab = getChildAt(current);
        indicatorPaint.setColor(tabColorizer.getIndicatorColor(current));
        // The bar spans the current tab's left and right edges and the bottom indicatorHeight
        // pixels of the layout.
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
