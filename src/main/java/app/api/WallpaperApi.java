package app.api;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.api.respone.AppUpdateConfig;
import com.solmedex.videodownloaderforpin.app.MainApplication;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import d.a0;
import d.r;

import e.c_2;

import java.io.IOException;

public class WallpaperApi {
    private static final String TAG = "RequestWrapper";


    /**
     * Returns null on an empty body, when Gson yields null, or on any exception. Every failure is
     * logged and swallowed, so callers must handle null.
     */
    public static AppUpdateConfig fetchWallpapers() {
        AppUpdateConfig response = null;
        // The Gson catches must stay ahead of catch (Exception); Java rejects a subclass catch
        // placed after its superclass.
        try {
            r formBody = new r.a_2().a();
            a0 request = new a0.a_2()
                    .b("https://config.example/varpindownload.php")
                    .c(formBody)
                    .a();
            String jsonResult = MainApplication.httpClient.a(request).execute().s().y();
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
    private static String requestBodyToString(a0 request) {
        try {
            c_2 buffer = new c_2();
            request.a().a(buffer);
            // On a read failure this returns a fixed message instead of throwing, so the result is
            // never null.
            return buffer.m();
        } catch (IOException e) {
            return "Failed to read request body";
        }
    }
}
