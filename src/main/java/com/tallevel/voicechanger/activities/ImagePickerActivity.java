/*
 * Produces the still image used when a recording is turned into a video. The image comes from a
 * bundled default frame, the gallery, or the camera, and the activity returns a file URI pointing
 * at AppConfig.VIDEO_IMAGE_PATH. The default button starts a background task directly; gallery and
 * camera first go through an external activity, and an OK result then starts the matching task.
 * The protected helpers cover the file work: one downloads a URI into a file, one writes a
 * downsampled JPEG to VIDEO_IMAGE_PATH, and one returns that path as the result and finishes.
 */
package com.tallevel.voicechanger.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.TrackerIds;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.tallevel.voicechanger.ads.FileUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.trueapp.changevoice.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends ActionBarActivity {

	protected ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cancelled by default, so leaving without a successful image reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        // setup UI
        setContentView(R.layout.activity_image_picker);

        //Evitar apagar la pantalla
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Manejo de la existencia de la c?mara o no
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
            findViewById(R.id.cameraImageButtonLayout).setVisibility(View.GONE);
        }

        //Dialogo de progreso
        progressDialog = DialogUtils.createProgressDialog(this,null,getString(R.string.loading) + "...",true);
        
        //Setup de Google Analytics
        ((VoiceChangerApplication) getApplication()).getTracker(TrackerIds.APP_TRACKER);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    @SuppressLint("InlinedApi")
	public void onClick(View v) {
    	
        switch (v.getId()) {
            case R.id.defaultImageButton:
            	
            	new FrameCopyTask(this).execute();
                
                break;
            case R.id.galleryImageButton:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, 100);

                break;
            case R.id.cameraImageButton:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full-size image to CAMERA_IMAGE_PATH instead of returning
                // it in the intent. That is why the request-200 branch checks only resultCode and
                // does not read data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.CAMERA_IMAGE_PATH)));
                startActivityForResult(intent, 200);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
            	// A gallery result needs a non-null data URI. Without one nothing runs, and the
            	// activity stays open with the cancelled result.
            	if(resultCode==RESULT_OK && data!=null && data.getData()!=null) {
            		if(AppConfig.DEBUG) {
            			Log.v("VOICE_CHANGER","Foto obtenida de galer?a: " + data.getData());
            		}
            		new GalleryImageTask(this,data).execute();
            	}
                break;
            case 200:
            	if(resultCode==RESULT_OK) {
            		new CameraCaptureTask(this).execute();
            	}
                break;
        }
    }

    /**
     * Fetches imageUri.toString() with an HTTP GET, allowing 5 s to connect and 20 s per read. The
     * bytes are copied in 4096-byte chunks into outputFile, opened through FileUtils. It returns
     * true only when the whole copy finishes; any exception is printed and yields false. Both
     * streams are closed in finally, whichever step failed.
     */
    protected boolean downloadImage(Uri imageUri,File outputFile) {
    	boolean ok = false;
    	InputStream is = null;
        OutputStream os = null;
        try {
			is = HttpRequest.get(imageUri.toString()).connectTimeout(5000).readTimeout(20000).stream();
			os = FileUtils.openOutputStream(this,outputFile);
            
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream. The loop stops on any value that is not positive.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return ok;
    }
    
    /**
     * Decodes the image in two passes over the source: the first reads only the bounds, the second
     * decodes the pixels. The StreamSource must therefore be able to open a fresh stream on each
     * call. The result is written as JPEG to VIDEO_IMAGE_PATH. It returns false on any exception,
     * including a null bitmap from an undecodable image.
     */
    protected boolean saveScaledImage(StreamSource streamSource) {
    	boolean ok = false;
    	InputStream is = null;
    	OutputStream os = null;
        try {
        	is = streamSource.openStream();
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inJustDecodeBounds = true;
        	BitmapFactory.decodeStream(is, null, options);
        	// Integer division by 320, for example 1280 / 320 = 4, which decodes at 320 pixels
        	// wide. BitmapFactory rounds a sample size down to a power of two, so 1000 / 320 = 3
        	// acts as 2, about 500 pixels wide. Widths under 640 give 0 or 1, and both decode at
        	// full size.
        	options.inSampleSize=options.outWidth / 320;
        	// The bounds-only decode has consumed the stream, so it is closed and a new one is
        	// opened for the real decode.
        	is.close();
        	is = streamSource.openStream();
        	os = FileUtils.openOutputStream(this, new File(AppConfig.VIDEO_IMAGE_PATH));
        	options.inJustDecodeBounds=false;
        	// RGB_565 keeps 2 bytes per pixel and drops alpha, which halves the bitmap's memory
        	// compared with ARGB_8888.
        	options.inPreferredConfig=Bitmap.Config.RGB_565;
        	Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        	// Quality 80 JPEG overwrites whatever was at VIDEO_IMAGE_PATH. recycle frees the pixel
        	// memory right away, instead of waiting for garbage collection.
        	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        	bitmap.recycle();
        	ok=true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return ok;
    }
    
	/**
	 * Returns a file URI for VIDEO_IMAGE_PATH without checking the file, so it should be called
	 * only after that file has been written successfully.
	 */
	protected void returnImageResult() {
		Intent returnIntent = new Intent();
    	returnIntent.setData(Uri.fromFile(new File(AppConfig.VIDEO_IMAGE_PATH)));
    	setResult(RESULT_OK,returnIntent);
    	finish();
	}
    
}
