/*
 * Uploads a bitmap to the media collection endpoint in two stages. A CompressTask shrinks the
 * image and JPEG-encodes it on a background thread. Its onPostExecute then runs on the UI thread
 * and hands the bytes and the final size to sendCompressStream, which Base64-encodes them into a
 * form body and executes the request. On success the delegate receives the "uid" string from the
 * API result. The anonymous subclass reads the mediaWidth and mediaHeight that doInBackground
 * wrote, so those values hold only after compression finishes.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMediaRequestTask extends MobyApiRequestTask {

    public CollectMediaRequestTask(Context context) {
        super(context);
    }

    /**
     * Returns at once; the upload begins only when compression completes, and its outcome arrives
     * later through the delegate.
     */
    public void collectMedia(final int appId, final Bitmap media) {

        //TODO encode string in compress task ?
        CompressTask compressAndSendTask = new CompressTask() {
            @Override
            protected void onPostExecute(final ByteArrayOutputStream baos) {
                sendCompressStream(appId, mediaWidth, mediaHeight, baos);
            }
        };
        compressAndSendTask.execute(media);
    }

    private void sendCompressStream(int appId, int mediaWidth, int mediaHeight, ByteArrayOutputStream baos) {
        try {
            String urlRequest = new StringBuilder(MobyApiRequestTask.getApiUrl(context)).append("collect/media/upload").append("?appId=").append(appId).toString();
            // size is the length of this Base64 text, not of the JPEG: 3000 bytes become 4000
            // Base64 characters plus the line breaks DEFAULT inserts.
            String mediaString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // Only data is URL-encoded; the other fields are digits, fixed text or a random UUID
            // file name ending in .jpg.
            String myRequestJSONAsString = "data=" + URLEncoder.encode(mediaString, "utf-8") + "&size=" + mediaString.length() + "&mediaType=1&mimeType=image/jpeg&name="+ UUID.randomUUID().toString() +".jpg&width=" + mediaWidth + "&height="+mediaHeight;

            HttpPost myRequest = new HttpPost(urlRequest);

            myRequest.setHeader("Accept", "application/json");
            myRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            myRequest.setHeader("Token", MobyKActivity.currentTokenAuth);


            StringEntity myRequestEntity = new StringEntity(myRequestJSONAsString, "UTF-8");

            myRequest.setEntity(myRequestEntity);
            execute(myRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void makeSuccess(Object res) {
        super.makeSuccess(res);
        if(delegate != null) {
            try {
                // A result with no "uid" string falls into the catch and becomes PARSE_ERROR
                // through this class's makeError.
                delegate.receiveResult("collect/media/upload", ((JSONObject) res).getString("uid"));
            } catch (JSONException e) {
                e.printStackTrace();
                makeError(RequestTaskErrorType.PARSE_ERROR);
            }
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType erroType) {
        super.makeError(erroType);
        if(delegate != null) delegate.receiveError("collect/media/upload", erroType);
    }

    /**
     * Abstract so that each caller supplies onPostExecute; the JPEG stream comes back as the task
     * result, and the dimensions are left in fields for that callback.
     */
    public abstract class CompressTask extends AsyncTask<Bitmap, Void, ByteArrayOutputStream> {

        protected int mediaWidth;
        protected int mediaHeight;

        @Override
        protected ByteArrayOutputStream doInBackground(Bitmap... params) {
            int maxMediaSize = 720;
            Bitmap media = params[0];
            // Only an image with a side over 720 pixels is resized, so 1280x720 is resized and
            // 720x720 is kept; the resize bounds are 720 by 720.
            if(media.getWidth() > maxMediaSize || media.getHeight() > maxMediaSize) {
                media = MediaUtils.getResizedBitmap(media, maxMediaSize, maxMediaSize);
            }
            // The size is read after any resize, so the width and height sent match the encoded
            // JPEG.
            mediaWidth = media.getWidth();
            mediaHeight = media.getHeight();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 40 gives up image quality to get a smaller upload.
            media.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            return baos;
        }
    }
}
