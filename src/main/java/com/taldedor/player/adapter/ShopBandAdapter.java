package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandAds;
import com.taldedor.player.data_access.structure.ShopBandFactory;
import com.taldedor.player.widget.BandListHolder;
import com.taldedor.player.widget.BannerListHolder;
import com.taldedor.player.widget.EmptyBandHolder;
import com.taldedor.player.widget.ShopAdvertisementHolder;
import com.taldedor.player.widget.ShopBandAdsViewHolder;
import com.taldedor.player.widget.ShopBandSingleViewHolder;
import com.taldedor.player.widget.ShopBandViewHolder;
import com.taldedor.player.widget.ShopBandViewHolder2;

import java.util.ArrayList;

/**
 * Factory general adapter that shapes adapter based on type factory
 */
public class ShopBandAdapter extends RecyclerView.Adapter {
    // <editor-fold desc="Members">
    /**
     * Host activity
     */
    Activity activity;
    /**
     * Factory data source
     */
    ArrayList<ShopBand> bands;
    /**
     * Width of items
     */
    private final int itemWidth;

    // </editor-fold>

    /**
     * Create appropriate Shop band view holder
     * @param parent parent to view holders
     * @param type factory type to select appropriate view holder
     * @return view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        ShopBandViewHolder holder;
        // 1000 marks an ads band with a blank image, as returned by getItemViewType. It must stay
        // above every ShopBandType ordinal, or it would clash with a regular type.
        if (type == 1000)
        {
            holder = new ShopBandAdsViewHolder(activity, itemWidth);
        }
        else
        {
            // values()[type].ordinal() equals type, so this switches on the view type itself. A
            // type outside the enum range throws. The case numbers are ordinals, so reordering
            // ShopBandType changes which holder each band gets. Cases 2 and 5 build the same
            // holder, and ordinal 0 falls to EmptyBandHolder.
            switch (ShopBandFactory.ShopBandType.values()[type].ordinal())
            {
                case 1:
                    holder = new ShopBandSingleViewHolder(activity, itemWidth);
                    break;
                case 2:
                    holder = new BandListHolder(activity, false, itemWidth);
                    break;
                case 3:
                    holder = new ShopAdvertisementHolder(activity, itemWidth);
                    break;
                case 4:
                    holder = new ShopBandViewHolder2(activity, itemWidth);
                    break;
                case 5:
                    holder = new BandListHolder(activity, false, itemWidth);
                    break;
                case 6:
                    holder = new BannerListHolder(activity, itemWidth);
                    break;
                case 7:
                    holder = new BandListHolder(activity, true, itemWidth);
                    break;
                default:
                    holder = new EmptyBandHolder(activity, itemWidth);
                    break;
            }
        }
        return holder;
    }

    /**
     * Bind necessary data to view
     * @param holder current view until bound to data
     * @param position position of currently binding item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All holders built above are ShopBandViewHolder subclasses, so this cast holds.
        ShopBandViewHolder viewHolder = (ShopBandViewHolder)holder;
        ShopBand band = bands.get(position);
        viewHolder.bind(band);
    }

    /**
     * Constructor of adapter
     * @param activity host activity
     * @param bands data source
     * @param itemWidth view width
     */
    public ShopBandAdapter(Activity activity, ArrayList<ShopBand> bands, int itemWidth){
        this.activity = activity;
        activity.getLayoutInflater();
        this.bands = bands;
        this.itemWidth = itemWidth;
    }

    /**
     * Size of items of adapter
     * @return size of items of adapter
     */
    @Override
    public int getItemCount() {
        return bands.size();
    }

    /**
     * Get selected factory type of adapter
     * @param position of selected item
     * @return selected factory type
     */
    @Override
    public int getItemViewType(int position) {
        ShopBand band = bands.get(position);
        // The cast assumes every band of type "ads" is a ShopBandAds. An image that is empty or
        // whitespace-only selects the special type 1000.
        if ("ads".equals(band.getType()) && ((ShopBandAds) band).getImg().trim().equals(""))
            return 1000;
        ShopBandFactory.ShopBandType bandType = ShopBandFactory.ShopBandType.fromValue(band.getType());
        // The ordinal returned here is matched directly by the switch in onCreateViewHolder.
        return bandType.ordinal();
    }
}
