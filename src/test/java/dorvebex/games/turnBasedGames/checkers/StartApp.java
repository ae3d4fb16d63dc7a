package dorvebex.games.turnBasedGames.checkers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the launcher activity through its real lifecycle. Prints
 * what its screen shows and writes a picture of it to target/checkers-screen.png. Run by the
 * README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Checkers menu = Robolectric.buildActivity(Checkers.class).setup().get();
		View root = menu.getWindow().getDecorView();
		System.out.println("=== " + menu.getClass().getSimpleName() + " screen ===");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/checkers-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== picture: target/checkers-screen.png ===");
	}

	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		else if (v instanceof Spinner)
			System.out.println("[Spinner] " + ((Spinner) v).getSelectedItem());
		for (int i = 0; v instanceof ViewGroup && !(v instanceof Spinner) && i < ((ViewGroup) v).getChildCount(); i++)
			print(((ViewGroup) v).getChildAt(i));
	}
}
