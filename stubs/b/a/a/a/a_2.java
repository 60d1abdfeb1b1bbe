// Stand-in for the blur transformation of glide-transformations (not served): blurs by scaling the bitmap down and back up.
package b.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class a_2 extends BitmapTransformation {
    private static final int SAMPLING = 8;

    public a_2(Context context) {
        super(context);
    }

    /**
     * Ignores the pool, outWidth and outHeight, and only scales down and back up; the library
     * blurs with a radius.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public String getId() {
        return "BlurTransformation(" + SAMPLING + ")";
    }
}
