/*
 * Serves ExoPlayer reads from a BookContent built on each open: a LocalFileSource for local file
 * URIs, an HttpSource otherwise. Both receive the product's key bytes and MIME type. open seeks to
 * the requested position and works out how many bytes the request may return. read passes requests
 * to the source, capped by that count, and close drops the source so later reads return -1.
 */
package app.player.source;

import android.net.Uri;

import app.book.format.BookContent;
import app.book.format.HttpSource;
import app.book.format.LocalFileSource;

import com.taldedor.player.data_access.structure.LocalProduct;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

class ProductDataSource implements DataSource {
  /**
   * Wraps any IOException raised while opening, so open failures reach callers as one type.
   */
  public static class SourceException extends IOException {
    public SourceException(IOException cause) {
      super(cause);
    }
  }

  private final TransferListener transferListener = null;

  private DataSpec dataSpec;
  private BookContent source;
  private long bytesRemaining;

  private String productPath;
  private byte[] productKey;

  /**
   * With a null product, the key and path stay null and are passed to the source that way.
   */
  public ProductDataSource(LocalProduct product) {
    if (product != null) {
      productKey = product.getKeyBytes();
      productPath = product.getMimeType();
    }
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return DataSource.super.getResponseHeaders();
  }

  @Override
  public Uri getUri() {
    return dataSpec.uri;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.dataSpec = dataSpec;

    source = Util.isLocalFileUri(dataSpec.uri)
        ? new LocalFileSource(dataSpec.uri.getPath(), productPath, productKey)
        : new HttpSource(this.dataSpec.uri.toString(), productPath, productKey);

    try {
      source.seek(dataSpec.position);
      // With an unset length, the count is getBufferCapacity() minus the position, e.g. a capacity
      // of 1000 at position 400 gives 600.
      bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? source.getBufferCapacity() - dataSpec.position
          : dataSpec.length;

      // A position beyond the capacity, e.g. 1200 against 1000, yields a negative count and fails
      // as end of file.
      if (bytesRemaining < 0)
        throw new EOFException();
    } catch (IOException e) {
      // Cleared so that read returns -1 after a failed open.
      source = null;
      throw new SourceException(e);
    }

    if (transferListener != null) {
      transferListener.onTransferStart(this, dataSpec, source instanceof HttpSource);
    }

    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws FileDataSource.FileDataSourceException {
    if (source == null)
      return -1;

	  // A zero-length request returns 0 even when no data is left; -1 signals end of input once
	  // bytesRemaining reaches 0.
	  if (readLength == 0)
		  return 0;
	  else if (bytesRemaining == 0)
		  return -1;

    int bytesRead;
    try {
      // The cast cannot overflow because the minimum never exceeds readLength; e.g. with 300
      // remaining and readLength 4096, the source is asked for 300.
      bytesRead = this.source.read(buffer, offset, (int) Math.min(this.bytesRemaining, readLength));
    } catch (IOException e) {
      throw new FileDataSource.FileDataSourceException(e);
    }

    if (bytesRead > 0) {
      // Only positive counts are subtracted, so a source returning -1 or 0 leaves bytesRemaining
      // unchanged.
      this.bytesRemaining -= bytesRead;
      if (transferListener != null) {
        transferListener.onBytesTransferred(this, dataSpec, source instanceof HttpSource, bytesRead);
      }
    }

    return bytesRead;
  }

  @Override
  public void close() {
    // Drops the reference without calling anything on the source; reads return -1 until open is
    // called again.
    source = null;
  }

  @Override
  public void addTransferListener(TransferListener listener) {

  }
}
