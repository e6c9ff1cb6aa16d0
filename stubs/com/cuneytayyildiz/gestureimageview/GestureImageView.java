// Replacement for cuneytayyildiz GestureImageView (the library is not served): an ImageView; the
// app calls only ImageView members on it. Own code.
package com.cuneytayyildiz.gestureimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A plain AppCompatImageView in this stub, with no gesture handling, unlike the library's view,
 * which zooms and pans the image on touch.
 */
public class GestureImageView extends AppCompatImageView {
    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
