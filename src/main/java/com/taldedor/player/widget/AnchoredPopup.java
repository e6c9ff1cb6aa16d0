/*
 * Shows a content view in a PopupWindow next to an anchor view, picking a screen position from
 * measured sizes so the content flips or shifts when it would leave the screen. Content is set
 * with setContent or inflateLayout. Each show method then runs configure, measures the content and
 * places the window. Clicks on registered target views go to an optional listener and then dismiss
 * the popup, touches outside dismiss it, and DragTouchListener moves it by rewriting posX and
 * posY.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.util.ApiUtils;
import com.taldedor.player.utils.PersianTextUtils;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class AnchoredPopup implements View.OnTouchListener, View.OnClickListener
{
    PopupWindow popupWindow;
    private View contentView;
    // posX and posY hold the last screen position set by showNearRect; DragTouchListener reads and
    // rewrites them while the popup is dragged.
    int posX;
    int posY;
    private Context context;
    private Drawable background;
    private View anchor;
    private View.OnClickListener clickListener;
    private View.OnTouchListener dragListener = new DragTouchListener(this);

    public AnchoredPopup(View anchor)
    {
        super();
        this.context = anchor.getContext();
        this.anchor = anchor;
        popupWindow = new PopupWindow(context);
        // Routing window touches through onTouch is what lets an ACTION_OUTSIDE touch dismiss the
        // popup.
        popupWindow.setTouchInterceptor(this);
    }

    // Every show method calls this first, so a popup shown without content fails here rather than
    // inside PopupWindow.
    private void configure()
    {
        if (contentView == null)
        {
            throw new IllegalStateException("setBandViewHolder was not called with a view to display.");
        }
        if (background == null)
        {
            // Falls back to an empty drawable so the window always has a background set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else
        {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window underneath keeps key focus, while outside touches still
        // reach the interceptor as ACTION_OUTSIDE.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
    }

    // Inflates with no parent, installs the result as the content and applies the named font to
    // the whole view tree; the view is returned so callers can look up children.
    public View inflateLayout(int resource)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(resource, null);
        setContent(layout);
        PersianTextUtils.applyFontRecursive(layout, "IRANSansMobile.ttf");
        return layout;
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    public void showBelowAnchor(int x, int y)
    {
        // The content is measured only to learn its size for the overflow checks; the window
        // itself is placed relative to the anchor as a drop-down.
        configure();
        int screenHeight = ApiUtils.getScreenHeight();
        int screenWidth = ApiUtils.getScreenWidth();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int layoutHeight = contentView.getMeasuredHeight();

        int preferenceForPosition = anchorRect.bottom + y;
        // If the content would pass the screen bottom, the offset is changed so the popup sits
        // above the anchor. Example: anchor height 50, content height 200, y 0 gives an offset of
        // -250 from the anchor bottom, which puts the popup top 200 px above the anchor top.
        int relocateIfBelowScreen = yOffsetConditional(y, layoutHeight + preferenceForPosition > screenHeight, layoutHeight, anchor);
        int preferenceForPositionX = anchorRect.left + x;
        // Example: screen width 1080, anchor left 900, content width 300, x 0; 900 + 300 > 1080,
        // so the offset becomes 1080 - 900 - 300 = -120 and the popup spans 780 to 1080.
        int relocateIfBelowScreenX = xOffsetConditional(x, preferenceForPositionX + contentView.getMeasuredWidth() > screenWidth, screenWidth - anchorRect.left, contentView);
        popupWindow.showAsDropDown(anchor, relocateIfBelowScreenX, relocateIfBelowScreen);
    }

    @SuppressWarnings("SameParameterValue")
    private int yOffsetConditional(int yOffset, boolean condition, int height, View relativeTo)
    {
        // The flipped offset ignores yOffset's sign and subtracts both the popup and anchor
        // heights, since showAsDropDown measures from the anchor's bottom edge.
        return condition ? yOffset - height - relativeTo.getHeight() : yOffset;
    }

    // When the content would overflow, it is pinned to the right screen edge.
    private int xOffsetConditional(int xOffset, boolean condition, int maxX, View view)
    {
        return condition ? maxX - view.getMeasuredWidth() : xOffset;
    }

    // relativeRect is given in the anchor's own coordinates and is shifted by the anchor's screen
    // position before use.
    public void showNearRect(Rect relativeRect, int offset)
    {
        configure();
        int[] anchorLocationOnScreen = new int[2];
        anchor.getLocationOnScreen(anchorLocationOnScreen);
        Rect globalRect = new Rect(
                anchorLocationOnScreen[0] + relativeRect.left,
                anchorLocationOnScreen[1] + relativeRect.top,
                anchorLocationOnScreen[0] + relativeRect.right,
                anchorLocationOnScreen[1] + relativeRect.bottom);
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        // Centers the popup horizontally over the rectangle and, by default, places it offset
        // pixels above the rectangle's top.
        posX = (globalRect.left + globalRect.right) / 2 - contentWidth / 2;
        posY = globalRect.top - offset - contentHeight;
        // If there is no room above, the popup goes below instead. Example: rect top 300, offset
        // 10, content height 400; 400 > 290, so posY = rect bottom + 10.
        if (contentHeight > globalRect.top - offset)
        { posY = globalRect.bottom + offset; }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, posX, posY);
    }

    public void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setContent(View content)
    {
        this.contentView = content;
        popupWindow.setContentView(contentView);
    }

    // Needs content set first, and each id must exist in it, or findViewById returns null and the
    // call fails; every target then dismisses the popup on click.
    public void setClickTargets(int... ids)
    {
        for (int id : ids)
        {
            contentView.findViewById(id).setOnClickListener(this);
        }
    }

    // Does nothing when there is no content or no view with that id, so it is safe to call before
    // the layout has a handle.
    public void enableDragOn(int idForDragHandle)
    {
        if (contentView == null) { return; }
        View handle = contentView.findViewById(idForDragHandle);
        if (handle != null)
        {
            handle.setOnTouchListener(dragListener);
        }
    }

    // Horizontally centered on the whole screen plus x, not on the anchor.
    public void showCentered(int x, int y)
    {
        configure();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        int finalX = (ApiUtils.getScreenWidth() - contentWidth) / 2 + x;
        // Goes above the anchor unless the content is taller than the space above the anchor top,
        // in which case it goes below; y is added in both cases.
        int finalY = contentHeight > anchorRect.top ? anchorRect.bottom + y : anchorRect.top - contentHeight + y;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, finalX, finalY);
    }

    // Ids not found in the content are skipped.
    public void hideViews(int... ids)
    {
        for (int id : ids)
        {
            View target = contentView.findViewById(id);
            if (target != null)
            {
                target.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (clickListener != null)
        { clickListener.onClick(v); }
        // Dismissal happens after the listener runs, so the listener can still read the popup's
        // views.
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false for other events lets the window handle them as usual.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            popupWindow.dismiss();
            return true;
        } else
        {
            return false;
        }
    }
}
