package com.brataza.app.model;

import java.util.ArrayList;

/**
 * 列表数据：{"code":0,"msg":"...","data":[...]}
 */
public class DataListModel<T> extends BaseBeanModel {

    private ArrayList<T> data = new ArrayList<>();

    @Override
    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    /**
     * The first entry; throws when the list is empty.
     */
    public T getFirst() {
        return data.get(0);
    }
}
