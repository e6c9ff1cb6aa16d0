/*
 * Runs readBlock on an AsyncTask thread so a main-thread caller can wait on get(); offset is
 * passed on as the block index.
 */
package app.player.source;

import android.os.AsyncTask;

class ChunkReadTask extends AsyncTask<Void, Void, Boolean> {
  final MediaFileReader reader;
  final long offset;
  final byte[] buffer;

  ChunkReadTask(MediaFileReader reader, long offset, byte[] buffer) {
    this.reader = reader;
    this.offset = offset;
    this.buffer = buffer;
  }

  protected Boolean doInBackground(Void... dummy) {
    return reader.readBlock(offset, buffer);
  }
}
