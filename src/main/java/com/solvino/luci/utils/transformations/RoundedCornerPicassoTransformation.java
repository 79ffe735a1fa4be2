package com.solvino.luci.utils.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Clips a loaded image to a rectangle with corners rounded by radius pixels.
 */
public final class RoundedCornerPicassoTransformation implements Transformation {

  private final int radius;

  private RoundedCornerPicassoTransformation(int radius) {
    this.radius = radius;
  }

  public static RoundedCornerPicassoTransformation create(Context context, int radius) {
    return new RoundedCornerPicassoTransformation(radius);
  }

  @Override
  public Bitmap transform(Bitmap source) {
    Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
    // Picasso requires the source to be recycled when a new bitmap is returned.
    source.recycle();
    return output;
  }

  @Override
  public String key() {
    return "rounded(" + radius + ")";
  }
}
