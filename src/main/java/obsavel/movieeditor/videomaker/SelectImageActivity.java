package obsavel.movieeditor.videomaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import obsavel.editorpack.PhotoEditorActivity;
import obsavel.utils.Utils;

/**
 * Prepares the picked photos for the video maker: writes each photo of Utils.selectImageList as a
 * square frame QyzxcTmp/<i>.jpg of screen width, gives each a neutral edit entry (as
 * PhotoEditorActivity.prepareEditData does), then opens
 * VideoMakerActivity.
 */
public class SelectImageActivity extends AppCompatActivity {

    ProgressDialog pdPrepare = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pdPrepare = new ProgressDialog(this);
        pdPrepare.setMessage("Preparing...");
        pdPrepare.setCancelable(false);
        pdPrepare.show();
        new prepareFrames().execute();
    }

    /**
     * Decodes the photo and centre-crops it to a side x side bitmap the way PhotoEditorActivity
     * places a photo that has not been moved yet: the larger of the two scales, centred.
     */
    Bitmap squareFrame(String imgUri, int side) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(Uri.parse(imgUri));
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        // Halves the decode size while the smaller side still covers the frame.
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= side) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(Uri.parse(imgUri));
        Bitmap photo = BitmapFactory.decodeStream(in, null, options);
        in.close();

        int bitmapWidth = photo.getWidth();
        int bitmapHeight = photo.getHeight();
        float scaleW = (float) side / (float) bitmapWidth;
        float scaleH = (float) side / (float) bitmapHeight;
        float scale = (scaleW >= scaleH) ? scaleW : scaleH;
        Matrix mat = new Matrix();
        mat.postScale(scale, scale);
        mat.postTranslate((int) (side / 2 - (bitmapWidth * scale / 2)),
                (int) (side / 2 - (bitmapHeight * scale / 2)));

        Bitmap frame = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawBitmap(photo, mat, new Paint(Paint.FILTER_BITMAP_FLAG));
        photo.recycle();
        return frame;
    }

    class prepareFrames extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            File folder = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/" + getResources().getString(R.string.foldername) + "/QyzxcTmp");
            folder.mkdirs();
            // Frames of an earlier pick are removed, so the folder holds this pick only.
            for (File old : folder.listFiles()) {
                old.delete();
            }

            int side = Utils.getScreenWidth();
            for (int i = 0; i < Utils.selectImageList.size(); i++) {
                try {
                    Bitmap frame = squareFrame(Utils.selectImageList.get(i).imgUri, side);
                    FileOutputStream out = new FileOutputStream(new File(folder, i + ".jpg"));
                    // Quality 70, as PhotoEditorActivity saves its frames.
                    frame.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.close();
                    frame.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            PhotoEditorActivity.prepareEditData();
            if (pdPrepare != null && pdPrepare.isShowing()) {
                pdPrepare.dismiss();
            }
            startActivity(new Intent(SelectImageActivity.this, VideoMakerActivity.class));
            finish();
        }
    }
}
