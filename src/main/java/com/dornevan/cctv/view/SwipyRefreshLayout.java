/*
 * Touches are handled in two stages. onInterceptTouchEvent watches each gesture until
 * startDragIfNeeded sees a pull past the slop toward an edge the child cannot scroll to, then
 * takes the gesture over. onTouchEvent moves the spinner and, on a release past the trigger
 * distance, shows it and calls the listener. The current field set during the pull chooses both
 * the edge onLayout uses and the callback that runs.
 */
package com.dornevan.cctv.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v4.widget.ListViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 上拉加载、下拉刷新: wraps one scrolling child (a ListView). Pulling down while the child is at
 * its top calls OnRefreshListener.onRefresh, pulling up while it is at its end calls onLoad. A
 * spinner shows at that edge until setRefreshing(false).
 */
public class SwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(int index);

        void onLoad(int index);
    }

    /**
     * The spinner moves half as far as the finger, so the finger must travel twice the trigger
     * distance.
     */
    private static final float DRAG_RATE = .5f;

    private final ImageView indicator;
    private final CircularProgressDrawable progress;
    private final int touchSlop;
    private final int indicatorSize;
    private final int indicatorMargin;
    private final int triggerDistance;
    private View target;
    private OnRefreshListener listener;
    /**
     * Passed back as the index argument of both callbacks.
     */
    private int firstIndex;
    /**
     * While true, both touch handlers return false at once, so no new pull can start until
     * setRefreshing(false).
     */
    private boolean refreshing;
    /**
     * True once the current gesture has become a pull; onInterceptTouchEvent then takes the rest
     * of the gesture from the child.
     */
    private boolean dragging;
    /**
     * The edge the current pull or spinner belongs to: TOP or BOTTOM.
     */
    private SwipyRefreshLayoutDirection current = SwipyRefreshLayoutDirection.TOP;
    /**
     * Pull distance is measured from this down point, so the touch slop counts as part of the
     * pull.
     */
    private float downY;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Sizes are dp scaled to pixels and truncated. At density 2 the spinner is 80 px, sits 32
        // px from the edge, and a pull triggers at 128 px, which is 256 px of finger travel.
        indicatorSize = (int) (40 * density);
        indicatorMargin = (int) (16 * density);
        triggerDistance = (int) (64 * density);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setColorSchemeColors(0xff33b5e5);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xfffafafa);
        circle.setStroke(1, 0x22000000);
        indicator = new ImageView(context);
        indicator.setBackgroundDrawable(circle);
        indicator.setImageDrawable(progress);
        indicator.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the content so it draws on top of it.
        addView(indicator);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the spinner without calling the listener. Callers start a refresh from the
     * top this way, so a shown spinner goes to the top edge.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            current = SwipyRefreshLayoutDirection.TOP;
            showRefreshing();
        } else {
            // No layout is requested here; the next showRefreshing or pull requests one and places
            // the spinner at the edge named by current.
            this.refreshing = false;
            progress.stop();
            indicator.setVisibility(View.GONE);
        }
    }

    private void showRefreshing() {
        refreshing = true;
        indicator.setVisibility(View.VISIBLE);
        // Clears any offset left by the pull so the spinner rests at its laid-out place;
        // requestLayout puts it at the edge in current.
        indicator.setTranslationY(0);
        progress.setArrowEnabled(false);
        progress.start();
        requestLayout();
    }

    private View getTarget() {
        // The content is the first child other than the spinner; it is looked up once and kept in
        // target.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != indicator) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this layout's own size from the specs; the child then gets exactly
        // the padded inner size, and the spinner a fixed square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getTarget();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int size = MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.EXACTLY);
        indicator.measure(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View child = getTarget();
        if (child != null) {
            child.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        int left = (width - indicatorSize) / 2;
        // Example at density 2 in a 720 by 1200 layout: left is 320, and top is 32 for TOP or 1200
        // - 32 - 80 = 1088 for BOTTOM.
        int top = current == SwipyRefreshLayoutDirection.TOP ? indicatorMargin : height - indicatorMargin - indicatorSize;
        indicator.layout(left, top, left + indicatorSize, top + indicatorSize);
    }

    private boolean canChildScroll(int direction) {
        View child = getTarget();
        if (child instanceof ListView) {
            // Direction -1 asks whether the content can still scroll toward its top and 1 toward
            // its end; a ListView is checked through ListViewCompat.
            return ListViewCompat.canScrollList((ListView) child, direction);
        }
        return child.canScrollVertically(direction);
    }

    /**
     * A vertical move past the touch slop starts a pull when the child cannot scroll further that
     * way.
     */
    private void startDragIfNeeded(float y) {
        float dy = y - downY;
        // With a touch slop of 16, a move 20 px below the down point while the list is at its top
        // starts a TOP pull. A move the other way at the list's end starts a BOTTOM pull.
        if (dy > touchSlop && !canChildScroll(-1)) {
            current = SwipyRefreshLayoutDirection.TOP;
        } else if (dy < -touchSlop && !canChildScroll(1)) {
            current = SwipyRefreshLayoutDirection.BOTTOM;
        } else {
            return;
        }
        dragging = true;
        progress.setArrowEnabled(true);
        // Placing the spinner fully past the edge before showing it keeps it from flashing at its
        // resting place; requestLayout then lays it out at the chosen edge.
        moveIndicator(0);
        indicator.setVisibility(View.VISIBLE);
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets a cancel, and
        // later events come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Returning true on down keeps the gesture coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev.getY());
                } else {
                    moveIndicator(Math.abs(ev.getY() - downY) * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float pulled = Math.abs(ev.getY() - downY) * DRAG_RATE;
                    // A cancel never triggers, and a release short of the trigger distance only
                    // hides the spinner. After a trigger the spinner stays shown until
                    // setRefreshing(false).
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance) {
                        showRefreshing();
                        if (listener != null) {
                            if (current == SwipyRefreshLayoutDirection.TOP) {
                                listener.onRefresh(firstIndex);
                            } else {
                                listener.onLoad(firstIndex);
                            }
                        }
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * The spinner slides in from its edge as the pull grows and rests in place at the trigger
     * distance.
     */
    private void moveIndicator(float pulled) {
        float ratio = Math.min(1f, pulled / triggerDistance);
        // At ratio 0 the spinner is shifted by its size plus its margin, which puts it just past
        // the edge; at ratio 1 the shift is 0. At density 2 a 64 px pull gives ratio 0.5, a 56 px
        // shift, an arc trimmed to 0.4 and an arrow scale of 0.5.
        float hidden = (indicatorSize + indicatorMargin) * (1f - ratio);
        indicator.setTranslationY(current == SwipyRefreshLayoutDirection.TOP ? -hidden : hidden);
        progress.setStartEndTrim(0f, .8f * ratio);
        progress.setArrowScale(ratio);
        // Rotation is not clamped, so the spinner keeps turning as the pull goes past the trigger
        // distance.
        progress.setProgressRotation(pulled / triggerDistance * .5f);
        progress.invalidateSelf();
    }
}
