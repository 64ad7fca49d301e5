/*
 * An ImageView that shows one flow entry's bitmap and keeps the FlowItem it displays, the bitmap
 * it owns and a list position. Every constructor ends in initView, which makes the view its own
 * click and long-click handler. A click passes position to the ItemFilter's accepts method, and a
 * long press is consumed with no other effect. setBitmap and setBitmapQuiet swap in a new bitmap
 * and recycle the old one through clearImage, which shows a placeholder drawable while no bitmap
 * is set.
 */
package app.lanlaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.lanlaren.ItemFilter;
import app.lanlaren.R;

public class FlowView extends ImageView implements View.OnClickListener, View.OnLongClickListener {
    private FlowItem info;
    /**
     * Starts at -1, and a click forwards whatever value it holds at that moment.
     */
    public int position;
    public ItemFilter listener;
    /**
     * The view owns this bitmap: clearImage recycles it, so a bitmap handed to this view must not
     * be drawn or used elsewhere afterwards.
     */
    public Bitmap bitmap;
    /**
     * Set false at construction and whenever a new bitmap is taken; no method of this class sets
     * it true.
     */
    public boolean dirty;

    public FlowView(Context context) {
        super(context);
        position = -1;
        listener = null;
        dirty = false;
        initView();
    }

    public FlowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        position = -1;
        listener = null;
        dirty = false;
        initView();
    }

    public FlowView(Context context, AttributeSet attributeSet, int i, ItemFilter listener) {
        super(context, attributeSet, i);
        position = -1;
        dirty = false;
        this.listener = listener;
        initView();
    }

    public FlowView(Context context, AttributeSet attributeSet, ItemFilter listener) {
        super(context, attributeSet);
        position = -1;
        dirty = false;
        this.listener = listener;
        initView();
    }

    public FlowView(Context context, ItemFilter listener) {
        super(context);
        position = -1;
        dirty = false;
        this.listener = listener;
        initView();
    }

    private void initView() {
        position = -1;
        dirty = false;
        setOnClickListener(this);
        setOnLongClickListener(this);
        setAdjustViewBounds(true);
    }

    /**
     * The bitmap is detached from the view before it is recycled, so the view never draws a
     * recycled bitmap. The null and isRecycled checks make that step a no-op on a repeat call. Any
     * exception is printed and swallowed.
     */
    public final void clearImage() {
        try {
            setImageBitmap(null);
            // placeholder drawable
            setImageResource(R.drawable.flow_placeholder);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final FlowItem getInfo() {
        return info;
    }

    public final void setInfo(FlowItem flowitem) {
        info = flowitem;
    }

    public final void setPosition(int i) {
        // does nothing
    }

    /**
     * A new bitmap is taken only if it is non-null and is not the same object as the current one,
     * so passing the same bitmap twice changes nothing. The old bitmap is recycled first. setInfo
     * must have been called: with info null, getIndex throws after the field is already set, and
     * the exception is printed, so the view holds the bitmap but does not show it. The method
     * always returns true.
     */
    public final boolean setBitmap(Bitmap newBitmap) {
        try {
            if (newBitmap != null) {
                if (bitmap == null || bitmap != newBitmap) {
                    if (bitmap != null) {
                        clearImage();
                    }
                    dirty = false;
                    bitmap = newBitmap;
                    int k = info.getIndex();
                    setImageBitmap(bitmap);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Does the same swap as setBitmap but never reads info, so it works before setInfo. It catches
     * nothing, so an exception from setImageBitmap reaches the caller.
     */
    public final boolean setBitmapQuiet(Bitmap newBitmap) {
        if (newBitmap != null) {
            if (bitmap == null || bitmap != newBitmap) {
                if (bitmap != null) {
                    clearImage();
                }
                dirty = false;
                bitmap = newBitmap;
                setImageBitmap(bitmap);
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        Log.d("FlowView", "Click");
        // With no listener set, a click is only logged.
        if (listener != null) {
            listener.accepts(position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click event follows it.
        return true;
    }
}
