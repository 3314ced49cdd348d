package com.developer.nicol.spotywidg.objectClass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.graphics.Palette;

/**
 * Colour and bitmap helpers for the widget and the lists.
 */
public class ImageHelper {

    /**
     * The light vibrant swatch, or the first present of vibrant, dark vibrant, muted, light muted,
     * dark muted and dominant; null only when the palette has no swatch at all.
     */
    public static Palette.Swatch getSwatchFromPalette(Palette palette) {
        Palette.Swatch[] swatches = {
                palette.getLightVibrantSwatch(),
                palette.getVibrantSwatch(),
                palette.getDarkVibrantSwatch(),
                palette.getMutedSwatch(),
                palette.getLightMutedSwatch(),
                palette.getDarkMutedSwatch()
        };
        for (Palette.Swatch swatch : swatches) {
            if (swatch != null) return swatch;
        }
        return palette.getDominantSwatch();
    }

    /**
     * Multiplies each RGB channel by factor, capped at 255; alpha is kept. For example 0.8 darkens
     * (200, 100, 50) to (160, 80, 40).
     */
    public static int manipulateColor(int color, float factor) {
        int r = Math.min(Math.round(Color.red(color) * factor), 255);
        int g = Math.min(Math.round(Color.green(color) * factor), 255);
        int b = Math.min(Math.round(Color.blue(color) * factor), 255);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * A copy of bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // Only the pixels inside the rounded rectangle keep the source image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
