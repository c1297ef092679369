/*
 * Looks on Drive, on a background thread, for an item titled exactly as the given name that is not
 * explicitly trashed, and stores its ID in the shared GDManager result. If no such item exists, it
 * creates a folder with that name under the root folder reported by the about call, and stores the
 * new ID instead. Matching is by title alone, so a plain file with that name also counts. The
 * error text, which is null on success, goes to the end listener on the UI thread.
 */
package com.teldanor.googledrivemanager.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.teldanor.googledrivemanager.GDManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CheckFolder extends AsyncTask<Void, Void, String>{

    private Drive service=null;
    private GDManager gd=null;
    private String name=null;
    private GDManager.onCheckFolderEndListener onCheckFolderEndListener=null;
    
    public CheckFolder(String name, Drive service, GDManager gd, GDManager.onCheckFolderEndListener onCheckFolderEndListener) {
        this.service = service;
        this.gd=gd;
        this.name = name;
        this.onCheckFolderEndListener = onCheckFolderEndListener;
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected String doInBackground(Void... params) {
        String errorMessage = null;
        try {
            // The about call is made first because its root folder ID is the parent used if a
            // folder has to be created.
            About about = service.about().get().execute();
            Drive.Files.List request = service.files().list();
            // Every page of results is searched.
            FileList files = request.execute();
            List<File> listfile = files.getItems();
            // Paging continues while the next-page token is non-null and non-empty, and each later
            // page is appended to the first page's list. For example, three pages of 100 items
            // give one list of 300 to search.
            while (files.getNextPageToken() != null && files.getNextPageToken().length() > 0) {
                files = request.setPageToken(files.getNextPageToken()).execute();
                listfile.addAll(files.getItems());
            }
            if (listfile != null) {
                boolean exist=false;
                for (File file : listfile) {                    
                    if (file.getTitle().equals(name)) {
                        // The trashed flag is a Boolean that may be absent. Null is treated like
                        // false, so only an explicit true skips the entry and lets the search go
                        // on.
                        if (file.getExplicitlyTrashed()==null) {
                            gd.setResult(file.getId());
                            exist=true;
                            break;
                        } else {
                            if (!file.getExplicitlyTrashed()) {
                                gd.setResult(file.getId());
                                exist=true;
                                break;
                            }
                        }
                    }
                }
                
                // Creation happens only when no untrashed match was found. A found item leaves
                // errorMessage null.
                if (!exist) {
                    errorMessage = createFolder(about.getRootFolderId());
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            ((Activity) gd.getCon()).startActivityForResult(
                    e.getIntent(), GDManager.REQUEST_AUTHORIZATION);
                // The authorization screen is launched with REQUEST_AUTHORIZATION so the host
                // Activity receives its outcome. This task still ends with the exception message
                // as its error, so the caller must retry after authorization.
                errorMessage = e.getMessage();
        } catch (IOException e) {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }
    
    @Override
    protected void onPostExecute(String result) {
        // Null means success. The found or created ID is then read from the manager's getResult().
        onCheckFolderEndListener.onCheckFolderEnd(result);
    }
    
    private String createFolder(String rootFolderId) {
        String errorMessage=null;
        File body = new File(); 
        body.setTitle(name);
        body.setDescription(name);
        body.setMimeType(GDManager.FOLDER);
        // A parent is set only for a non-empty root ID. Otherwise the insert carries no parent.
        if (rootFolderId!=null && rootFolderId.length()>0) {
            body.setParents(Arrays.asList(
                    new ParentReference().setId(rootFolderId)));
        } 
        
        File file = null;
        try {
            file = service.files().insert(body).execute();
            // The result is overwritten only after the insert succeeds. On failure the previous
            // result stays and the message is returned.
            gd.setResult(file.getId());
        } catch (IOException e) {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }
}
