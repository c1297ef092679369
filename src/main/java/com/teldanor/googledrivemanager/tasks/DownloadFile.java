/*
 * Finds a file by exact title among the children of a Drive folder and saves its content into the
 * app's private files under the destination name. One children request is made, and each child is
 * then fetched by ID to read its title; the first match wins. On success the result holds the
 * Drive file ID. When the folder ID is null, no match exists or the match has no download URL, the
 * error is NOTFOUND. Network and IO failures report the exception message to the download
 * listener.
 */
package com.teldanor.googledrivemanager.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ChildList;
import com.google.api.services.drive.model.ChildReference;
import com.google.api.services.drive.model.File;
import com.teldanor.googledrivemanager.GDManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DownloadFile extends AsyncTask<Void, Void, String>{

    private Drive service=null;
    private GDManager gd=null;
    private String folderID=null;
    private String fileNameSrc=null;
    private String fileNameDes=null;
    private GDManager.onDownloadFileEndListener onDownloadFileEndListener=null;
    
    public DownloadFile(String folderID,String fileNameSrc,String fileNameDes,Drive service, GDManager gd, GDManager.onDownloadFileEndListener onDownloadFileEndListener) {
        this.service = service;
        this.gd=gd;
        this.folderID=folderID;
        this.fileNameSrc=fileNameSrc;
        this.fileNameDes=fileNameDes;
        this.onDownloadFileEndListener = onDownloadFileEndListener;
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected String doInBackground(Void... params) {
        String errorMessage = null;
        try {
            // Only null is rejected here; an empty ID still goes to the children request.
            if (folderID==null) {
                Log.d("DownloadFile","El Id de la carpeta está vacía");
                errorMessage=GDManager.NOTFOUND;
            } else {            
                Drive.Children.List fileList = service.children().list(folderID);
                ChildList files = fileList.execute();
                
                List<ChildReference> listfile = files.getItems();
                if (listfile!=null) {
                    File fileFound = null;
                    for (ChildReference file : listfile) {
                        // A child reference carries only an ID, so every child checked costs one
                        // extra get request before its title can be compared.
                        Drive.Files.Get getFile = service.files().get(file.getId());
                        File f = getFile.execute();
                        if (f.getTitle().equals(fileNameSrc)) {
                            fileFound=f;
                            break;
                        }
                    }
                    // An entry with no download URL, such as a folder, is treated the same as no
                    // match.
                    if (fileFound!=null && fileFound.getDownloadUrl()!=null && fileFound.getDownloadUrl().length()>0) {
                        // The request factory comes from the Drive service, so this plain GET
                        // carries the same credential as the API calls.
                        HttpResponse resp = service.getRequestFactory()
                                .buildGetRequest(new GenericUrl(fileFound.getDownloadUrl())).execute();
                
                        FileOutputStream fos;
                        // MODE_PRIVATE replaces any existing file of that name in the app's files
                        // directory.
                        fos = gd.getCon().openFileOutput(fileNameDes,Context.MODE_PRIVATE);
                        try {
                            // The whole body is read into memory first and then written in a
                            // single call.
                            fos.write(readInputStream(resp.getContent()));
                        } finally {
                            // Closing and disconnecting run even if the write throws, and the
                            // exception then reaches the IOException handler.
                            fos.close();
                            resp.disconnect();
                        }
                        // The ID is stored only after the content has been written.
                        gd.setResult(fileFound.getId());    
                    } else {
                        // The result is cleared so the caller does not read an ID left by an
                        // earlier task on the same manager.
                        gd.setResult("");
                        errorMessage = GDManager.NOTFOUND;
                    }
                } else {
                    gd.setResult("");
                    errorMessage = GDManager.NOTFOUND;
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            ((Activity) gd.getCon()).startActivityForResult(
                    e.getIntent(), GDManager.REQUEST_AUTHORIZATION);
                errorMessage = e.getMessage();
        } catch (IOException e) {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }
    
    @Override
    protected void onPostExecute(String result) {
        // A null result means the file was saved.
        onDownloadFileEndListener.onDownloadFileEnd(result);
    }
    
    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes the input and
     * returns all the bytes.
     */
    private byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            stream.write(b, 0, n);
        }
        
        in.close();
        
        return stream.toByteArray();
    }
}
