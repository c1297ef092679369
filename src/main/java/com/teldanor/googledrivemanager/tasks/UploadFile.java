/*
 * Uploads a local file as text/plain into the given Drive folder. If a child of that folder has
 * the same title as the local file, only that child's content is replaced. Otherwise a new file is
 * inserted with the local name, a fixed description and the folder as its parent. The resulting
 * Drive ID goes into the manager's result, and the error text goes to the upload listener.
 */
package com.teldanor.googledrivemanager.tasks;

import android.os.AsyncTask;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ChildList;
import com.google.api.services.drive.model.ChildReference;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.teldanor.googledrivemanager.GDManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UploadFile extends AsyncTask<Void, Void, String>{

    private Drive service=null;
    private GDManager gd=null;
    private String folderID=null;
    private java.io.File fileContent=null;
    private GDManager.onUploadFileEndListener onUploadFileEndListener=null;
    
    public UploadFile(String folderID,java.io.File fileContent,Drive service, GDManager gd, GDManager.onUploadFileEndListener onUploadFileEndListener) {
        this.service = service;
        this.gd=gd;
        this.folderID=folderID;
        this.fileContent=fileContent;
        this.onUploadFileEndListener = onUploadFileEndListener;
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected String doInBackground(Void... params) {
        String errorMessage = null;
        
        File body = new File();
        body.setTitle(fileContent.getName());
        body.setDescription("data backup");
        body.setMimeType(GDManager.TEXT_PLAIN);
        // A null or empty folder ID returns NOTFOUND without any request and leaves the result
        // untouched.
        if (folderID==null || folderID.length()==0) {
            errorMessage=GDManager.NOTFOUND;
        } else {
            body.setParents(Arrays.asList(
                    new ParentReference().setId(folderID)));
            FileContent mediaContent = new FileContent(GDManager.TEXT_PLAIN, fileContent);
            
            try {
                Drive.Children.List fileList = service.children().list(folderID);
                ChildList files = fileList.execute();
                
                List<ChildReference> listfile = files.getItems();
                if (listfile!=null) {
                    File fileFound=null;
                    // Each child is fetched individually to read its title. The first title equal
                    // to the local file name is chosen.
                    for (ChildReference file : listfile) {
                        Drive.Files.Get getFile = service.files().get(file.getId());
                        File f = getFile.execute();
                        if (f.getTitle().equals(fileContent.getName())) {
                            fileFound=f;
                            break;
                        }
                    }
                    if (fileFound==null) {
                        File file = service.files().insert(body, mediaContent).execute();
                        gd.setResult(file.getId());    
                    } else {
                        // The existing metadata is sent back as fetched, so its title, description
                        // and parents stay. The description and parent prepared in body apply only
                        // to inserts.
                        service.files().update(fileFound.getId(), fileFound, mediaContent).execute();
                        gd.setResult(fileFound.getId());
                    }   
                } else {
                    // A folder whose child list comes back null is handled as empty, so the file
                    // is inserted.
                    File file = service.files().insert(body, mediaContent).execute();
                    gd.setResult(file.getId());
                }
            } catch (IOException e) {
                // Only IOException is caught here.
                errorMessage = e.getMessage();
            }
        }
        
        return errorMessage;
    }
    
    @Override
    protected void onPostExecute(String result) {
        onUploadFileEndListener.onUploadFileEnd(result);
    }
}
