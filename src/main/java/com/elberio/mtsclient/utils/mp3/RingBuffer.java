/*
 * Fixed-size circular byte queue: write copies bytes in at wp and read copies them out from rp,
 * and each index wraps to 0 at size. One slot is kept empty, so wp == rp means empty and at most
 * size - 1 bytes are held.
 */
package com.elberio.mtsclient.utils.mp3;

public class RingBuffer {
	private byte[] buffer;
	private int wp;
	private int rp;
	private int size;

	public RingBuffer(int size) {
		this.size = size;
		this.buffer = new byte[size];
		this.rp = 0;
		this.wp = 0;
	}

	/**
	 * Returns free space when write is true and stored bytes otherwise; e.g. size 8, wp 5, rp 2
	 * gives 8 - 5 + 2 - 1 = 4 free and 3 stored.
	 */
	private int checkSpace(boolean write) {
		int n;
		if (write) {
			if (wp > rp)
				n = (rp - wp + size) - 1;
			else if (wp < rp)
				n = (rp - wp) - 1;
			else
				n = size - 1;
		} else {
			if (wp > rp) {
				n = (wp - rp);
			} else if (wp < rp) {
				n = (wp - rp + size);
			} else
				n = 0;
		}
		return n;
	}

	public int read(byte[] buf, int readn) {
		int n = checkSpace(false);
		if (n == 0)
			return 0;
		// Partial transfers are allowed; callers must use the returned count.
		if (readn > n)
			readn = n;
		for (int i = 0; i < readn; ++i) {
			buf[i] = buffer[rp++];
			if (rp == size)
				rp = 0;
		}
		return readn;
	}

	public int write(byte[] buf, int writen) {
		int n = checkSpace(true);
		if (n == 0)
			return 0;
		if (writen > n)
			writen = n;
		for (int i = 0; i < writen; ++i) {
			buffer[wp++] = buf[i];
			if (wp == size)
				wp = 0;
		}
		return writen;
	}
}
