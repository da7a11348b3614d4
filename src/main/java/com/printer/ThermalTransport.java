/*
 * Turns a Bitmap, or an image file decoded into one, into printer-ready bytes by running
 * BitmapEncoder into an in-memory buffer. Both encode methods share the public encodedData field,
 * which holds the latest result and is cleared at the start of each call. Failures are recorded in
 * PrinterErrors and signalled by a null return.
 */
package com.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ThermalTransport extends PrinterConnection {

    /**
     * Passes the transport type and address through to PrinterConnection unchanged.
     */
    public ThermalTransport(VAR.TransType type,String address){
        super(type,address);
    }

   
    @Override
	public void release() {
	}


    public byte[] encodedData = null;
    @Override
    public byte[] encodeBitmap(Bitmap image){
        // Cleared first so a failed call leaves null here instead of the previous result.
        encodedData = null;
        BitmapEncoder pe = new BitmapEncoder(image);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int status = 0;
        try{
            status = pe.encode(baos);
        }catch(Exception e){
            PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
            return null;
        }

        // Only status 1 counts as success; any other status, or an exception, sets
        // ERROR_ENCODE_FAILED and yields null.
        if( status == 1 ){
            encodedData = baos.toByteArray();
        }else{
            PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
        }

        return encodedData;
    }

    @Override
    public byte[] encodeBitmapFile(String imageFile){
        encodedData = null;
        if( !PathValidator.isValid(imageFile) ){
            // An invalid path sets ERROR_FILE_NOT_FOUND, and a file that does not decode sets
            // ERROR_BITMAP_DECODE.
            PrinterErrors.setLastError(PrinterErrors.ERROR_FILE_NOT_FOUND);
            return null;
        }

        Bitmap bitmap = null;
        try{
            // decodeFile returns null rather than throwing for unreadable or unsupported data, so
            // the null check below is the usual failure path.
            bitmap = BitmapFactory.decodeFile(imageFile);
        }catch(Exception e){
            PrinterErrors.setLastError(PrinterErrors.ERROR_BITMAP_DECODE);
            return null;
        }
        if( bitmap == null ){
            PrinterErrors.setLastError(PrinterErrors.ERROR_BITMAP_DECODE);
            return null;
        }

        // From here on the steps match encodeBitmap: encode into a buffer and keep the bytes only
        // on status 1.
        BitmapEncoder pe = new BitmapEncoder(bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int status = 0;
        try{
            status = pe.encode(baos);
        }catch(Exception e){
            PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
            return null;
        }

        if( status == 1 ){
            encodedData = baos.toByteArray();
        }else{
            PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
        }

        return encodedData;
    }

    @Override
    protected void finalize() throws Throwable{
        release();
        super.finalize();
    }
}
