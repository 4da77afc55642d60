/*
 * Fetches the app's update configuration by POSTing an empty form to the URL in the config.url
 * system property, falling back to a fixed address, and parses the JSON reply into AppUpdateConfig
 * with the shared Gson. The call runs synchronously on the shared OkHttp client, so it must run
 * off the main thread; there Android throws NetworkOnMainThreadException, which the catch-all logs
 * before null is returned.
 */
package app.api;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.api.respone.AppUpdateConfig;
import com.solmedex.videodownloaderforpin.app.MainApplication;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import okhttp3.FormBody;
import okhttp3.Request;

import okio.Buffer;

import java.io.IOException;

public class WallpaperApi {
    private static final String TAG = "RequestWrapper";


    public static AppUpdateConfig fetchAppConfig() {
        AppUpdateConfig response = null;
        try {
            FormBody formBody = new FormBody.Builder().build();
            Request request = new Request.Builder()
                    .url(System.getProperty("config.url", "https://config.example/varpindownload.php"))
                    .post(formBody)
                    .build();
            // execute() blocks until the reply arrives, and string() reads the whole body; a null
            // body or I/O failure falls into the catch-all below.
            String jsonResult = MainApplication.httpClient.newCall(request).execute().body().string();
            // An empty body returns null without parsing.
            if (jsonResult.isEmpty()) {
                return null;
            }

            response = MainApplication.gson.fromJson(jsonResult, AppUpdateConfig.class);
            if (response == null) {
                return null;
            }
        } catch (JsonSyntaxException jse) {
            Crashlytics.logException(jse);

            jse.printStackTrace();
        } catch (JsonIOException jioe) {
            Crashlytics.logException(jioe);
            jioe.printStackTrace();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Copies the request body into an okio Buffer and reads it as UTF-8; a write failure gives
     * back a fixed message instead of throwing.
     */
    private static String requestBodyToString(Request request) {
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "Failed to read request body";
        }
    }
}
