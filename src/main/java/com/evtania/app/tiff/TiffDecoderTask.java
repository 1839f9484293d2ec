/*
 * Decodes a TIFF file off the main thread and reports every result, failures included, through
 * publishProgress; the task's return value is null on every path. doInBackground takes the first
 * params entry and dispatches on its decode type to decodeSize or decodePage. Any Throwable from
 * either one becomes a DECODE_ERROR progress.
 */
package com.evtania.app.tiff;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.Keep;

import com.evtania.app.libtiff.DecodeOptions;
import com.evtania.app.libtiff.TiffBitmapFactory;

import java.io.File;

@Keep
public class TiffDecoderTask extends AsyncTask<TiffDecodeParams, TiffDecodeProgress, Bitmap[]> {

    @Override
    protected Bitmap[] doInBackground(TiffDecodeParams... params) {

        // Only the first params entry is used; missing or empty arguments publish an
        // IllegalArgumentException failure.
        TiffDecodeParams stagingParams = (null != params && params.length > 0) ? params[0] : null;
        if (null == stagingParams) {
            publishProgress(TiffDecodeProgress.failed(new IllegalArgumentException()));
            return null;
        }

        try {
            switch (stagingParams.getDecodeType()) {
                case PAGE_SIZE:
                    decodeSize(stagingParams);
                    break;
                case PAGE_IMAGE:
                    decodePage(stagingParams);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            publishProgress(TiffDecodeProgress.failed(t));
        }
        return null;
    }


    private void decodePage(TiffDecodeParams params) throws Exception {

        if (null == params) {
            publishProgress(TiffDecodeProgress.failed(new IllegalArgumentException()));
            return;
        }

        File file = params.getFile();
        int preferWidth = params.getPreferredWidth();
        int preferHeight = params.getPreferredHeight();

        DecodeOptions options = new DecodeOptions();

        // The first pass reads only the bounds of the chosen directory, so no pixels are allocated
        // before the sample size is known.
        options.inJustDecodeBounds = true;
        options.inDirectoryNumber = params.getDecodeIndex();
        TiffBitmapFactory.decodeFile(file, options);

        final int outCurDirNumber = options.outCurDirectoryNumber;
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;

        int inSampleSize = 1;

        // Doubles inSampleSize while both halved dimensions still exceed the preferred size. For
        // example, a 4000x6000 page against 1000x1500 halves to 2000x3000; both are larger at 1,
        // so the size becomes 2, then 1500 is not above 1500 and it stops at 2.
        if (outHeight > preferHeight || outWidth > preferWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;

            while ((halfHeight / inSampleSize) > preferHeight && (halfWidth / inSampleSize) > preferWidth) {
                inSampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        // The second pass reuses the same options, so the directory number carries over.
        Bitmap decodeBitmap = TiffBitmapFactory.decodeFile(file, options);

        publishProgress(new TiffDecodeProgress(new DecodedTiffImage(outCurDirNumber, decodeBitmap)));
    }

    private void decodeSize(TiffDecodeParams params) throws Exception {
        // Rejects a null or absent file; the type test always holds when this is reached from
        // doInBackground.
        if (params.getDecodeType().equals(TifDecodeType.PAGE_SIZE) && !params.checkParamsForSize()) {
            publishProgress(TiffDecodeProgress.failed(new IllegalArgumentException()));
            return;
        }

        DecodeOptions options = new DecodeOptions();

        options.inJustDecodeBounds = true;
        TiffBitmapFactory.decodeFile(params.getFile(), options);

        int outDirCount = options.outDirectoryCount;

        publishProgress(new TiffDecodeProgress(outDirCount));
    }

}
