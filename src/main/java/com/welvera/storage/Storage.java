/*
 * Stores media in app-private storage. JPEG images and raw MP4 bytes go under
 * files/<archive|recent>/<image|video>, one file per numeric id, and a bulk delete empties both
 * media subfolders of one set. The int archive argument selects the set, with 1 meaning archive
 * and any other value meaning recent, so save and delete calls must pass the same value to address
 * the same files. exportFile copies a stored file into the app's external files folder, and
 * retriveVideoFrameFromVideo extracts a bitmap near the start of a video file.
 */
package com.welvera.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class Storage {

    private static String dirImage  = "image";
    private static String dirVideo  = "video";
    private static String dirArchive = "archive";
    private static String dirRecent = "recent";
    /**
     * This value of the archive argument selects the archive folder; any other value selects
     * recent.
     */
    private static int ARCHIVE = 1;

    /**
     * Writes the bitmap as a JPEG at quality 90 to Image-<id>.jpg, replacing any earlier file with
     * that id. Returns null when the context is null or a directory cannot be created. A write
     * failure is logged and thrown to the caller.
     */
    public static File saveImage(Context context, Bitmap bitmap, int id, int archive) throws IOException
    {
        File imageFile = null;

        if (context != null)
        {
            // Example: archive 1 and id 7 give <filesDir>/archive/image/Image-7.jpg, while archive
            // 0 gives <filesDir>/recent/image/Image-7.jpg.
            String dirCap= (archive == ARCHIVE? context.getFilesDir()+"/"+dirArchive:context.getFilesDir()+ "/"+dirRecent);
            String  dirImg= dirCap + "/"+dirImage;

            File dirCapFileObj   = new File(dirCap);
            boolean successDirCap= true;

            if (!dirCapFileObj.exists())
            {
                // mkdir creates one level only, which is enough because getFilesDir() already
                // exists; a false result skips the write and returns null.
                successDirCap = dirCapFileObj.mkdir();
            }

            if (successDirCap)
            {
                File  dirImgFileObj   = new File(dirImg);
                boolean successDirImg = true;

                if (!dirImgFileObj.exists())
                {
                    successDirImg = dirImgFileObj.mkdir();
                }

                if (successDirImg)
                {
                    String  imageFileName = "Image-" + id + ".jpg";

                    imageFile  = new File(dirImgFileObj,imageFileName);

                    // An earlier image with the same id is removed, so the id maps to the newest
                    // capture.
                    if(imageFile.exists())
                    {
                        imageFile.delete();
                    }

                    FileOutputStream fOut = null;

                    try
                    {
                        fOut = new FileOutputStream(imageFile);
                        // Writes a JPEG at quality 90 on the 0 to 100 scale.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        fOut.flush();
                        fOut.close();
                    }
                    catch (IOException e)
                    {
                        Timber.w(e,"saveImage: IO exception");
                        throw e;
                    }
                    catch (NullPointerException e)
                    {
                        // A null bitmap fails at compress; the error is logged but not rethrown,
                        // so the caller still receives the File although no image data was
                        // written.
                        Timber.w(e,"saveImage: IO exception");
                    }
                    finally
                    {
                        // Runs on every path, so the stream is closed even when compress or flush
                        // threw; closing an already-closed stream again has no effect.
                        if (fOut != null)
                        {
                            try
                            {
                                fOut.close();
                            }
                            catch (IOException e)
                            {
                                Timber.w(e,"saveImage: IO exception");
                            }
                        }
                    }
                }
            }
        }
        return imageFile;
    }

    /**
     * Uses the same folder rules as saveImage but under the video subfolder, writing the bytes
     * unchanged to Video-<id>.mp4. It returns null when the context is null or a folder cannot be
     * created, and rethrows write errors after logging them.
     */
    public static File saveVideo(Context context,byte[] bisVideo, int id, int archive) throws IOException
    {
        File videoFile = null;

        if (context != null)
        {
            String dirCap= (archive == ARCHIVE? context.getFilesDir()+"/"+dirArchive:context.getFilesDir()+ "/"+dirRecent);
            String  dirVid= dirCap + "/"+dirVideo;

            File dirCapFileObj   = new File(dirCap);
            boolean successDirCap= true;

            if (!dirCapFileObj.exists())
            {
                successDirCap = dirCapFileObj.mkdir();
            }

            if (successDirCap)
            {
                File  dirVideoFileObj = new File(dirVid);
                boolean successDirVideo = true;

                if (!dirVideoFileObj.exists())
                {
                    successDirVideo = dirVideoFileObj.mkdir();
                }

                if (successDirVideo)
                {
                    dirVideoFileObj.mkdirs();
                    String  videoFileName = "Video-" + id + ".mp4";

                    videoFile  = new File(dirVideoFileObj,videoFileName);

                    if(videoFile.exists())
                    {
                        videoFile.delete();
                    }

                    FileOutputStream fOut = null;

                    try
                    {
                        fOut = new FileOutputStream(videoFile);
                        // A null array throws NullPointerException here; it is not caught, and it
                        // reaches the caller after the finally block closes the stream.
                        fOut.write(bisVideo);
                        fOut.close();
                    }
                    catch (IOException e)
                    {
                        Timber.w(e,"saveImage: IO exception");
                        throw e;
                    }
                    finally
                    {
                        if (fOut != null)
                        {
                            try
                            {
                                fOut.close();
                            }
                            catch (IOException e)
                            {
                                Timber.w(e,"saveImage: IO exception");
                            }
                        }
                    }
                }
            }
        }
        return videoFile;
    }

    /**
     * Deletes every file in the image and video subfolders of the chosen set, then the subfolders
     * themselves, leaving the archive or recent folder in place; failed deletes are ignored.
     */
    public static void deleteAllMediaArchive(Context context, int archive)
    {
        if (context != null)
        {
            String dirCap= (archive == ARCHIVE? context.getFilesDir()+"/"+dirArchive:context.getFilesDir()+ "/"+dirRecent);
            String  dirVid= dirCap + "/"+dirVideo;
            String  dirImg= dirCap + "/"+dirImage;

            File dirCapFileObj = new File(dirCap);

            if (dirCapFileObj.exists())
            {
                File  dirImgFileObj   = new File(dirImg);

                if (dirImgFileObj.exists())
                {
                    String[] fileList = dirImgFileObj.list();

                    for (String file : fileList)
                    {
                        File archivedFile = new File(dirImgFileObj, file);
                        // File.delete removes files and empty folders only; a non-empty nested
                        // folder stays, and then its parent subfolder cannot be deleted either.
                        archivedFile.delete();
                    }
                    dirImgFileObj.delete();
                }

                File  dirVideoFileObj = new File(dirVid);

                if (dirVideoFileObj.exists())
                {
                    String[] fileList = dirVideoFileObj.list();

                    for (String file : fileList)
                    {
                        File archivedFile = new File(dirVideoFileObj, file);
                        archivedFile.delete();
                    }
                    dirVideoFileObj.delete();
                }
            }
        }
    }

    /**
     * Copies f to <external files dir>/access_shared/<name of f>, replacing any earlier copy, and
     * returns that destination's absolute path whether or not the copy succeeded; a copy error is
     * only logged.
     */
    public static String exportFile(final Context ctx, File f) {
        String dest = ctx.getExternalFilesDir(null).getAbsolutePath() + "/access_shared";
        File destination = new File(dest + "/" + f.getName());
        File destinationDir = new File(dest);
        boolean success = true;

        // getExternalFilesDir creates the folder it returns, so one mkdir level suffices; if mkdir
        // fails the copy is skipped.
        if (!destinationDir.exists() && !destinationDir.isDirectory())
            success = destinationDir.mkdir();

        if (success) {
            try {
                FileUtils.copyFile(f, destination);
            } catch (IOException e) {
                Timber.w(e, "exportFile: fail");
            }
        }
        return destination.getAbsoluteFile().toString();
    }

    private Storage(){}


    /**
     * Returns a frame near the start of the video at videoPath, or null when the path cannot be
     * opened.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
    {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;

        try
        {
            mediaMetadataRetriever.setDataSource(videoPath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            {
                // Times are in microseconds, so 1 asks for the frame closest to the start. On
                // Android 8.1 and later the frame is scaled to fit within 640x480, keeping its
                // aspect ratio; earlier versions get the frame at full size.
                bitmap = mediaMetadataRetriever.getScaledFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST, 640, 480);
            }
            else
            {
                bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
            }
        }
        catch (IllegalArgumentException e)
        {
            // setDataSource throws IllegalArgumentException for an unusable path, and the method
            // then returns null.
            bitmap = null;
            Timber.w(e,"retriveVideoFrameFromVideo: error setDataSource mMediaMetadataRetriever ");
        }
        finally
        {
            try
            {
                // Released in finally, so the retriever's native resources are freed on success
                // and on failure.
                mediaMetadataRetriever.release();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return bitmap;
    }


}
