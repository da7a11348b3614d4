/*
 * Converts a Bitmap with BitmapEncoder.writeRaster, or a file path that PathValidator accepts
 * after BitmapFactory decodes it. The bytes are stored in the inherited imageData and also
 * returned. Failures return null and set a PrinterErrors code: ERROR_FILE_NOT_FOUND for a rejected
 * path, ERROR_BITMAP_DECODE when decoding fails, and ERROR_ENCODE_FAILED when encoding throws or
 * does not return 1.
 */
package com.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class RasterImagePrinter extends PrinterConnection {

	public RasterImagePrinter(VAR.TransType transType, String param) {
		super(transType, param);
	}

	@Override
	public byte[] encodeBitmap(Bitmap bmp) {
		// Reset first, so a failed call never returns bytes left over from an earlier one.
		this.imageData = null;
		int rs = -1;

		BitmapEncoder bmpEnc = new BitmapEncoder(bmp);
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// Convert bitmap
		try {
			rs = bmpEnc.writeRaster(os);
		} catch (Exception e) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
			return this.imageData;
		}

		if (rs == 1){
			this.imageData = os.toByteArray();
		}else{
			PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
		}
		return this.imageData;
	}

	@Override
	public byte[] encodeBitmapFile(String path) {
		this.imageData = null;
		int rs = -1;

		if (!PathValidator.isValid(path)) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_FILE_NOT_FOUND);
			return this.imageData;
		}

		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_BITMAP_DECODE);
			return this.imageData;
		}
		// decodeFile returns null for a file it cannot decode, so this check is needed besides the
		// catch.
		if (bmp == null) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_BITMAP_DECODE);
			return this.imageData;
		}

		BitmapEncoder bmpEnc = new BitmapEncoder(bmp);
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			rs = bmpEnc.writeRaster(os);
		} catch (Exception e) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
			return this.imageData;
		}

		if (rs == 1){
			this.imageData = os.toByteArray();
		}else{
			PrinterErrors.setLastError(PrinterErrors.ERROR_ENCODE_FAILED);
		}
		return this.imageData;
	}

	@Override 
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * Empty override; calling release on this class leaves channel and imageData as they are.
	 */
	@Override
	public void release() {
	}
}
