/*
 * Keeps the local progress file in step with a copy in a Google Drive app folder through a
 * GDManager, driven by asynchronous callbacks. initializeGB and prepareGB check the app folder and
 * store its id. synDataGD downloads the remote file, and processFile then copies it over the local
 * file, keeps the newer of the two by timestamp, or uploads local data when the remote file is
 * missing. Results reach the caller by casting the stored Context to onInitializeGDListener or
 * onSynDataGDListener. Because con, gd, downloadType and hideListerner are static, overlapping
 * syncs share them.
 */
package com.teldanor.orange.autoescuelas.synchronize;

import android.content.Context;
import android.util.Log;

import com.raldavel.R;
import com.teldanor.googledrivemanager.GDManager;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.entity.TestDataListContainer;
import com.teldanor.orange.autoescuelas.util.Connection;
import com.teldanor.orange.autoescuelas.util.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Synchronize {
	/**
	 * Preference keys under which the Drive folder id and file id are stored.
	 */
	private static String APPFOLDER = "APPFOLDER";
	private static String FILEID = "FILEID";
	
	private static Context con = null;
	private static GDManager gd = null;
	
	/**
	 * A value of 1 means no local file existed and 2 means the local file was loaded. synDataGD
	 * sets it, and the download callback switches it to 1 on NOTFOUND.
	 */
	private static int downloadType = 0;
	
	/**
	 * When true, the next upload completion reports onSynDataGD(null) and clears the flag. It is
	 * set only on the upload paths started by processFile or compareAndMergeFiles.
	 */
	private static boolean hideListerner = false;
	
	static final int REQUEST_ACCOUNT_PICKER = 1;
	static final int REQUEST_AUTHORIZATION = 2;

	/**
	 * Listener
	 */
	public static interface onInitializeGDListener {
        public void onInitializeGD(String error);
    }
	public static interface onSynDataGDListener {
        public void onSynDataGD(String error);
        public void finishSync();
    }
	
	/**
	 * Initialize the connection with GoogleDrive
	 * @param con
	 * @param gd
	 */
	public static void initializeGB(Context con, GDManager gd){
		// The callbacks read these static fields, so initializeGB must run before any sync to give
		// them a context and manager.
		Synchronize.con = con;
		Synchronize.gd = gd;
		
		String googleDriveSession = gd.init();
		
		// The folder check runs only when init returns a session; otherwise no initialize callback
		// fires.
		if(googleDriveSession != null){
			prepareGB(con, gd);
		}
	}
	
	/**
	 * Prepare de app for working with google api
	 * @param con
	 * @param drive
	 */
	public static void prepareGB(Context con, GDManager drive){
        drive.setCheckFolderEndListener(checkFolderEndListener);
        drive.checkFolder(con.getString(R.string.app_name));
	}
	private static GDManager.onCheckFolderEndListener checkFolderEndListener = new GDManager.onCheckFolderEndListener() {
		@Override
		public void onCheckFolderEnd(String error) {
			// On success, the folder id is stored under APPFOLDER and then passed as the argument
			// to onInitializeGD, so a non-null argument alone does not mean failure.
			if(error == null){
				Preferences.setPreference(con, APPFOLDER, gd.getResult());
				error = gd.getResult();
			}else{
				Log.d("Synchronize", "No se ha podido crear la carpeta en Google Drive: "+error);
			}
			
			if(con != null){
				((onInitializeGDListener) con).onInitializeGD(error);
			}
		}
	};
	
	/**
	 * Upload and save the configuration in my file and GoogleDrive in case it exists
	 */
	public static void uploadAndSaveConfiguration(Context con, GDManager gd){
        // Saves the singleton to FILE first, so the upload sends the current state.
        DataContainer.saveData(con);	
        File fileContent = new File(con.getFilesDir(), DataContainer.FILE);
        gd.setUploadFileEndListener(uploadFileEndListener);
        gd.uploadFile(Preferences.getPreference(con, APPFOLDER), fileContent);
	}
	private static GDManager.onUploadFileEndListener uploadFileEndListener = new GDManager.onUploadFileEndListener() {
		@Override
		public void onUploadFileEnd(String error) {
			// Stores the uploaded file's id, but notifies the context only when hideListerner was
			// set by a sync path.
			if(error == null){
				Preferences.setPreference(con, FILEID, gd.getResult());
				error = gd.getResult();
			}
			
			if(Synchronize.hideListerner){
				Synchronize.hideListerner = false;
				
				if(con != null){
					((onSynDataGDListener) con).onSynDataGD(null);
				}
			}
		}
	};
	
	
	public static void synDataGD(Context con, GDManager gd) {
		// Picks the branch processFile will take later; when a local file exists, it is also
		// loaded into the singleton now.
		if(!DataContainer.exitsFile(con)){
			downloadType = 1;
		}else{
			DataContainer.readData(con);
			downloadType = 2;
		}
		
		// When offline, downloadType is set and local data loaded, but nothing is downloaded and
		// no listener is called.
		if(Connection.isOnline(con)){
			Synchronize.hideListerner = false;
			
			gd.setOnDownloadFileEndListener(downloadFileEndListener);
			// Downloads FILE from the app folder and saves it locally as FILEGB for processFile to
			// use.
			gd.downloadFile(Preferences.getPreference(con, APPFOLDER), DataContainer.FILE, DataContainer.FILEGB);
		}
	}
	private static GDManager.onDownloadFileEndListener downloadFileEndListener = new GDManager.onDownloadFileEndListener() {
		@Override
		public void onDownloadFileEnd(String error) {
			// processFile receives null here; the result string replaces the error only after
			// processing.
			if(error == null){
				Preferences.setPreference(con, FILEID, gd.getResult());
				
				processFile(error);
				
				error = gd.getResult();
			}else{
				// NOTFOUND routes processFile to the upload branch so local data seeds the
				// remote file.
				if(error.equals(GDManager.NOTFOUND)){
					downloadType = 1;
				}
				
				processFile(error);
			}
		}
	};
	
	private static void processFile(String error){
		// With no local file and a successful download, the downloaded copy overwrites FILE byte
		// for byte through a channel transfer.
		if(downloadType == 1 && error == null){
			File fileSrc = new File(con.getFilesDir(), DataContainer.FILEGB);
			File fileDes = new File(con.getFilesDir(), DataContainer.FILE);
			
			FileChannel src = null;
	        FileChannel dest = null;
	        try {
	        	src = new FileInputStream(fileSrc).getChannel();
	        	dest = new FileOutputStream(fileDes).getChannel();
	            dest.transferFrom(src, 0, src.size());
	            
	        } catch (FileNotFoundException e){
	        	Log.d("processFile", "No existe el fichero "+fileSrc+" en el sistema");
	        	// Without the downloaded file the listener is not notified
	        	return;
			}catch (Exception e) {
				// Any other copy failure is reported to the listener as "Error 4".
				error = "Error 4";
				e.printStackTrace();
			}finally {
				try {
					if(src != null){
						src.close();
					}
					
					if(dest != null){
						dest.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if(downloadType == 1 && error.equals(GDManager.NOTFOUND)){
			hideListerner = true;
			uploadAndSaveConfiguration(con, gd);
		}else if(downloadType == 2){
			if(error == null){
				// When both copies exist, they are resolved by timestamp. A NOTFOUND error uploads
				// the local file, and any other error becomes "Error 4".
				compareAndMergeFiles();
			}else if(error.equals(GDManager.NOTFOUND)){
				hideListerner = true;
				uploadAndSaveConfiguration(con, gd);
			}else{
				error = "Error 4";
			}
		}
		
		// The listener is called here on every path except a missing download file. On the upload
		// paths it is called again with null once the upload finishes.
		if(con != null){
			((onSynDataGDListener) con).onSynDataGD(error);
		}
	}
	
	/**
	 * Reads both files fresh and keeps the one with the larger timestamp as a whole, with no
	 * per-entry merge. For example, local 200 and remote 150 saves the local copy, installs it and
	 * uploads it, while local 100 and remote 150 writes the remote copy to FILE and installs it.
	 * Equal timestamps change nothing.
	 */
	private static void compareAndMergeFiles() {
		TestDataListContainer local = DataContainer.readData(con, DataContainer.FILE);
		TestDataListContainer remote = DataContainer.readData(con, DataContainer.FILEGB);
		
		if(local.getTimestamp() != remote.getTimestamp()){
			if(local.getTimestamp() > remote.getTimestamp()){
				DataContainer.saveData(con, local);
				
				TestData.getInstance().setData(local);
				
				hideListerner = true;
				uploadAndSaveConfiguration(con, gd);
			}else{
				DataContainer.saveData(con, remote);
				
				TestData.getInstance().setData(remote);
			}
		}
	}
}
