package com.bellalor.volume.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that can keep a fixed aspect ratio (width over height): its height follows
 * its measured width. A ratio of 0 turns this off and the view measures like any ImageView.
 *
 * With TYPE_IMAGE_RATIO the ratio is taken from each bitmap the view shows, so it takes the
 * shape of the loaded image. TYPE_FIXED_RATIO, the default, keeps the ratio given to
 * setAspectRatio.
 */
public class FixedARNetworkImageView extends NetworkImageView {

    public static final int TYPE_IMAGE_RATIO = 0;
    public static final int TYPE_FIXED_RATIO = 1;

    private float _aspectRatio = 0;
    private int _type = TYPE_FIXED_RATIO;
    private Bitmap _localBitmap;

    public FixedARNetworkImageView(Context context) {
        super(context);
    }

    public FixedARNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedARNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(float aspectRatio) {
        _aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setType(int type) {
        _type = type;
        requestLayout();
    }

    /**
     * Shows a local bitmap instead of a URL. NetworkImageView clears its image with a null bitmap
     * on every layout when it has no URL; while a local bitmap is set, that clearing is ignored.
     */
    public void setBitmap(Bitmap bitmap) {
        _localBitmap = bitmap;
        // Goes through the override below, so with TYPE_IMAGE_RATIO this bitmap's ratio is used as
        // well.
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // A URL replaces any local bitmap.
        _localBitmap = null;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // setBitmap(null) and setImageUrl clear _localBitmap first, so their null bitmaps still
        // pass.
        if (bitmap == null && _localBitmap != null) {
            return;
        }
        super.setImageBitmap(bitmap);
        if (_type == TYPE_IMAGE_RATIO && bitmap != null) {
            // Float division: a 400 x 200 bitmap gives 2.0, so a 300-pixel-wide view is 150 tall.
            _aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the normal measure. The height below ignores heightMeasureSpec, so
        // it can exceed what the parent offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (_aspectRatio > 0) {
            int width = getMeasuredWidth();
            // Truncates: width 301 at ratio 2.0 gives 150.5, so 150.
            setMeasuredDimension(width, (int) (width / _aspectRatio));
        }
    }
}
