// Stand-in for uCrop's crop screen: crops the centre of the picture to the asked aspect ratio and size with Bitmap calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final int RESULT_ERROR = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent.hasExtra(UCrop.EXTRA_TOOLBAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, 0));
        }
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, source.getWidth());
            float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, source.getHeight());
            // largest centred rectangle of the asked aspect ratio
            int width = source.getWidth();
            int height = (int) (width * ratioY / ratioX);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (height * ratioX / ratioY);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_X, 0);
            int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_Y, 0);
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            // Always saves as PNG, while uCrop by default saves JPEG at quality 90 unless its
            // options ask for another format.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_ERROR, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }
}
