package com.caldedex.wufawutian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test): MainActivity launched as on a first run against the backend
 * stand-in, the guide passed, and the home tab saved as target/home.png.
 * Run: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ViewPager pager = main.findViewById(R.id.viewPager);
		// Started with start() rather than launch(), so the first-run flag is unset and the guide
		// pager shows; this moves it to its second page.
		pager.setCurrentItem(1);
		settle();
		// Only a page that takes taps gets tapped, so this loop leaves the guide without knowing
		// which page holds the button.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners()) tap(pager.getChildAt(i));
		// Gives the home tab's delayed tasks and loads a second of looper time before the screen
		// is drawn.
		later(1000);
		View screen = root(main);
		// Sized from the decor view, so the window must already be laid out; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen saved to " + file.getAbsolutePath());
	}
}
