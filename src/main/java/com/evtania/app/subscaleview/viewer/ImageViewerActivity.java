package com.evtania.app.subscaleview.viewer;

import android.support.v7.app.AppCompatActivity;

/**
 * The image viewer the legacy facade starts with the extras "DocumentParams", "HttpHeaders" and
 * "CustomFields". How it shows the image is not in the sources.
 */
public class ImageViewerActivity extends AppCompatActivity {
}
