/*
 * Saves pin media to the device and resolves a pin page to its media data. The two download
 * methods build a "Pin" plus timestamp file name and hand the URL to the system DownloadManager,
 * which writes into the same PinMedia folders that LocalMediaRepository scans. fetchPin blocks the
 * caller on a latch while Volley loads the page, then parses it with Jsoup, finds the script
 * marked initial-state, extracts its JSON with PinStateParser and maps one entry of its pins
 * object to a MediaResponse. Any failure along that path returns null.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.api.respone.MediaResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.pin.core.parser.PinStateParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PinDownloader {


    private static void enqueueDownload(Context context, String downloadURL, String filename,String type) {
        String folder;
        // Only the type "image", in any case, goes to Photo; every other value goes to Video.
        if(type.equalsIgnoreCase("image")){
            folder = "PinMedia/Photo/";

        }else{
            folder ="PinMedia/Video/";

        }
        Uri downloadUri = Uri.parse(downloadURL);
        DownloadManager.Request dRequest = new DownloadManager.Request(downloadUri);
        dRequest.allowScanningByMediaScanner();
        // Wi-Fi and mobile data, metered and roaming connections are all allowed, and the download
        // is listed in the system downloads screen.
        dRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setTitle(context.getString(R.string.download_is_start))
                .setDescription(context.getString(R.string.wait_download_is_start))
                .setVisibleInDownloadsUi(true)
                .setDestinationInExternalPublicDir(folder, filename)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(dRequest);
        dRequest.allowScanningByMediaScanner();
    }

    public void downloadImage(String url,Context context){
        try{
            // Masking keeps the low 28 bits, so the value is never negative and the sequence
            // repeats every 2^28 ms, about 3.1 days; two downloads in the same millisecond get the
            // same name.
            int timestamp = (int) (System.currentTimeMillis() & 0xfffffff);
            // Takes everything from the last dot, so ".../b.png" gives ".png"; a URL with no dot
            // makes lastIndexOf -1, substring throws, and the catch below logs it without
            // downloading.
            String filetype = url.substring(url.lastIndexOf("."));
            String filename ;
            if(!filetype.trim().equalsIgnoreCase(""))
                filename= "Pin"+timestamp+filetype;
            else
                filename = "Pin"+timestamp+".jpg";
            enqueueDownload(context,url,filename,"image");
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public void downloadVideo(String url,Context context){
        try{
            int timestamp = (int) (System.currentTimeMillis() & 0xfffffff);
            String filename ;
            // Videos are always named with .mp4, whatever the URL holds.
            filename= "Pin"+timestamp+".mp4";
            enqueueDownload(context,url,filename,"video");
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }


    /**
     * Volley delivers its callbacks on the main thread, so this must be called from a background
     * thread; called on the main thread, the latch would wait for a callback that can never run.
     */
    public MediaResponse fetchPin(String url, Context context) {
        // A one-element array lets the anonymous listener hand the parsed page back to this
        // method.
        final Document[] document = new Document[1];

        // Released once by either the success or the error callback, so the wait ends on failure
        // too.
        final CountDownLatch latch = new CountDownLatch(1);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        document[0] = Jsoup.parse(response);
                        latch.countDown();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Houston we have a problem ... !");
                error.printStackTrace();
                Crashlytics.logException(error);
                latch.countDown();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends a desktop browser User-Agent and Accept-Language en with the GET.
                params.put(
                        "User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64) " +
                                "AppleWebKit/535.21 (KHTML, like Gecko) " +
                                "Chrome/19.0.1042.0 " +
                                "Safari/535.21");
                params.put("Accept-Language", "en");
                return params;
            }
        };
        // Creates a new request queue on every call, stopped once the request has been answered.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
        // Blocks until the page has been loaded or the request failed
        try {
            // An interrupt only prints the trace; execution continues with whatever document is
            // set, usually none, which returns null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();

        }
        requestQueue.stop();
        try {

            if (document[0] == null) {
                return null;
            }
            ArrayList<Element> scripts = document[0].getElementsByTag("script");
            if (scripts == null || scripts.isEmpty()) {
                return null;
            }
            for (Element script: scripts) {
                // Matches on the serialized script element; the first script whose extracted JSON
                // is non-empty decides the result, and later scripts are ignored.
                if (script != null && script.toString().contains("id=\"initial-state\"")) {
                    String pinJson = PinStateParser.extractJson(script.toString());
                    if (pinJson != null && !pinJson.isEmpty()) {
                        return parsePin(pinJson);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Expects a top-level object whose pins member maps ids to pin objects, and returns the first
     * entry the map iterates; a missing or non-object pins makes getJSONObject throw, which is
     * logged and returns null.
     */
    private MediaResponse parsePin(String str) {
        try {
            Gson gson = new Gson();
            JSONObject json = new JSONObject(str).getJSONObject("pins");
            if (json != null) {
                Type type = new TypeToken<Map<String, MediaResponse>>() {
                }.getType();
                Map<String, MediaResponse> map = gson.fromJson(json.toString(), type);
                Iterator<Map.Entry<String, MediaResponse>> it = map.entrySet().iterator();
                if (it.hasNext()) {
                    return it.next().getValue();
                }
            }
        } catch (Exception e){

            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return null;
    }
}
