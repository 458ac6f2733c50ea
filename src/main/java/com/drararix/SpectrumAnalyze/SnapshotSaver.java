package com.drararix.SpectrumAnalyze;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows as a PNG file in the app's pictures folder, and can share it.
 */
public class SnapshotSaver {

	private final BryceFFT activity;
	private final View view;

	public SnapshotSaver(BryceFFT activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	/** Writes the snapshot; with share it goes to an ACTION_SEND chooser, else a toast says where. */
	public void saveSnapshot(boolean share) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file;
		try {
			file = File.createTempFile("spectrum-", ".png", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Toast.makeText(activity, "Could not save the screenshot: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		if (share) {
			Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			activity.startActivity(Intent.createChooser(send, "Share spectrum"));
		} else {
			Toast.makeText(activity, "Saved to " + file, Toast.LENGTH_LONG).show();
		}
	}
}
