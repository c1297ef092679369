/*
 * Persists test progress to a private app file in a line-based format and reads it back. The first
 * line is the timestamp, the second is the encrypted JSON of the AutoInfo, and each further line
 * is key#json of one TestDataContainer. One saveData overload writes the TestData singleton's
 * container and the other writes a given container, both always to FILE. One readData overload
 * loads FILE into the singleton, and the other parses any named file into a new container. Jackson
 * is set to read and write fields of any visibility, so the entities need no getters or setters
 * for it.
 */
package com.teldanor.orange.autoescuelas.synchronize;

import android.content.Context;

import com.teldanor.orange.autoescuelas.entity.AutoInfo;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.entity.TestDataContainer;
import com.teldanor.orange.autoescuelas.entity.TestDataListContainer;
import com.teldanor.orange.autoescuelas.util.SecureData;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

public class DataContainer {
	/**
	 * FILE is the local progress file, and FILEGB is the name under which Synchronize stores the
	 * downloaded remote copy.
	 */
	public static final String FILE = "TestProgress.json";
	public static final String FILEGB = "TestProgressGB.json";
	
	/**
	 * Save de info in local
	 * @param con
	 */
	public static void saveData(Context con){
		FileOutputStream fos;
		try {
			ObjectMapper mapper = new ObjectMapper();
			// With field visibility set to ANY, Jackson serializes private fields directly instead
			// of using accessors.
			mapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
			
			String progress = TestData.getInstance().getData().getTimestamp()+"\n";
			// Only the AutoInfo line is encrypted; the per-key entry lines that follow are plain
			// JSON.
			progress+=SecureData.encryptData(mapper.writeValueAsString(TestData.getInstance().getData().getAutoInfo()), con);
			
			for(int i=0; i<TestData.getInstance().getData().getData().size(); i++){
				int key = TestData.getInstance().getData().getData().keyAt(i);

				TestDataContainer data = TestData.getInstance().getData().getData().get(key);
				progress+="\n"+key+"#"+mapper.writeValueAsString(data);
			}
			
			// MODE_PRIVATE replaces any existing file, so each save rewrites the whole progress.
			fos = con.openFileOutput(FILE, Context.MODE_PRIVATE);
			fos.write(progress.getBytes());
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Save de info in local
	 * @param con
	 */
	public static void saveData(Context con, TestDataListContainer data){
		FileOutputStream fos;
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
			
			// Uses the same line format as the singleton overload, but writes the passed container
			// to FILE.
			String progress = data.getTimestamp()+"\n";
			progress+=SecureData.encryptData(mapper.writeValueAsString(data.getAutoInfo()), con);
			
			for(int i=0; i<data.getData().size(); i++){
				int key = data.getData().keyAt(i);

				TestDataContainer datas = data.getData().get(key);
				progress+="\n"+key+"#"+mapper.writeValueAsString(datas);
			}
			
			fos = con.openFileOutput(DataContainer.FILE, Context.MODE_PRIVATE);
			fos.write(progress.getBytes());
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read de content of the file and save the value in the Entity
	 * @param con
	 */
	public static void readData(Context con){
		try {
			// If FILE is absent, the FileNotFoundException is swallowed and the singleton stays
			// unchanged. Other errors are printed, possibly after part of the file has already
			// been applied.
			FileInputStream fstream = con.openFileInput(FILE);
			
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			try{
				ObjectMapper mapper = new ObjectMapper();
				mapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
				
				// The lines must be read in the order saveData wrote them: timestamp, encrypted
				// AutoInfo, then entries.
				String line = br.readLine();
				TestData.getInstance().getData().setTimestamp(Long.parseLong(line));
				line = br.readLine();
				line = SecureData.decryptData(line, con);
				AutoInfo autoInfo = mapper.readValue(line, AutoInfo.class);
				TestData.getInstance().getData().setAutoInfo(autoInfo);

				// Entries are put into the singleton's existing collection, so keys from the file
				// overwrite matching keys and other keys stay.
				while((line = br.readLine()) != null){
					// Only the text before the first '#' is taken as the key and the next token as
					// the JSON.
					StringTokenizer tokens = new StringTokenizer(line, "#");
					String key = tokens.nextToken();
					line = tokens.nextToken();
					TestDataContainer data = mapper.readValue(line, TestDataContainer.class);
					TestData.getInstance().getData().getData().put(Integer.parseInt(key), data);
				}
			}finally {
				br.close();
			}
		} catch (FileNotFoundException e) {
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read the content of the file and return it
	 * @param con
	 */
	public static TestDataListContainer readData(Context con, String file){
		// Returned even on failure, so a missing or unreadable file yields a container holding
		// only whatever was parsed before the error.
		TestDataListContainer tdata = new TestDataListContainer();
		try {
			FileInputStream fstream = con.openFileInput(file);
			
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			try{
				ObjectMapper mapper = new ObjectMapper();
				mapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
				
				String line = br.readLine();
				tdata.setTimestamp(Long.parseLong(line));
				line = br.readLine();
				line = SecureData.decryptData(line, con);
				AutoInfo autoInfo = mapper.readValue(line, AutoInfo.class);
				tdata.setAutoInfo(autoInfo);

				// The next line is read before the put, so the loop ends when readLine returns
				// null after the last entry.
				line = br.readLine();
				while(line != null){
					StringTokenizer tokens = new StringTokenizer(line, "#");
					String key = tokens.nextToken();
					line = tokens.nextToken();
					TestDataContainer data = mapper.readValue(line, TestDataContainer.class);
					line = br.readLine();
					tdata.getData().put(Integer.parseInt(key), data);
				}
			}finally {
				br.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return tdata;
	}
	
	
	/**
	 * Checks only whether the local FILE exists, not whether it can be parsed.
	 */
	public static boolean exitsFile(Context con){
		File f = new File(con.getFilesDir(), FILE);
		return f.exists();
	}
}
