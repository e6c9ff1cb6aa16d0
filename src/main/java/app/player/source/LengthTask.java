/*
 * Runs fetchLength's HEAD request on an AsyncTask thread; an IOException becomes -1, the same
 * value fetchLength returns for a non-200 status.
 */
package app.player.source;

import android.os.AsyncTask;

import java.io.IOException;

class LengthTask extends AsyncTask<Void, Void, Long> {
  final MediaFileReader reader;

  LengthTask(MediaFileReader reader) {
    this.reader = reader;
  }

  @Override
  public Long doInBackground(Void... dummy) {
    long length;
    try {
      length = reader.fetchLength();
    } catch (IOException e) {
      e.printStackTrace();
      length = -1;
    }
    return length;
  }
}
