package dorvebex.bitmaps;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** GetFlippedBitmap, drawn for real: the canvas draws into bitmaps only in NATIVE mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

	static Bitmap square(int color) {
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}

	@Test
	public void horizontalFlipPutsTheFacesSideBySideAndSurvivesAQuarterTurn() {
		Bitmap[] faces = { square(Color.RED), square(Color.BLUE) };
		int[] edge = { Color.GREEN, Color.YELLOW };

		// π/6: the faces are 86 wide and the edge 9, so the output is 95 by 100, with the
		// second face on top from x = 9.
		Bitmap flip = BitmapUtils.GetFlippedBitmap(Math.PI/6, faces, 20, edge, true);
		assertEquals(95, flip.getWidth());
		assertEquals(100, flip.getHeight());
		assertEquals(Color.RED, flip.getPixel(2, 50));
		assertEquals(Color.BLUE, flip.getPixel(93, 50));
		assertEquals(Color.BLUE, flip.getPixel(50, 98));

		// A quarter turn leaves the faces no width: only the edge shows.
		flip = BitmapUtils.GetFlippedBitmap(Math.PI/2, faces, 20, edge, true);
		assertEquals(20, flip.getWidth());
		assertEquals(Color.YELLOW, flip.getPixel(15, 50));
	}
}
