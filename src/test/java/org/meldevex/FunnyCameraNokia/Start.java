package org.meldevex.FunnyCameraNokia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start: the host's part. Launches FunnyCamera, opens its surface, feeds one
 * 320x240 NV21 preview frame (-Dframe=FILE, or a black-and-white grid) and
 * writes the window to target/screen.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception {
		FunnyCamera a = Robolectric.buildActivity(FunnyCamera.class).setup().get();
		FunnyCameraTest.openSurface(a);
		String frame = System.getProperty("frame");
		FunnyCameraTest.showFrame(a, frame == null ? FunnyCameraTest.nv21(true) : Files.readAllBytes(new File(frame).toPath()));
		View window = a.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		File png = new File("target/screen.png");
		try( FileOutputStream out = new FileOutputStream(png) ) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}//start
}//Start
