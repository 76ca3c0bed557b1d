/*
 * Fetches a version number, downloads a zipped content bundle through Android's DownloadManager,
 * and unpacks it into a private app directory. downloadContent reads the available version, queues
 * the download, and saves the download id and pending version in the default shared preferences.
 * onDownloadComplete acts only on that saved id: it copies the finished file to htchange.zip in
 * app storage, removes the DownloadManager entry, unpacks, and then promotes the pending version
 * to the current one. Unpacking empties the target directory, writes every entry as a bare file
 * name directly into it, and broadcasts an intent when it is done.
 */
package com.htc.uefa.api.content;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.common.io.Files;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ContentDownloader {

    private final static String tag = ContentDownloader.class.getSimpleName();
    
    private Context context;
    private SharedPreferences prefs;    
    private DownloadManager downloadManager;

    public ContentDownloader(Context context) {
        // The application context is kept, so this object holds no activity alive.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) 
                context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }
    
    /**
     * Reads htchange.zip from app file storage; a missing or unreadable archive throws an
     * IOException from ZipFile before anything is written.
     */
    private void unpackContent() throws IOException {
        BufferedOutputStream dest = null;
        InputStream is = null;
        ZipEntry entry;
        
        //remove all files in private storage directory
        File d = context.getDir("htchange", Context.MODE_PRIVATE);
        // The files of the previous bundle are deleted first; listFiles returns null when the
        // directory can't be listed, and then the loop is skipped.
        File[] files = d.listFiles();
        if (files != null) {
            for(File f : files) {
                f.delete();
            }
        }
        
        // Holds the name of the last directory entry seen, and file entries that follow have that
        // prefix removed.
        String currentFolder = "";
        File f = context.getFileStreamPath("htchange.zip");
        ZipFile zipFile = new ZipFile(f);
        Enumeration<?> enu = zipFile.entries();
        while(enu.hasMoreElements()) {
            entry = (ZipEntry) enu.nextElement();
            String name = entry.getName();
            
            //remove apple's crap file
            if(name.indexOf("__MACOSX") > -1) {
                continue;
            }
            
            if(entry.isDirectory()) {
                Log.i("App_Name", "Folder: "+name);
                currentFolder = name;
                continue;
            } else {
                // replaceAll reads currentFolder as a regular expression and removes every match.
                // For example, pack/css/site.css with currentFolder pack/css/ becomes site.css.
                name = name.replaceAll(currentFolder, "");
                String fileName = name;
                // Keeps only the text after the last separator, so every file lands directly in d,
                // and same-named files from different folders overwrite one another, the later
                // entry winning.
                while(fileName.indexOf(File.separator) > -1) {
                    fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                }
                
                File unzipedFile = new File(d, fileName);
                // A name that resolves outside d is skipped. For example, a bare .. resolves to
                // the parent directory.
                if (!isInsideDirectory(d, unzipedFile)) {
                    Log.w(tag, "Skipping entry outside content folder: " + entry.getName());
                    continue;
                }
                
                is = new BufferedInputStream(zipFile.getInputStream(entry));
                
                FileOutputStream fos = new FileOutputStream(unzipedFile);
                
                dest = new BufferedOutputStream(fos);
                // Copies the entry in 1024-byte chunks until read returns -1.
                byte data[] = new byte[1024];
                int count;
                while((count = is.read(data, 0, 1024)) != -1) {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
                
                is.close();
            }
        }
        
        // Sent only after every entry has been written, so receivers see the complete bundle.
        context.sendBroadcast(new Intent("com.htc.uefa.ACTION_CONTENT_UNPACKED"));
    }
    
    /**
     * The trailing separator stops a sibling that shares the prefix from passing. For example,
     * base /x/app_htchange/ does not match /x/app_htchangeX/f.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
    
    /**
     * The version is fetched first, so a failure there throws before any download is queued.
     * commit writes the id and version at once, before onDownloadComplete can read them.
     */
    public void downloadContent() throws IOException {
        float version = fetchVersion();        
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(System.getProperty("uefa.server", "https://addons.example") + "/html5addon.zip"));
        long id = downloadManager.enqueue(request);
        Logger.logInfo("zzz" + tag, "request download: " + id);
        prefs.edit().putLong("htchange_download_file_id", id)
                .putFloat("htchange_content_downloading_version", version)
                .commit();
    }
    
    /**
     * Compares the id with the saved one, which defaults to 0 when none was saved, so completions
     * of other downloads are ignored.
     */
    public void onDownloadComplete(long id) throws IOException {
        if(id != prefs.getLong("htchange_download_file_id", 0L)) {
            Logger.logInfo(tag, "Downloaded id is not htchange content id. Do nothing.");
            return;
        }
        
        int status = -1;
        Cursor c = null;
        
        long downloadId = id;
        // The status read here is only logged; the steps after it run whatever its value.
        if(downloadId > 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            c = downloadManager.query(query);
            if(c != null && c.moveToFirst()) {
                status = CursorUtils.getIntValue(c, DownloadManager.COLUMN_STATUS);
            }
            CursorUtils.closeQuietly(c);
        }
        
        Logger.logInfo("zzz" + tag, "status: " + status);
        
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        Logger.logInfo("zzz" + tag, uri + " :: " + downloadId);
        // Asks the download's content URI for its _data column, which holds the path of the file
        // on disk.
        c = context.getContentResolver().query(uri, 
                new String[] {"_data"}, null, null, null);
        if(c != null && c.moveToFirst()) {
            File downloadedFile = new File(CursorUtils.getStringValue(c, "_data"));
            File newFile = context.getFileStreamPath("htchange.zip");
            // The old copy is deleted before Guava's Files.copy writes the new one; removing the
            // DownloadManager entry afterwards drops the download record.
            if(newFile.exists())
                newFile.delete();
            
            Files.copy(downloadedFile, newFile);
            
            downloadManager.remove(downloadId);
        }
        CursorUtils.closeQuietly(c);
        
        unpackContent();

        // The pending version becomes current only after unpacking returns; if unpacking throws,
        // the pending key stays in place.
        float version = prefs.getFloat("htchange_content_downloading_version", 0.0f);
        prefs.edit().remove("htchange_content_downloading_version")
                .putFloat("htchange_content_version", version)
                .commit();
    }

    /**
     * Makes one read call of up to 8 bytes and parses it as a float. For example, a body of 1.25
     * gives 1.25f, an empty body gives 0.0, and non-numeric text throws NumberFormatException. The
     * value is also saved as the available version.
     */
    public float fetchVersion() throws IOException {
        URL url = new URL(System.getProperty("uefa.server", "http://addons.example") + "/version.txt");
        HttpURLConnection urlConnection = 
                (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        
        InputStream inputStream = urlConnection.getInputStream();
        byte buffer[] = new byte[8];
        int bytes = 0;
        float version = 0.0f;
        if((bytes=inputStream.read(buffer)) > 0) {
            version = Float.parseFloat(
                    new String(Arrays.copyOf(buffer, bytes)));
        }
        inputStream.close();
        prefs.edit().putFloat("htchange_content_version_available", version).commit();
        return version;
    }

}
