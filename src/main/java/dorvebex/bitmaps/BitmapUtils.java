package dorvebex.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import dorvebex.MathUtils;

public final class BitmapUtils
{
	/**
	 * Draws two images as a pair turned by angle d in radians. Each image shrinks by |cos d| along
	 * the flip axis, and an edge sin(d)*max thick is drawn in col[0] and col[1].
	 */
	public static Bitmap GetFlippedBitmap(
			double d, Bitmap[] bitmaps, int max, int[] col, boolean hor)
	{
		Paint paint = new Paint();
		int w = MathUtils.Max(bitmaps[0].getWidth(), bitmaps[1].getWidth());
		int h = MathUtils.Max(bitmaps[0].getHeight(), bitmaps[1].getHeight());
		// E.g. d = π/6, max = 20, width 100, horizontal: size 10, width 86, output 96 wide.
		int size = (int)(Math.sin(d)*max);
		if(hor) w = Math.abs((int)(Math.cos(d)*w));
		else h = Math.abs((int)(Math.cos(d)*h));
		// Past a quarter turn the images swap order. The one drawn last lies on top.
		int i = (d >= Math.PI/2? 1: 0);
		
		Bitmap ret;
		if(hor) ret = Bitmap.createBitmap(w+size, h, Bitmap.Config.ARGB_8888);
		else ret = Bitmap.createBitmap(w, h+size, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(ret);
		// Skips the images when the width or height has collapsed to zero, since a zero-size scaled
		// bitmap cannot be created.
		if(w > 0 && h > 0) canvas.drawBitmap(
			GetScaledBitmap(bitmaps[i], w, h, false), hor? size * i: 0, hor? 0: size * i, paint);
		
		if(size > 0)
		{
			if(hor)
			{
				paint.setColor(col[0]);
				// The edge is split at its middle: col[0] fills the first half and col[1] the
				// second.
				canvas.drawRect(w/2, 0, (w+size)/2, h, paint);
				paint.setColor(col[1]);
				canvas.drawRect((w+size)/2, 0, w/2+size, h, paint);
			}
			else
			{
				paint.setColor(col[0]);
				canvas.drawRect(0, h/2, w, (h+size)/2, paint);
				paint.setColor(col[1]);
				canvas.drawRect(0, (h+size)/2, w, h/2+size, paint);
			}
		}
		
		if(w > 0 && h > 0) canvas.drawBitmap(
			GetScaledBitmap(bitmaps[1-i], w, h, false), hor? size * (1-i): 0, hor? 0: size * (1-i), paint);
		
		return ret;
	}

	//  @fn GetScaledBitmap
	//  @brief Scale A Bitmap
	public static Bitmap GetScaledBitmap (Context ctx, int resId, int w, int h, boolean keepRatio)
	{	//Decode the resource image, then scale it
		Bitmap sourceBmp = BitmapFactory.decodeResource(ctx.getResources(), resId); 
		return GetScaledBitmap(sourceBmp, w, h, keepRatio);
	}
	
	
	public static Bitmap GetScaledBitmap (Bitmap sourceBmp, int w, int h, boolean keepRatio)
	{	//Get the source image's dimensions
		final int srcWidth = sourceBmp.getWidth();
		final int srcHeight = sourceBmp.getHeight();

		//Get the dimens we are scaling the image TO, calc the new dimensions
		int newWidth = w;
		int newHeight = h;
		float scaleWidth = ((float)newWidth) / srcWidth;
		float scaleHeight = ((float)newHeight) / srcHeight;

		//Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		if (keepRatio)
		{
			// The smaller scale keeps the image inside w by h: 200x100 into 100x100 gives 100x50.
			float scale = Math.min(scaleHeight, scaleWidth);
			matrix.postScale(scale, scale);
		}
		else
		{
			matrix.postScale(scaleWidth, scaleHeight);
		}

		//Create the new bitmap object
		final Bitmap scaledBitmap = Bitmap.createBitmap(sourceBmp, 0, 0, srcWidth, srcHeight, matrix, false);
		return scaledBitmap;
	}	
}
