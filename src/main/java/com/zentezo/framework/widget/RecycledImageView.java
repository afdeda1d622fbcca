/*
 * ImageView that owns the last bitmap passed to setImageBitmap and recycles it once a different
 * bitmap, drawable or resource replaces it. Only setImageBitmap records a bitmap; the other
 * setters only release it. onDraw catches exceptions thrown while drawing and skips that frame. A
 * bitmap handed to this view may be recycled later, so callers must not keep using it.
 */
package com.zentezo.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zentezo.framework.util.Logger;

public class RecycledImageView extends ImageView
{
  private final String tag = getClass().getSimpleName();
  private Bitmap currentBitmap = null;

  public RecycledImageView(Context paramContext)
  {
    super(paramContext);
  }

  public RecycledImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public RecycledImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    try
    {
      super.onDraw(paramCanvas);
      return;
    }
    catch (Exception localException)
    {
      System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
    }
  }

  @Override
  public void setImageBitmap(Bitmap paramBitmap)
  {
    // Setting the same bitmap again recycles nothing.
    if ((this.currentBitmap != null) && (this.currentBitmap != paramBitmap))
    {
      Logger.v(this.tag, "setImageBitmap recycle oldbitmap");
      if (!this.currentBitmap.isRecycled())
        this.currentBitmap.recycle();
    }
    this.currentBitmap = paramBitmap;
    if (paramBitmap != null)
    {
      // Calling super skips this class's setImageDrawable, which would compare against the bitmap
      // just stored; a null bitmap shows a transparent ColorDrawable.
      super.setImageDrawable(new BitmapDrawable(paramBitmap));
      return;
    }
    super.setImageDrawable(new ColorDrawable(0));
  }

  @Override
  public void setImageDrawable(Drawable paramDrawable)
  {
    if (this.currentBitmap != null)
    {
      // A BitmapDrawable wrapping the current bitmap keeps it; any other drawable, null included,
      // recycles it.
      Bitmap localBitmap = (paramDrawable != null) && (paramDrawable instanceof BitmapDrawable)
          ? ((BitmapDrawable)paramDrawable).getBitmap() : null;
      if (this.currentBitmap != localBitmap)
      {
        Logger.v(this.tag, "setImageDrawable recycle oldbitmap");
        if (!this.currentBitmap.isRecycled())
          this.currentBitmap.recycle();
        this.currentBitmap = null;
      }
    }
    super.setImageDrawable(paramDrawable);
  }

  @Override
  public void setImageResource(int paramInt)
  {
    if (this.currentBitmap != null)
    {
      Logger.v(this.tag, "setImageResource recycle oldbitmap");
      Drawable localDrawable = getDrawable();
      if (!this.currentBitmap.isRecycled())
        this.currentBitmap.recycle();
      // If the view still shows the now-recycled bitmap, it is swapped for a transparent drawable
      // before the resource loads.
      if ((localDrawable != null) && ((localDrawable instanceof BitmapDrawable)) && (((BitmapDrawable)localDrawable).getBitmap() == this.currentBitmap))
        super.setImageDrawable(new ColorDrawable(0));
      this.currentBitmap = null;
    }
    super.setImageResource(paramInt);
  }
}
