/*
 * Reduces a drawable to one colour. A null drawable gives opaque white, a ColorDrawable gives its
 * own colour, and a BitmapDrawable gives the mean of each colour channel over every pixel, fully
 * opaque.
 */
package com.prilaren.lazyslide.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class BitmapCalc {
    public static int calcAveragePixelForDrawable(Drawable drawable){
        if(drawable == null){
            return 0xffffffff;
        }
        if(drawable instanceof android.graphics.drawable.ColorDrawable){
            ColorDrawable colorDrawable = (ColorDrawable)drawable;
            return colorDrawable.getColor();
        }else{
            // Any drawable that is neither a ColorDrawable nor a BitmapDrawable fails this cast
            // with ClassCastException.
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            Bitmap bmp = bitmapDrawable.getBitmap();
            int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
            bmp.getPixels(pixels, 0 ,bmp.getWidth(),
                    0,0,
                    bmp.getWidth(),bmp.getHeight()
            );

            // Long sums stay clear of overflow on large bitmaps; the alpha channel is never read.
            long sumRed = 0;
            long sumGreen = 0;
            long sumBlue = 0;
            for(int i = 0; i < pixels.length ; i ++){
                int red = (0xff0000 & pixels[i]) >> 16;
                int green = (0xff00 & pixels[i]) >> 8;
                int blue = (0xff & pixels[i]);

                sumRed += red;
                sumGreen += green;
                sumBlue += blue;
            }
            // The casts truncate. Pixels 0xFF102030 and 0xFF305070 average to red 32, green 56 and
            // blue 80, which gives 0xFF203850.
            int averageRed  = (int)((sumRed * 1.0) / pixels.length);
            int averageGreen = (int)((sumGreen * 1.0) / pixels.length);
            int averageBlue = (int)((sumBlue * 1.0) / pixels.length);

            return Color.argb(255,averageRed,averageGreen,averageBlue);
        }

    }
}
