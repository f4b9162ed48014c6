package com.belrefen.media.io;

import java.io.RandomAccessFile;

/**
 * Locale Media File Post to Play
 * 
 */
public final class LocalePostDelegate implements IFilePostDelegate {

	public String           filepath;
	public RandomAccessFile fileio = null;
	private long           filelens;
	private long           startOS;
	private long           endOS = -1;
	private int             fileoffset;
	private boolean        running;

	/** To init filepath */
	public LocalePostDelegate(String url) {
		this.filepath = url;
		fileoffset = 0;
	}

	/**
	 * To close fileio
	 */
	public final void close() {
		stop();
		filelens = 0;
		if (fileio != null) {
			try {
				fileio.close();
				fileio = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * To stop Post
	 */
	public final void stop() {
		running = false;
	}

	/**
	 * set offset of filestart
	 * 
	 * @param offset
	 *            value
	 */
	public final void setFileOffset(int offset) {
		this.fileoffset = offset;
	}

	/**
	 * to check fileio
	 */
	public final void waitHead() {
		try {
			if (fileio == null) {
				// Opened once. On failure fileio stays null and filelens stays 0, so getFileLens
				// is not positive and the server answers 404.
				fileio = new RandomAccessFile(filepath, "r");
				filelens = fileio.length();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @return lens of filelength
	 */
	public final long getFileLens() {
		// Content length without the skipped head: a 1000-byte file with offset 2 gives 998.
		return filelens - fileoffset;
	}

	public final void setStartOS(long start, long end) {
		// end is inclusive. If end is below start, posting runs until end of file or stop().
		this.startOS = start;
		this.endOS = end;
	}

	/**
	 * Blocks the calling thread. Any exception ends posting without calling onPostError.
	 */
	public final void startPost(IPostListener listener) {
		running = true;

		byte[] bufferOUT = new byte[LinkConfig.LOCAL_BUFFERSIZE];
		int size = 0;
		long countSize = 0;

		try {

			if (fileio != null) {
				// startOS is a content offset, so the head bytes are added back to get the file
				// position.
				fileio.seek(startOS + fileoffset);

				do {
					if (fileio != null) {
						// The offset reported to the listener excludes the head, matching startOS.
						long os = fileio.getFilePointer() - fileoffset;
						int want = bufferOUT.length;
						if (endOS >= startOS) {
							want = (int) Math.min(want, endOS - os + 1);
						}
						size = want > 0 ? fileio.read(bufferOUT, 0, want) : 0;
						if (size > 0) {
							listener.onDataBack(bufferOUT, size, os);
							countSize += size;
							if (countSize > LinkConfig.POST_BUFFERSIZE) {
								countSize = 0;
								Thread.sleep(1023);
							}
						}
					}
				} while (running && size > 0);
			}
		} catch (Exception e) {
		}
	}

}
