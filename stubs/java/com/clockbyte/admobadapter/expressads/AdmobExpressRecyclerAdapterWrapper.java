/*
 * Unlike the library's wrapper, which mixes AdMob Native Express ad rows in with the wrapped
 * adapter's items, this stub shows only the wrapped adapter's rows. It passes through that
 * adapter's item count, view types, view holders and change notifications unchanged, and the
 * builder ignores its context and every ad setting.
 */
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Stand-in for the AdMob express-ads recycler adapter (not served). Since no ad ever loads, it is
 * a plain pass-through: it shows exactly the wrapped adapter's rows and passes on the wrapped
 * adapter's change notifications. The builder's ad settings are accepted and unused.
 */
public class AdmobExpressRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A view type that no wrapped adapter uses: no row is ever an ad.
     */
    private static final int VIEW_TYPE_AD_EXPRESS = Integer.MAX_VALUE;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    private AdmobExpressRecyclerAdapterWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public int getViewTypeAdExpress() {
        return VIEW_TYPE_AD_EXPRESS;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    public static class Builder {
        private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        public Builder setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
            return this;
        }

        public Builder setSingleAdUnitId(String adUnitId) {
            return this;
        }

        public Builder setLimitOfAds(int limitOfAds) {
            return this;
        }

        public Builder setFirstAdIndex(int firstAdIndex) {
            return this;
        }

        public Builder setNoOfDataBetweenAds(int noOfDataBetweenAds) {
            return this;
        }

        public Builder setTestDeviceIds(String[] testDeviceIds) {
            return this;
        }

        public Builder setViewTypeBiggestSource(int viewTypeBiggestSource) {
            return this;
        }

        public Builder setAdViewWrappingStrategy(AdViewWrappingStrategyBase adViewWrappingStrategy) {
            return this;
        }

        public AdmobExpressRecyclerAdapterWrapper build() {
            return new AdmobExpressRecyclerAdapterWrapper(adapter);
        }
    }
}
