/*
 * Shows a promotional screen built from an "IN_APP_TEXT" intent extra that holds an image address
 * and a click target, separated by a comma. onCreate starts DownloadImage to fetch and decode the
 * image off the main thread, and its onPostExecute places the bitmap on appImage. Tapping the
 * image opens either an activity named by the target's class name or the target as a web link.
 * When neither works, launchHome is used instead.
 */
package com.app.libs.autocallrecorder.firebase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.utils.AppUtils;

import java.io.InputStream;
import java.net.URL;

public class InAppPrompt extends Activity {
    public ImageView appImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.S);


        String data = getIntent().getStringExtra("IN_APP_TEXT");
        // Example: "imgAddress,com.app.Foo" gives split[0] the image address and split[1] the
        // click target.
        String[] split = data.split(",");

        String imageUrl = split[0];
        if (imageUrl != null) {
            new DownloadImage().execute(imageUrl);
        }

        String url = split[1];

        appImage = (ImageView) findViewById(R.id.l1);


        appImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A target without "http" is treated as a fully qualified activity class name; an
                // unknown name makes Class.forName throw ClassNotFoundException, which leaves
                // activityClass null and sends the user home.
                if (!url.contains("http")) {
                    Class<?> activityClass = null;
                    try {
                        activityClass = Class.forName(url);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (activityClass != null) {
                        finish();
                        Intent intent = new Intent(InAppPrompt.this, activityClass);
                        startActivity(intent);
                    } else {
                        launchHome();
                    }
                } else {
                    // Any failure to open the link, such as no app able to view it, falls back to
                    // the home screen.
                    try {
                        finish();
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse(url));
                        startActivity(webIntent);

                    } catch (Exception e) {
                        launchHome();
                    }
                }

            }
        });
    }



    /**
     * Opens the activity class returned by AppUtils.getHomeActivityClass, then closes this prompt.
     */
    public final void launchHome() {
        Intent intent = new Intent(this, AppUtils.getHomeActivityClass(this));
        startActivity(intent);
        finish();
    }
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        public DownloadImage() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap icon = null;
            // try-with-resources closes the stream, and any network or decode error is logged and
            // leaves icon null.
            try (InputStream in = new URL(url).openStream()) {
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return icon;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the view can be touched here; a null bitmap from a
            // failed download clears the image.
            appImage.setImageBitmap(result);
        }
    }
}
