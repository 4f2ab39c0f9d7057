/*
 * Renders a view into a bitmap of at least 1×1 pixels, so a zero-size view can still be drawn,
 * then hands it to FileUtils.savePic.
 */
package cn.cytarel.androidwrapper.uitls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ShootUtils {

	public static void saveViewAsPicture(View view, String fileName) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileUtils.savePic(fileName, bitmap);
	}
}
