/*
 * Lists and deletes media saved under PinMedia/Photo and PinMedia/Video on external storage.
 * getMedia scans both folders, newest first within each, and appends photos and then videos to one
 * list kept by the instance, which is never cleared, so each further call on the same instance
 * appends all entries again. The delete methods remove a file and then ask the media scanner about
 * that path, deleting any media-store row it still returns. Both delete methods use the context
 * given to the one-argument constructor.
 */
package app.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.api.respone.Pictures;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LocalMediaRepository {
    /**
     * Filled by the load methods and returned as is by getMedia; it accumulates across calls.
     */
    private ArrayList<Pictures> pictures;
    private Context context;

    public LocalMediaRepository(Context context){
        this.pictures = new ArrayList<>();
        this.context=context;
    }

    public LocalMediaRepository(){
        this.pictures = new ArrayList<>();
    }

    private void loadPhotos(){
        try{
            String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString() + "/PinMedia/Photo";
            File targetDirector = new File(ExternalStorageDirectoryPath);
            // listFiles returns null when the folder is missing or unreadable, in which case
            // nothing is added.
            File[] files = targetDirector.listFiles();
            if (files != null) {
                // Newest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (int i = 0; i < files.length; i++) {
                    Pictures picture = new Pictures();
                    // video=false marks a photo. The adapters use this flag to choose between the
                    // image and video actions.
                    picture.setVideo(false);
                    // url keeps only the file name while fileName holds the full path the adapters
                    // load and share.
                    picture.setUrl(files[i].getName());
                    picture.setFileName(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PinMedia/Photo/" + files[i].getName());
                    pictures.add(picture);
                }
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same scan as loadPhotos over the Video folder, marking every entry as a video.
     */
    private void loadVideos(){
        try{
            String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString() + "/PinMedia/Video";
            File targetDirector = new File(ExternalStorageDirectoryPath);

            File[] files = targetDirector.listFiles();
            if (files != null) {
                // Newest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (int i = 0; i < files.length; i++) {
                    Pictures picture = new Pictures();
                    picture.setVideo(true);
                    picture.setUrl(files[i].getName());
                    // replace swaps every "jpg" in the name, not only the extension: "Pin123.jpg"
                    // becomes "Pin123.mp4", and "jpgA.jpg" becomes "mp4A.mp4".
                    picture.setFileName(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PinMedia/Video/" + files[i].getName().replace("jpg","mp4"));
                    pictures.add(picture);
                }
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Photos always come before videos, so positions in the returned list follow that order.
     */
    public ArrayList<Pictures> getMedia(){
        loadPhotos();
        loadVideos();
        return pictures;
    }

    public void deleteImage(String fileName){
        // A bare file name inside the Photo folder. The result of delete is ignored, and
        // the scan that follows drops the media-store row if one is still returned.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/PinMedia/Photo/"+fileName);
        file.delete();
        try{
            // No MIME type is given, so the scanner infers it from the path.
            MediaScannerConnection.scanFile(context,
                    new String[] { file.toString() },null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The scan yields a null uri when it returns no media-store row for
                            // the path, and then nothing is deleted.
                            if (uri != null) {
                                context.getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    public void deleteVideo(String fileName){
        try{
            // Swaps everything from the last dot for ".mp4", so "Pin123.jpg" becomes "Pin123.mp4";
            // a name with no dot makes lastIndexOf return -1, substring throws, and the catch
            // below logs it with nothing deleted.
            fileName = fileName.substring(0, fileName.lastIndexOf('.')) + ".mp4";

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/PinMedia/Video/"+fileName);
            file.delete();
            MediaScannerConnection.scanFile(context,
                    new String[] { file.toString() },
                    new String[]{"video/mp4"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                context.getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }


}
