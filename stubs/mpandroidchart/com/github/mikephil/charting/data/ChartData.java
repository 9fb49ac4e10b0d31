// Stand-in for MPAndroidChart: the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<? extends Entry>> {
    private final List<S> mDataSets;

    protected ChartData(List<S> sets) {
        mDataSets = new ArrayList<>(sets);
    }

    public List<S> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public S getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /** Recomputes every data set's bounds. */
    public void notifyDataChanged() {
        for (S set : mDataSets) {
            set.notifyDataSetChanged();
        }
    }
}
