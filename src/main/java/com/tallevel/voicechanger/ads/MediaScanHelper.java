package com.tallevel.voicechanger.ads;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans one file as soon as it is constructed. The connection is closed again when the scan
 * completes.
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
	
	private File file;
	private Context context;
	private int mode = 0;
	private MediaScannerConnection connection;
	/*
	 * Modos:
	 * 0 : Sin borrar los datos entra la BD de ficheros multimedia
	 * 1 : Borrar los datos de la BD si el tamaño del archivo es 0 (Solo usar para archivos creados con File.createNewFile())
	 */
	
	/**
	 * @param context El Contexto
	 * @param file El archivo a scanear
	 * @param mode Modo:
	 * 0 : Sin borrar los datos entra la BD de ficheros multimedia
	 * 1 : Borrar los datos de la BD si el tamano del archivo es 0 (Solo usar para archivos creados con File.createNewFile())
	 * 
	 */
	public MediaScanHelper(Context context, File file, int mode) {
		this.file = file;
		this.context = context;
		this.mode = mode;
		
		// connect() is asynchronous; the scan is started from onMediaScannerConnected.
		connection = new MediaScannerConnection(context, this);
		
		connection.connect();
	}
	
	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), null);
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
		
		// Mode 1 deletes the file if it is empty, and removes the scanned MediaStore row whenever
		// a URI was returned, whatever the file size.
		if (mode == 1) {
			if (file != null && file.exists() && file.isFile()) {
				if (file.length() == 0) {
					file.delete();
				}
			}
			
			if(uri != null) {
				context.getContentResolver().delete(uri, null, null);
			}
		}
	}
}
