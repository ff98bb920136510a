/*
 * Downloads an image on a background thread and hands it to a MediaRequestTaskDelegate, keyed by
 * the URL the download started with. Each download follows 301 and 302 redirects and sends the
 * shared token header on every request. It first reads only the image size, then fetches the URL a
 * second time to decode it, using a MediaUtils sample size when either side is 1024 or more. Any
 * exception or other non-200 reply yields null, which onPostExecute turns into receiveError.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class MediaRequestTask extends AsyncTask<String, Void, Bitmap> {

    private final String TAG = "MediaRequestTask";
    HttpURLConnection connection;
    /**
     * Holds the URL the download started with, not any redirect target, so the delegate can match
     * the result to its request.
     */
    String url = null;
    private boolean isRunning;
    private long t0;
    public MediaRequestTaskDelegate delegate;

    Bitmap downloadAvatar(String urlString) {
        return downloadAvatar(urlString, urlString);
    }

    /**
     * u is the URL to report and urlString the URL to fetch; the two differ only after a redirect.
     */
    Bitmap downloadAvatar(String u, String urlString) {

        url = u;
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        HttpGet getRequest = new HttpGet(urlString);
        getRequest.setHeader("Token", MobyKActivity.currentTokenAuth);
        Bitmap avatarBitmap = null;
        t0 = System.currentTimeMillis();

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    Header locationHeader = response.getFirstHeader("Location");
                    if (locationHeader != null) {
                        String url = locationHeader.getValue();
                        Log.i(TAG, "Use redirect : " + url);
                        // Recurses with a new client. Returning from here still runs this call's
                        // finally, which closes the current client.
                        return downloadAvatar(u, url);
                    }
                }
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }

            InputStream inputStream = null;
            try {

                inputStream = entity.getContent();

                final BitmapFactory.Options options1 = new BitmapFactory.Options();
                // The bounds-only decode reads width and height without allocating pixels, but it
                // uses up the stream.
                options1.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options1);

                // Sampling applies only when a side reaches 1024: 2048x1536 gets a sample size
                // from MediaUtils, while 800x600 is decoded at full size.
                if (options1.outWidth >= 1024 || options1.outHeight >= 1024) {
                    options1.inSampleSize = MediaUtils.calculateInSampleSize(options1, 1024, 1024);
                }
                options1.inJustDecodeBounds = false;

                // The bounds pass consumed the first stream, so the same GET is executed again to
                // decode the pixels.
                HttpResponse response2 = client.execute(getRequest);
                HttpEntity entity2 = response2.getEntity();

                avatarBitmap = BitmapFactory.decodeStream(entity2.getContent(), null, options1);
                // Logs only the last 20 characters of the URL; Math.max keeps shorter URLs whole.
                Log.d(TAG, "Finished download url: " + u.substring(Math.max(0, u.length() - 20)));
                Log.d(TAG, "Finished download url, time: " + (System.currentTimeMillis() - t0) + " ms");
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                entity.consumeContent();
            }
        } catch (Exception e) {
            // Any network or decode exception aborts the request and returns null, so the delegate
            // receives receiveError.
            getRequest.abort();
            return null;

        } finally {
            if (client != null) {
                client.close();
            }


        }

        return avatarBitmap;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadAvatar(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        if(delegate != null) {
            if(result != null) delegate.receiveResult(url, result);
            else delegate.receiveError(url);
        }
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public String getUrl() {
        return url;
    }
}
