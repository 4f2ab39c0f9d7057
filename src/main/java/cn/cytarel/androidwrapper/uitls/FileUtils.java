/*
 * Saves a bitmap as a PNG under the external storage DCIM folder, then broadcasts a media-scanner
 * request so the gallery shows it. For example, picName "qr" on most brands is written to
 * <external>/DCIM/qr.png. Failures are only logged, so the caller cannot tell whether the file was
 * written.
 */
package cn.cytarel.androidwrapper.uitls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.tool.Logger;

import com.belrarix.MainApplication;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
	
    public static void savePic(String picName, Bitmap bitmapImage) {

    	FileOutputStream fos = null;
        File savedImgFile = null;
        
        try {
           
             String path = "";
             // The brand test is an exact, case-sensitive match. Only that brand saves into the
             // DCIM/Camera subfolder.
             if (Build.BRAND.equals("Xiaomi")) // 小米手机
                path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName + ".png";
             else  // 其他机型
                path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName + ".png";
            
            savedImgFile = new File(path);
            fos = new FileOutputStream(savedImgFile);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            // 最后通知图库更新
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(savedImgFile);
            intent1.setData(uri);
            MainApplication.mainActivity.sendBroadcast(intent1);

        } catch (Exception e1) {
            Logger.error(e1.getMessage(), e1);
        }
        finally {
        	// The stream is closed whether or not writing or broadcasting failed.
        	CommonUtil.closeQuietly(fos);
        }
    }

}
