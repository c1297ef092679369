/*
 * Replaces the content of the Drive file with the given ID with a local file, sent as text/plain.
 * The file's current metadata is fetched first and sent back unchanged alongside the new content.
 * The outcome goes to the same upload listener used by UploadFile.
 */
package com.teldanor.googledrivemanager.tasks;

import android.os.AsyncTask;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.teldanor.googledrivemanager.GDManager;

public class UploadFileById extends AsyncTask<Void, Void, String>{

    private Drive service=null;
    private GDManager gd=null;
    private String fileID=null;
    private java.io.File fileContent=null;
    private GDManager.onUploadFileEndListener onUploadFileEndListener=null;
    
    public UploadFileById(String fileID,java.io.File fileContent,Drive service, GDManager gd, GDManager.onUploadFileEndListener onUploadFileEndListener) {
        this.service = service;
        this.gd=gd;
        this.fileID=fileID;
        this.fileContent=fileContent;
        this.onUploadFileEndListener = onUploadFileEndListener;
    }
    
    @Override
    protected String doInBackground(Void... params) {
        String errorMessage = null;
        
        try {
            FileContent mediaContent = new FileContent(GDManager.TEXT_PLAIN, fileContent);
            // The metadata is fetched so the update keeps the file's existing title and
            // properties.
            Drive.Files.Get getFile = service.files().get(fileID);
            File f = getFile.execute();
            service.files().update(fileID, f, mediaContent).execute();
            // The result is the ID passed in, set only after the update call returns.
            gd.setResult(fileID);    
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }
        
        return errorMessage;
    }
    
    @Override
    protected void onPostExecute(String result) {
        onUploadFileEndListener.onUploadFileEnd(result);
    }
}
