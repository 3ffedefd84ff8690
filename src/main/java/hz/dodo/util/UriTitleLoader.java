/*
 * Looks up the title column for a content URI and returns the first row's value. It returns null
 * when either argument is null, no row exists, or the query throws, and it logs the error in that
 * last case. loadInBackground runs the query on the calling thread, and the cursor is closed in
 * finally whatever happens.
 */
package hz.dodo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import dodo.scroll.Logger;

public class UriTitleLoader {
	
	@SuppressLint("NewApi")
	public String queryTitle(Context ctx, Uri uri) {
		String ret = null;
		
		if (ctx != null && uri != null) {

			Cursor cursor = null;
			try {
				String[] strProject = new String[1];
				strProject[0] = MediaStore.Video.VideoColumns.TITLE;

				CursorLoader loader = new CursorLoader(ctx, uri, strProject, null, null, null);
				if (loader != null) {
					cursor = loader.loadInBackground();
					if (cursor != null && cursor.moveToFirst()) {
						ret = cursor.getString(0);
					}
				}

			} catch (Exception e) {
				Logger.e("getTitleByUri() uri=" + uri.toString() + " - " + e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}
	
}
