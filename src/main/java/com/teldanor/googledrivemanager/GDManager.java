package com.teldanor.googledrivemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.teldanor.googledrivemanager.tasks.CheckFolder;
import com.teldanor.googledrivemanager.tasks.DownloadFile;
import com.teldanor.googledrivemanager.tasks.UploadFile;
import com.teldanor.googledrivemanager.tasks.UploadFileById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Drive client for one Activity. Each operation runs as an AsyncTask, reports its error
 * message (null on success) to a listener, and leaves the Drive id it found or created in result.
 */
public class GDManager {

    
    public interface onCheckFolderEndListener {
        public void onCheckFolderEnd(String errorMessage);
    }
    
    public interface onUploadFileEndListener {
        public void onUploadFileEnd(String errorMessage);
    }
    
    public interface onDownloadFileEndListener {
        public void onDownloadFileEnd(String errorMessage);
    }
    
    /**
     * Error text the tasks return when a folder id is missing or no file matches.
     */
    public final static String NOTFOUND = "NOT FOUND";
    public final static String FOLDER = "application/vnd.google-apps.folder";
    public final static String TEXT_PLAIN = "text/plain";
    
    public final static String PREF_AUTH_TOKEN = "authToken";
    /**
     * Preference key holding the chosen account, read back by init.
     */
    public static String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Root URL of the Drive service, Drive's own unless a run points it elsewhere.
     */
    public static String ROOT_URL = Drive.DEFAULT_ROOT_URL;
    
    private Drive service;
    private HttpTransport transport;
    private JsonFactory jsonFactory;
    private GoogleAccountCredential credential;
    
    private Context con = null;
    private String accountName = null;
    private onCheckFolderEndListener onCheckFolderEndListener = null;
    private onUploadFileEndListener onUploadFileEndListener = null;
    private onDownloadFileEndListener onDownloadFileEndListener = null;
    
    private String result = "";

    private SharedPreferences settings;
    
    /**
     * Request codes passed to startActivityForResult. The host Activity's onActivityResult must
     * check for these values.
     */
    public static final int REQUEST_ACCOUNT_PICKER = 1;
    public static final int REQUEST_AUTHORIZATION = 2;

    /**
     * con must be an Activity. The constructor casts it for preferences, and init and the tasks
     * cast it to launch screens. service stays null until setAccountName runs.
     */
    public GDManager(Context con) {
        this.service = null;
        this.transport = AndroidHttp.newCompatibleTransport();
        this.jsonFactory = new GsonFactory();
        this.con = null;
        this.accountName = null;
        this.onCheckFolderEndListener = null;
        this.onUploadFileEndListener = null;
        this.onDownloadFileEndListener = null;
        this.result = "";
        
        
        setCon(con);
        // Preferences where the selected account name is stored
        settings = ((Activity) con).getPreferences(Context.MODE_PRIVATE);
        // Full Drive scope, which is needed to list, create and update files that are not
        // restricted to this app.
        List<String> list = new ArrayList<String>();
        list.add(DriveScopes.DRIVE);
        credential = GoogleAccountCredential.usingOAuth2(con, list);
    }

    /**
     * Comprueba si un determinado directorio existe.
     * @param name El nombre del directorio a crear.
     */
    public void checkFolder(String name) {
        // The listener is captured when this is called, so set it beforehand. A setter called
        // later does not reach a task that is already running.
        CheckFolder root = new CheckFolder(name,service,this,onCheckFolderEndListener);
        root.execute();
    }
    
    /**
     *  Carga el fichero que se le pasa al directorio indicado.
     * @param folderID El ID de la carpeta a la cual se quiere subir el fichero.
     * @param fileContent El fichero que se quiere subir al directorio.
     */
    public void uploadFile(String folderID,File fileContent) {
        // uploadFile and uploadFileById report to the same upload listener.
        UploadFile root = new UploadFile(folderID,fileContent,service,this,onUploadFileEndListener);
        root.execute();
    }
    
    /**
     *  Actualiza en el servidor el fichero con el ID indicado.
     * @param fileID El ID del fichero el cual se quiere actualizar en el servidor.
     * @param fileContent El fichero que se quiere subir al directorio.
     */
    public void uploadFileById(String fileID,File fileContent) {
        UploadFileById root = new UploadFileById(fileID,fileContent,service,this,onUploadFileEndListener);
        root.execute();
    }
    
    /**
     *  Descarga el fichero indicado.
     * @param folderID El ID de la carpeta  de donde se quiere descargar el fichero.
     * @param fileNameSrc El nombre del fichero a descargar.
     * @param fileNameDes El nombre local que tendrá el fichero.
     */
    public void downloadFile(String folderID,String fileNameSrc,String fileNameDes) {
        DownloadFile root = new DownloadFile(folderID,fileNameSrc,fileNameDes,service,this,onDownloadFileEndListener);
        root.execute();
    }
    
    /**
     * Establece el nombre de la cuenta de Google que va a ser utilizada.
     * @param accountName El nombre de la cuenta de Google.
     * @param update boolean Si se guarda el nombre para usar en futuras ejecuciones de la aplicación.
     */
    public void setAccountName(String accountName,boolean update) {
        // update=true persists the name with a synchronous commit, so init can reuse it on the
        // next launch.
        if (update) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_ACCOUNT_NAME, accountName);
            editor.commit();
        }
        
        credential.setSelectedAccountName(accountName);
        // The Drive client is rebuilt on every account change, so later tasks use the new account.
        service = getDriveService(credential);
        this.accountName = accountName;
    }
    
    private Drive getDriveService(GoogleAccountCredential credential) {
        return new Drive.Builder(transport, jsonFactory, credential)
                .setRootUrl(ROOT_URL).build();
    }

    /**
     * Obtiene la cuenta por defecto a partir de la configuración guardada.
     * Sino hay ninguna configuración muestra la ventana de selección de cuenta.
     */
    
    public String init() {
        // Returns null when the account chooser is launched. The picked name comes back in
        // onActivityResult with REQUEST_ACCOUNT_PICKER and must then be passed to setAccountName.
        if (accountName == null) {
            if (settings.getString(PREF_ACCOUNT_NAME, null)!=null) {
                // A stored name is reused without being written again (update=false).
                setAccountName(settings.getString(PREF_ACCOUNT_NAME,null),false);
            } else {
                Intent intentAccount = credential.newChooseAccountIntent();
                ((Activity)con).startActivityForResult(intentAccount, REQUEST_ACCOUNT_PICKER);
            }
        } 
        return accountName;
    }
    
    public void setCon(Context con) {
        this.con = con;
    }

    public Context getCon() {
        return con;
    }

    /**
     * All tasks share this field. Read it inside the listener callback, because the next task
     * overwrites it.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
    
    public void setCheckFolderEndListener(onCheckFolderEndListener onCheckFolderEndListener) {
        this.onCheckFolderEndListener = onCheckFolderEndListener;
    }
    
    public void setUploadFileEndListener(onUploadFileEndListener onUploadFileEndListener) {
        this.onUploadFileEndListener = onUploadFileEndListener;
    }

    public onCheckFolderEndListener getCheckFolderEndListener() {
        return onCheckFolderEndListener;
    }
    
    public onUploadFileEndListener getUploadFileEndListener() {
        return onUploadFileEndListener;
    }

    public void setOnDownloadFileEndListener(onDownloadFileEndListener onDownloadFileEndListener) {
        this.onDownloadFileEndListener = onDownloadFileEndListener;
    }

    public onDownloadFileEndListener getOnDownloadFileEndListener() {
        return onDownloadFileEndListener;
    }    
}
