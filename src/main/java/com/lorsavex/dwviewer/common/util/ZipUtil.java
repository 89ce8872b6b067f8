/*
 * Extracts content.zip from the code's folder under the storage root into that same folder. Each
 * file entry is written out and reported to the listener with a running count, and completion is
 * reported at the end. Failures are logged, not thrown, so on error the completion callback is
 * skipped.
 */
package com.lorsavex.dwviewer.common.util;

import com.lorsavex.dwviewer.common.util.event.ZipUtilListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
	public static void unzip(String code,ZipUtilListener listener){
		String path = Util.MKDir(code);
		ZipFile file = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			file = new ZipFile(path + "/content.zip");
			Enumeration<?> e = file.entries();
			
			// The total counts every entry, directories included, while count only counts written
			// files, so count can end below length.
			int length = file.size();
			int count = 0;
			// The trailing separator keeps a sibling folder such as "codeX" from passing the
			// prefix check for "code".
			String basePath = new File(path).getCanonicalPath() + File.separator;
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String name = entry.getName();

				File unzipoutput = new File(path + "/" + name);
				File canonicalOutput = unzipoutput.getCanonicalFile();
				// Entries that resolve outside the target folder, for example "../x", are skipped.
				if (!canonicalOutput.getPath().startsWith(basePath)) {
					Debug.Log("unzip", " skip >  " + name);
					continue;
				}

				// Entries that already exist on disk are neither overwritten nor counted.
				if (!unzipoutput.exists()) {
					if (entry.isDirectory()) {
						unzipoutput.mkdir();
					} else {
						Debug.Log("unzip", " >  " + name);
						File output = canonicalOutput.getParentFile();
						Debug.Log("unzip", " temp > " + output.getPath());
						if (!output.exists()) {
							output.mkdirs();
						}
						unzipoutput.createNewFile();

						is = file.getInputStream(entry);
						fos = new FileOutputStream(unzipoutput);

						int bufsize = 1024;
						byte[] bytes = new byte[bufsize];
						// bufsize is reused to hold the number of bytes each read returned.
						while ((bufsize = is.read(bytes)) != -1) {
							fos.write(bytes, 0, bufsize);
						}

						is.close();
						fos.close();

						count += 1;
						if (listener != null) listener.ZipExtracting(name, count, length);
					}
				}
			}
			// Runs only when every entry was processed without an exception.
			if (listener != null) listener.ZipExtractComplete(path + "/content.zip", path, code);
		} catch (Exception e) {
			Debug.Log("unzip", " >  " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Closes any streams left open when an exception interrupted a copy.
			if (is != null) try { is.close(); } catch (Exception ex) { }
			if (fos != null) try { fos.close(); } catch (Exception ex) { }
			if (file != null) try { file.close(); } catch (Exception ex) { }
		}
	}
}
