package com.tallevel.voicechanger.ads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import storage.saf.KitkatSaf;

public class FileUtils {
	
	/**
	 * Copiar fichero
	 * 
	 * @param context El contexto
	 * @param origen Ruta del fichero origen
	 * @param dest Ruta del fichero destino
	 * 
	 * @return TRUE si la copia se pudo completar, o FALSE en caso contrario.
	 */
	public static boolean copyFile(Context context, String origen, String dest) {
		// Convenience overload that takes paths instead of File objects.
		return copyFile(context, new File(origen),new File(dest));
	}
	
	/**
	 * Copiar fichero
	 * 
	 * @param context El contexto
	 * @param origen Fichero origen
	 * @param dest Fichero destino
	 * 
	 * @return TRUE si la copia se pudo completar, o FALSE en caso contrario.
	 */
	public static boolean copyFile(Context context, File origen, File dest) {
		// Any failure while opening, reading, writing or flushing makes the result false. Both
		// streams are still closed, and close errors are only logged.
		boolean result = true;
		
		InputStream input = null;
		OutputStream output = null;
		
		try {
		    input = new FileInputStream(origen);
		    // The output may come from KitkatSaf when a plain FileOutputStream cannot be opened.
		    output = openOutputStream(context, dest);
		   
		    // transfer bytes from the inputfile to the outputfile
		    byte[] buffer = new byte[4096];
		    int count = 0;
		    // read returns -1 at end of file; the loop also stops on a zero-length read.
		    while ((count = input.read(buffer)) > 0){
		    	output.write(buffer, 0, count);
		    }
	
		    output.flush();
		}
		catch(Exception e) {
			e.printStackTrace();
			
			result = false;
		}
		finally {
		    if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}
		
		return result;
	}
	
	/**
	 * Borrar recursivamente un fichero o un directorio completo
	 * @param fileOrDirectory El fichero o directorio a borrar
	 */
	public static void deleteRecursively(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory()) {
	        // Children are removed first because File.delete fails on a non-empty directory.
	        // Delete results are not checked.
	        for (File child : fileOrDirectory.listFiles()) {
	        	deleteRecursively(child);
	        }
	    }

	    fileOrDirectory.delete();
	}	
	
	/**
	 * Obtener un OutputStream
	 * 
	 * @param context El contexto
	 * @param file Ruta del fichero
	 * @return El OutputStream
	 */
	public static OutputStream openOutputStream(Context context, File file) throws IOException {
		OutputStream output = null;
		
		try {
			// intentar con FileOutputStream
			output = new FileOutputStream(file);
		}
		catch(FileNotFoundException ex) {
			// On API 19 and later, a failed direct open is retried through KitkatSaf. On older
			// versions the original exception is rethrown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// probar con KitkatSaf
				output = new KitkatSaf(context.getContentResolver(), file).getOutputStream();
			}
			else {
				throw ex;
			}
		}
		
		return output;
	}


    public static void copyRawResource(Context context, int resId, File outputFile) throws IOException {
        // Overwrites outputFile if it already exists. Both streams are closed on every path.
        try (FileOutputStream outputStream = new FileOutputStream(outputFile);
             InputStream inputStream = context.getResources().openRawResource(resId)) {
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
        }
    }

	
	/**
	 * Obtener un nombre único para un fichero.
	 * Si ya existe un fichero con el nombre especificado en la ruta especificada, se generará un nuevo nombre sin repetir ningún otro fichero de la misma ruta.
	 * 
	 * @param path Ruta
	 * @param filename Nombre del fichero
	 * @return Fichero con nombre único
	 */
	public static File getUniqueFile(String path, String filename) {
		return makeUniqueFile(new File(path,filename));
	}
	
	/**
	 * Obtener un nombre único para un fichero.
	 * Si ya existe un fichero con el mismo nombre en la misma ruta (directorio padre), se generará otro nombre en la misma ruta (directorio padre).
	 * 
	 * @param file El fichero
	 * @return Fichero con nombre único
	 */
	public static File makeUniqueFile(File file) {
		
		// An existing "voice.mp3" yields "voice_1.mp3", then "voice_2.mp3"… The suffix is always
		// built from the original base name, so suffixes never pile up ("voice_1_1"). Without an
		// extension the result is "voice_1".
		if (file.exists()) {
			String basename = getBaseName(file.getName());
			String extension = getExtension(file.getName());
			int count = 1;
			 
			while (file.exists()) {
				file = new File(file.getParentFile(),basename + "_" + count++ + (extension.length() > 0 ? "." + extension : ""));
				
			}
			
		}
		
		return file;
	}    
	
	/**
	 * Devuelve la extensión del fichero
	 * 
	 * @param fileName Nombre del fichero
	 * @return Extensión del fichero
	 */
	public static String getExtension(String fileName) {
		String result = "";
		
		// Uses the last dot: "a.b.mp3" -> "mp3". A trailing dot gives "" and no dot gives "".
		if (fileName.lastIndexOf(".") != -1) {
			result = fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());
		}		
		
		return result;
	}
	
	/**
	 * Devuelve el nombre sin extensión de un fichero
	 * 
	 * @param fileName Nombre de fichero
	 * @return Nombre de fichero sin extensión
	 */
	public static String getBaseName(String fileName) {
		String result = fileName;
		
		if (fileName.lastIndexOf(".") != -1) {
			// "a.b.mp3" -> "a.b". For ".nomedia" the base name is "".
			result = fileName.substring(0,fileName.lastIndexOf("."));
		}
		
		return result;
	}
	
	/**
	 * Crear o eliminar el fichero .nomedia
	 * 
	 * @param directory El directorio donde se debe crear el fichero .nomedia
	 * @param noMedia TRUE para crear el fichero .nomedia, o FALSE para eliminarlo
	 * @return TRUE si la operación se realizó correctamente o FALSE si la operación ha fallado o si la ruta especificada no es una carpeta.
	 */
	public static boolean setNoMedia(File directory, boolean noMedia) {
		boolean result = false;
		
		// Returns false when given a non-directory. It returns true when .nomedia is already in
		// the requested state.
		if (directory.isDirectory()) {
			File noMediaFile = new File(directory, ".nomedia");
			
			if (noMedia && !noMediaFile.exists()) {
				try {
					result = noMediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if (!noMedia && noMediaFile.exists()) {
				result = noMediaFile.delete();
			}
			else {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * The file behind a URI: a file: URI gives its path, a content: URI the file its _data column
	 * names, if any; anything else gives null.
	 */
	public static File getFile(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return new File(uri.getPath());
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				try {
					int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (cursor.moveToFirst() && column >= 0 && cursor.getString(column) != null) {
						return new File(cursor.getString(column));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
