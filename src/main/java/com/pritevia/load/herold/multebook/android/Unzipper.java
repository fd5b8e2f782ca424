/*
 * Unpacks a downloaded zip archive on a background thread and reports the outcome through a
 * WebAppInterface delegate. The constructor creates the target folder. doInBackground checks every
 * entry path, then extracts: cover_thumbs goes straight into the location, and any other archive
 * goes into a tmp subfolder. It records the archive size and any ZipException in fields that
 * onPostExecute reads on the UI thread. onPostExecute then reports a zero-size archive, a failure
 * or completion, and on completion it moves the extracted folder out of tmp.
 */
package com.pritevia.load.herold.multebook.android;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * This asynctask handles the unzipping of the files in order to have a responsive UI
 * @see android.os.AsyncTask
 */
public class Unzipper extends AsyncTask<String, Integer, Integer>{

    private AsyncTaskUnzipListener delegate; // used to comunicate with the webview (through webapp interface)
    private String _zipFile; // name of the zip file
    /**
     * Stays 0 if an exception is thrown before the size is read, so that case is reported as the
     * zero-size error.
     */
    private long fileSize;   // zip file size
    private String _location; // path to unzip folder
    private Date tsInit; // timestamp: used to track processing time
    /**
     * Set on the background thread and read in onPostExecute, which the AsyncTask runs after
     * doInBackground returns.
     */
    private Exception error;
    private String filenameWithoutExtension; // name without zip extension
    private String _password; // password used to unzip a file
    private boolean _usePassword; // indicates if the password is used
    private String _downloadId; // downloadId used to mark inApp purchases

    /**
     * The constructor
     * @param delegate used to communicate with the WebView
     * @param zipFile zip file name
     * @param location path to unzip and store the file
     * @param context
     * @param password used to unzip the file
     * @param usePassword boolean which indicates if password is used
     */
    public Unzipper(WebAppInterface delegate, String zipFile, String location, Context context, 
    		String password, boolean usePassword, String downloadId) {

        this._zipFile = zipFile;
        this._location = location;
        this._password = password;
        this._usePassword = usePassword;
        this._downloadId = downloadId;
        this.delegate = delegate;

        // Creates _location itself, because the empty suffix leaves the path unchanged.
        _dirChecker("");
    }
    
    /**
     * The params are not used; all inputs come from the constructor. Always returns null, so
     * onUnzipTaskComplete receives a null result.
     */
    protected Integer doInBackground(String... params) {
        tsInit = new Date();

        try {
            File zFile = new File(_zipFile);
            String filename = zFile.getName();
            // Cuts the name at the first ".zip", so "book.zip" gives "book". This name decides
            // where extraction goes and which folder is moved later.
            filenameWithoutExtension = filename.substring(0, filename.indexOf(".zip"));

            ZipFile zipFile = new ZipFile(_zipFile);
            String tempLocation;
            if (filenameWithoutExtension.equals("cover_thumbs")) {
                tempLocation = _location;
            } else {
                tempLocation = _location + "/tmp";
            }
            fileSize = zipFile.getFile().length();
            if (fileSize != 0) {
                // The password is applied only when one is wanted and the archive is actually
                // encrypted.
                if (_usePassword && zipFile.isEncrypted()) {
                    zipFile.setPassword(_password);
                }
                // Runs before extraction, so an archive with an entry outside tempLocation writes
                // nothing and ends in the failure path.
                checkEntries(zipFile, tempLocation);
                // extracts in this task's thread, so that a failure is thrown here
                zipFile.setRunInThread(false);
                zipFile.extractAll(tempLocation);
            }
        } catch (ZipException e) {
            e.printStackTrace();
            error = e;
        }
    return null;
    }

    protected void onProgressUpdate(Integer... progress) {
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        String errMessage;
        String errorCode;
        // The zero-size check comes first, so it takes priority over a recorded error.
        if (fileSize == 0) {
            errMessage = "File size is zero: Nothing to update?";
            errorCode = "-4711";
            delegate.onUnzipTaskFailed(errMessage, errorCode, _downloadId);
        } else {
            if (error != null) {
                System.out.println(error);
                errMessage = "Unpacking failed";
                errorCode = "-4712";
                delegate.onUnzipTaskFailed(errMessage, errorCode, _downloadId);
            } else {
                // Moves the folder named after the archive from under _location + "tmp/" into
                // _location. The result of renameTo is not checked before completion is reported.
                File oldFile = new File(_location + "tmp/" + filenameWithoutExtension);
                File dir = new File(_location);
                oldFile.renameTo(new File(dir, oldFile.getName()));
                delegate.onUnzipTaskComplete(result, _zipFile, _downloadId);
            }
        }
    }
    
    //Checks that every entry of the archive is extracted inside the destination folder
    private void checkEntries(ZipFile zipFile, String destination) throws ZipException {
        try {
            String base = new File(destination).getCanonicalPath();
            List headers = zipFile.getFileHeaders();
            if (headers == null) {
                return;
            }
            for (Object header : headers) {
                String name = ((FileHeader) header).getFileName();
                String target = new File(destination, name).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new ZipException("Entry is outside of the target dir: " + name);
                }
            }
        } catch (IOException e) {
            // I/O errors while resolving paths are rethrown as ZipException, so doInBackground
            // records them as an unpacking failure.
            throw new ZipException(e.getMessage(), e);
        }
    }

    //Checks if the folder structure exists and creates it otherwise
    private void _dirChecker(String dir) {
		// mkdirs creates any missing parents. Its result is not checked.
		File f = new File(_location + dir);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
