/*
 * Gives ExoPlayer a factory that builds a new ProductDataSource for every request, all sharing the
 * product passed to the constructor.
 */
package app.player.source;

import com.taldedor.player.data_access.structure.LocalProduct;
import com.google.android.exoplayer2.upstream.DataSource;

public class ProductDataSourceFactory implements DataSource.Factory {
  LocalProduct product;

  public ProductDataSourceFactory(LocalProduct product) {
    this.product = product;
  }

  @Override
  public DataSource createDataSource() {
    return new ProductDataSource(product);
  }
}
