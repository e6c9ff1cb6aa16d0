/*
 * Gives DataInput access to media that is either a content URI, read through a FileChannel on its
 * file descriptor, or any other string taken as a URL and read with HTTP Range requests. readByte
 * maps the position to a 51216-byte block and keeps recent blocks in an LRU cache. Multi-byte
 * reads go through loadScratch and a DataInputStream in the chosen byte order. Network work that
 * would start on the main thread is handed to ChunkReadTask or LengthTask and waited on. The
 * length is looked up once and cached, and close releases the descriptor resources.
 */
package app.player.source;

import androidx.collection.LruCache;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MediaFileReader implements DataInput {
	/**
	 * descriptor, fileStream and channel are set only for content URIs and url only otherwise;
	 * channel != null is how the methods tell the two apart.
	 */
	ParcelFileDescriptor descriptor;
	FileInputStream fileStream;

	FileChannel channel;
	private URL url;
	byte[] block;
	/**
	 * Index of the block held in block; -1 makes the next read consult the cache.
	 */
	long cachedBlock = -1L;
	private LruCache<Long, byte[]> blockCache;
	long position;
	/**
	 * Stays -1 until getLength finds a value, and stays -1 if that lookup fails.
	 */
	long length = -1;
	ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	private Uri uri;

	byte[] scratch;
	DataInputStream scratchStream;

	public void read(byte[] buffer) throws IOException {
		int len = buffer.length;
		int off = 0;

		if ((off | len) < 0 || len < 0 || len - off < buffer.length)
			throw new ArrayIndexOutOfBoundsException(len);

		// Checked before reading, so when too few bytes remain the array and the position are
		// untouched.
		if (buffer.length > getLength() - position)
			throw new BufferUnderflowException();

		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = readByte();
		}
	}

	@Override
	public void readFully(byte[] bytes, int offset, int length) {
		int len = bytes.length;
		// Rejects a negative offset or length and ranges past the end of bytes without computing
		// offset + length, which could overflow.
		if ((offset | length) < 0 || offset > len || len - offset < length)
			throw new ArrayIndexOutOfBoundsException(len);

		if (length > getLength() - position)
			throw new BufferUnderflowException();

		for (int i = 0; i < length; i++) {
			bytes[offset + i] = readByte();
		}
	}

	public MediaFileReader(String uriStr) throws FileNotFoundException, MalformedURLException {
		// Only strings starting with "content" take the content-resolver path; anything else must
		// parse as a URL or the constructor throws MalformedURLException.
		if (uriStr != null && uriStr.startsWith("content")) {
			uri = Uri.parse(uriStr);
			// Throws FileNotFoundException if the resolver cannot open the URI for reading.
			descriptor = PlayerApp.getAppContext().getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
			fileStream = new FileInputStream(fileDescriptor);

			channel = fileStream.getChannel();
		} else {
			url = new URL(uriStr);
		}

		int sdkVersion = Build.VERSION.SDK_INT;
		// LruCache counts each entry as one by default, so at most ten blocks are kept.
		blockCache = new LruCache<>(10);
		position = 0L;
		scratch = new byte[16];
		scratchStream = new DataInputStream(new ByteArrayInputStream(scratch));
		// Marks index 0 so loadScratch can reset to the start of scratch before each decode.
		scratchStream.mark(16);
	}

	// Fills the scratch buffer in big-endian order so the DataInputStream can decode it
	private void loadScratch(int size) {
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
			for (int i = 0; i < size; i++)
				scratch[i] = readByte();
		} else {
			// Reading the bytes 01 00 00 00 as a little-endian int fills scratch back to front as
			// 00 00 00 01, which readInt decodes as 1.
			for (int i = size - 1; i >= 0; i--)
				scratch[i] = readByte();
		}

		try {
			scratchStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean fetchBlock(long block, byte[] buffer) throws InterruptedException, ExecutionException {
		// Channel reads are local and run directly on the calling thread.
		if (channel != null)
			return readBlock(block, buffer);

		// Network reads must not run on the main thread
		if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
			AsyncTask<Void, Void, Boolean> task = new ChunkReadTask(this, block, buffer);
			ServerApi.executeTask(task, new Void[0]);
			// Blocks the main thread until the background read finishes; an exception thrown
			// inside the task surfaces as ExecutionException.
			return task.get();
		} else {
			return readBlock(block, buffer);
		}
	}

	final boolean readBlock(long block, byte[] buffer) {
		// block is an index, so block 3 starts at byte 153648.
		long offset = block * 51216;

		if (channel != null) {
			try {
				channel.position(offset);
				ByteBuffer wrap = ByteBuffer.wrap(buffer);
				// Reads into the wrapped array from its start in a single channel call.
				channel.read(wrap);
			} catch (IOException e) {
				return false;
			}

			return true;
		} else {
			// Up to ten attempts. Only a 200 response for a non-first block leads to a retry, so
			// after ten of those the loop ends and false is returned.
			for (int i = 0; i < 10; i++) {
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					conn.setRequestMethod("GET");
					conn.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
					conn.setConnectTimeout(60000);
					conn.setReadTimeout(60000);
					// Asks for exactly this block: for block 1 with 51216 bytes the header is
					// bytes=51216-102431.
					conn.setRequestProperty("Range", String.format(Locale.US, "bytes=%d-%d", offset, offset + buffer.length - 1));
					conn.setDoInput(true);
					conn.connect();

					int responseCode = conn.getResponseCode();
					// Range was ignored for a non-first block: wait and retry
					if (responseCode == HttpURLConnection.HTTP_OK && block > 0) {
						conn.disconnect();
						Thread.sleep(1000);

						continue;
					}

					// A 206 is accepted only when its Content-Length equals the block size. A
					// plain 200 is accepted for block 0 because a full response starts at byte 0
					// and reading stops once the buffer is full.
					if ((responseCode == HttpURLConnection.HTTP_PARTIAL && conn.getContentLength() == buffer.length)
							|| (responseCode == HttpURLConnection.HTTP_OK && block == 0)) {
						InputStream stream = conn.getInputStream();

						int read;
						int offset1 = 0;

						// Keeps reading until the buffer is full or the stream ends, since one
						// read may return only part of the body.
						while ((read = stream.read(buffer, offset1, buffer.length - offset1)) > 0) {
							offset1 += read;
						}

						conn.disconnect();
						return true;
					} else {
						// Any other status fails at once, without a retry.
						conn.disconnect();
						return false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Network errors and interrupted sleeps also end the attempts and report
					// failure.
					return false;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return false;
	}

	public long fetchLength() throws IOException {
		// Needs url, so it applies only to URL sources; it sends a HEAD request and takes the
		// length from the response headers.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("HEAD");
		conn.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
		conn.setConnectTimeout(60000);
		conn.setReadTimeout(60000);
		conn.setDoInput(true);
		conn.connect();

		int responseCode = conn.getResponseCode();
		conn.disconnect();

		// Any status other than 200, including 206, gives -1.
		if (responseCode != HttpURLConnection.HTTP_OK)
			return -1;

		// getContentLengthLong exists from API 24 (N), and the int form is used before that; both
		// return -1 when the header is missing.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? conn.getContentLengthLong() : conn.getContentLength();
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setByteOrder(ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}

	public long getLength() {
		// A -1 result is not kept as final, so each call repeats the lookup until it succeeds.
		if (length == -1) {
			if (uri != null) {
				length = FileUtils.getFileSize(PlayerApp.getAppContext(), uri);
			} else if (url != null) {
				// On the main thread the HEAD request runs in LengthTask and is waited on for at
				// most 10 seconds; a timeout or failure leaves -1.
				if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
					AsyncTask<Void, Void, Long> task = new LengthTask(this);
					ServerApi.executeTask(task, new Void[0]);
					try {
						length = task.get(10, TimeUnit.SECONDS);
					} catch (InterruptedException | ExecutionException | TimeoutException e) {
						length = -1;
					}
				} else {
					try {
						// Off the main thread the request runs inline, and an IOException leaves
						// length at -1.
						length = fetchLength();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return length;
	}

	public void close() throws IOException {
		blockCache.evictAll();
		// Only content sources hold open resources; for URL sources, closing just empties the
		// cache.
		if (channel != null) {
			channel.close();
			fileStream.close();
			descriptor.close();
		}
	}

	@Override
	public boolean readBoolean() throws IOException {
		loadScratch(1);

		return scratchStream.readBoolean();
	}

	@Override
	public byte readByte() {
		// With an unknown length (-1), any non-negative position throws here, so nothing can be
		// read.
		if (position >= getLength())
			throw new BufferUnderflowException();

		long filePosition = position;
		// Example: position 60000 is block 1, at offset 60000 - 51216 = 8784.
		long block = filePosition / 51216;
		if (cachedBlock != block) {
			this.block = blockCache.get(block);
			if (this.block == null) {
				long fileLength = getLength();

				// The last block holds only the bytes left: for a 60000-byte source, block 1 gets
				// 8784 bytes.
				this.block = new byte[(int) Math.min(fileLength - 51216 * block, 51216)];
				try {
					boolean ok = fetchBlock(block, this.block);
					if (!ok) {
						// A failed fetch is not cached; the position still advances and 0 is
						// returned, so a later read of the same block fetches it again.
						cachedBlock = -1L;
						position++;
						return 0;
					}

					blockCache.put(block, this.block);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			cachedBlock = block;
		}

		++position;
		// Uses the position from before the increment, i.e. the byte just consumed.
		return this.block[(int) (filePosition % 51216)];
	}

	@Override
	public char readChar() throws IOException {
		loadScratch(2);

		return scratchStream.readChar();
	}

	@Override
	public double readDouble() throws IOException {
		loadScratch(8);

		return scratchStream.readDouble();
	}

	@Override
	public float readFloat() throws IOException {
		loadScratch(4);

		return scratchStream.readFloat();
	}

	@Override
	public void readFully(byte[] bytes) throws IOException {
		read(bytes);
	}

	@Override
	public int readInt() throws IOException {
		loadScratch(4);

		return scratchStream.readInt();
	}

	@Override
	public String readLine() {
		return null;
	}

	@Override
	public long readLong() throws IOException {
		loadScratch(8);

		return scratchStream.readLong();
	}

	@Override
	public short readShort() throws IOException {
		loadScratch(2);

		return scratchStream.readShort();
	}

	@Override
	public String readUTF() {
		return null;
	}

	@Override
	public int readUnsignedByte() throws IOException {
		loadScratch(1);

		return scratchStream.readUnsignedByte();
	}

	@Override
	public int readUnsignedShort() throws IOException {
		loadScratch(2);

		return scratchStream.readUnsignedShort();
	}

	@Override
	public int skipBytes(int i) {
		// Moves the position without any bounds check; reads past the end then throw.
		position += i;
		return 0;
	}
}
