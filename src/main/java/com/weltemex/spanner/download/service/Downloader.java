package com.weltemex.spanner.download.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.weltemex.spanner.download.dao.DBHelper;
import com.weltemex.spanner.download.entity.LoadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one URL with several threads, each fetching its own byte range. Each thread's progress
 * is kept in the download_info table, so a paused download resumes where it stopped. Every chunk
 * written is reported to the handler as what=1, obj=url, arg1=bytes written.
 */
public class Downloader {
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	private DBHelper dbHelper;
	private List<ThreadInfo> infos;
	private volatile int state = INIT;
	/**
	 * Counts the calls of download(); a thread of an earlier call writes nothing more.
	 */
	private int generation;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		dbHelper = new DBHelper(context);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Reads the thread ranges of this URL from the table; on the first call for a URL, asks the server
	 * for the size, creates the file and stores the ranges. Blocks on the network: call it off the main
	 * thread. Returns null when the size cannot be had.
	 */
	public LoadInfo getDownloaderInfors() {
		infos = getInfos(urlstr);
		if (infos.isEmpty()) {
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		int size = 0;
		int complete = 0;
		for (ThreadInfo info : infos) {
			size += info.endPos - info.startPos + 1;
			complete += info.completeSize;
		}
		return new LoadInfo(size, complete);
	}

	private void init() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		conn.setConnectTimeout(5000);
		int fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new Exception("no content length: " + urlstr);
		}
		File file = new File(localfile);
		file.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(fileSize);
		raf.close();

		int range = fileSize / threadcount;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (int i = 0; i < threadcount; i++) {
			int end = i == threadcount - 1 ? fileSize - 1 : (i + 1) * range - 1;
			db.execSQL("insert into download_info(start_pos, end_pos, compelete_size, url) values (?,?,?,?)",
					new Object[] { i * range, end, 0, urlstr });
		}
		infos = getInfos(urlstr);
	}

	private List<ThreadInfo> getInfos(String url) {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select thread_id, start_pos, end_pos, compelete_size from download_info where url=?",
				new String[] { url });
		while (cursor.moveToNext()) {
			list.add(new ThreadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
		}
		cursor.close();
		return list;
	}

	/**
	 * Starts one thread per unfinished range. Call getDownloaderInfors first.
	 */
	public synchronized void download() {
		if (infos == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		generation++;
		for (ThreadInfo info : infos) {
			if (info.startPos + info.completeSize <= info.endPos) {
				new DownloadThread(info, generation).start();
			}
		}
	}

	/**
	 * Once this returns, no thread writes to the file or the table.
	 */
	public synchronized void pause() {
		state = PAUSE;
	}

	/**
	 * Forgets the stored ranges of the URL.
	 */
	public void delete(String url) {
		dbHelper.getWritableDatabase().delete("download_info", "url=?", new String[] { url });
	}

	public void reset() {
		state = INIT;
	}

	private static class ThreadInfo {
		int threadId;
		int startPos;
		int endPos;
		int completeSize;

		ThreadInfo(int threadId, int startPos, int endPos, int completeSize) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.completeSize = completeSize;
		}
	}

	private class DownloadThread extends Thread {
		private ThreadInfo info;
		private int generation;

		DownloadThread(ThreadInfo info, int generation) {
			this.info = info;
			this.generation = generation;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream in = null;
			try {
				int from = info.startPos + info.completeSize;
				conn = (HttpURLConnection) new URL(urlstr).openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestProperty("Range", "bytes=" + from + "-" + info.endPos);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new Exception("range not served: " + conn.getResponseCode());
				}
				raf = new RandomAccessFile(localfile, "rw");
				raf.seek(from);
				in = conn.getInputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					synchronized (Downloader.this) {
						if (state != DOWNLOADING || generation != Downloader.this.generation) {
							break;
						}
						raf.write(buffer, 0, len);
						info.completeSize += len;
						ContentValues values = new ContentValues();
						values.put("compelete_size", info.completeSize);
						dbHelper.getWritableDatabase().update("download_info", values, "thread_id=?",
								new String[] { String.valueOf(info.threadId) });
						Message msg = Message.obtain(mHandler, 1, len, 0, urlstr);
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				synchronized (Downloader.this) {
					if (state == DOWNLOADING && generation == Downloader.this.generation) {
						state = PAUSE;
					}
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (raf != null) {
						raf.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
