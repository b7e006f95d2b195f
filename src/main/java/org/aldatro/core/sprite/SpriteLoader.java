/*
 * load(String, String) must run once before any load(int, int), which otherwise finds groups
 * unset; a second call replaces the whole library.
 */
package org.aldatro.core.sprite;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;

import org.aldatro.core.Engine;

/**
 * The animation library: anim/data.bin lists for each group its sheets and for each sheet the
 * pictures of its frames, stored as PNG in anim/pic.bin. Sheets are looked up by (group, index).
 */
public final class SpriteLoader {
	private static Bitmap[][][] groups;

	public static void load(String data, String pic) {
		try {
			AssetManager assets = Engine.getInstance().getContext().getAssets();
			DataInputStream in = new DataInputStream(assets.open(pic));
			// pic.bin holds a picture count, then for each picture a byte length followed by that
			// many PNG bytes.
			Bitmap[] pictures = new Bitmap[in.readInt()];
			for (int i = 0; i < pictures.length; i++) {
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				pictures[i] = BitmapFactory.decodeByteArray(png, 0, png.length);
			}
			in.close();
			in = new DataInputStream(assets.open(data));
			// data.bin holds a group count, then a sheet count per group, a frame count per sheet
			// and an index into pictures per frame; frames with the same index share one Bitmap.
			groups = new Bitmap[in.readInt()][][];
			for (int g = 0; g < groups.length; g++) {
				groups[g] = new Bitmap[in.readInt()][];
				for (int s = 0; s < groups[g].length; s++) {
					groups[g][s] = new Bitmap[in.readInt()];
					for (int f = 0; f < groups[g][s].length; f++)
						groups[g][s][f] = pictures[in.readInt()];
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("SpriteLoader: " + data, e);
		}
	}

	public static org.aldatro.a.f.e load(int group, int index) {
		// Each call wraps the library's own frame array in a new sheet; nothing is decoded again.
		return new org.aldatro.a.f.e(groups[group][index]);
	}
}
